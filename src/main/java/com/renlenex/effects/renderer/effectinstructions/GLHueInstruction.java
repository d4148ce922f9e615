/*
 * Turns the hue of every pixel on the GPU. setHueAdjustValue stores degrees in a field, load
 * creates the hueAdjust uniform handle, and bindData sends the field before each draw. The
 * fragment shader converts each texel to HSV, adds the turn modulo 360 and converts back, keeping
 * alpha.
 */
package com.renlenex.effects.renderer.effectinstructions;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

/**
 * Turns the hue of every pixel of the one input texture by a number of degrees, keeping
 * saturation, value and alpha.
 */
public class GLHueInstruction extends GLQuadInstruction {

    /**
     * Null until load runs, so load must come before bindData.
     */
    private GLUniform hueAdjust;
    private float hueAdjustValue;

    public GLHueInstruction(GLView.GLExecutor executor) {
        super(executor);
    }

    @Override
    public void load() {
        super.load();
        // The name matches the shader's hueAdjust uniform.
        hueAdjust = new GLUniform(program, "hueAdjust");
    }

    @Override
    public void bindData() {
        super.bindData();
        hueAdjust.set(hueAdjustValue);
    }

    /**
     * Worked case: pure red (1, 0, 0) gives h 0, s 1, v 1. A turn of 120 makes h 120, hsvToRgb
     * computes k = (1, 5, 3), clamp(min(k, 4 − k)) = (1, 0, 1), and the result is (0, 1, 0),
     * green. When two channels tie for the maximum, red is tested first, then green. When IOS is
     * defined, the texel is swizzled with gbar on read and argb on write. These undo each other,
     * so the output keeps the texture's channel layout.
     */
    @Override
    protected String getFragmentShader() {
        // Hue in degrees, wrapped into 0..360, so -30 and 330 give the same turn. Gray pixels
        // (no saturation) stay as they are.
        return "precision highp float;\n" +
                "\n" +
                "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
                "varying mediump vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
                "uniform float hueAdjust;\n" +
                "\n" +
                "vec3 rgbToHsv(vec3 c) {\n" +
                "    float maxC = max(c.r, max(c.g, c.b));\n" +
                "    float delta = maxC - min(c.r, min(c.g, c.b));\n" +
                "    float h = 0.0;\n" +
                "    if (delta > 0.0) {\n" +
                "        if (maxC == c.r) {\n" +
                "            h = mod((c.g - c.b) / delta, 6.0);\n" +
                "        } else if (maxC == c.g) {\n" +
                "            h = (c.b - c.r) / delta + 2.0;\n" +
                "        } else {\n" +
                "            h = (c.r - c.g) / delta + 4.0;\n" +
                "        }\n" +
                "    }\n" +
                "    return vec3(h * 60.0, maxC > 0.0 ? delta / maxC : 0.0, maxC);\n" +
                "}\n" +
                "vec3 hsvToRgb(vec3 hsv) {\n" +
                "    vec3 k = mod(vec3(5.0, 3.0, 1.0) + hsv.x / 60.0, 6.0);\n" +
                "    return hsv.z - hsv.z * hsv.y * clamp(min(k, 4.0 - k), 0.0, 1.0);\n" +
                "}\n" +
                "\n" +
                "void main(void) {\n" +
                "#ifdef IOS\n" +
                "    vec4 color = texture2D(uTextures[0], vTextCoords[0]).gbar;\n" +
                "#else\n" +
                "    vec4 color = texture2D(uTextures[0], vTextCoords[0]).rgba;\n" +
                "#endif\n" +
                "    vec3 hsv = rgbToHsv(color.rgb);\n" +
                "    hsv.x = mod(hsv.x + hueAdjust, 360.0);\n" +
                "    vec4 newColor = vec4(hsvToRgb(hsv), color.a);\n" +
                "#ifdef IOS\n" +
                "    gl_FragColor = newColor.argb;\n" +
                "#else\n" +
                "    gl_FragColor = newColor.rgba;\n" +
                "#endif\n" +
                "}";
    }

    /**
     * Degrees, as the "amount" parameter gives them; reaches the shader on the next bindData.
     */
    public void setHueAdjustValue(float hueAdjustValue) {
        // Any float is accepted, since the shader wraps the sum; a value of 360 leaves every pixel
        // as it was.
        this.hueAdjustValue = hueAdjustValue;
    }
}
