/*
 * Sets up and runs the blend pass on the GPU. The mode, fade and premultiply flags live in plain
 * fields. load creates one uniform handle per shader uniform, and bindData copies the fields into
 * those handles, so no setter changes the picture until the next bindData. load must run before
 * bindData, because the handles are only created there. The fragment shader samples two textures,
 * blends their colours, fades towards the source and writes premultiplied output.
 */
package com.renlenex.effects.renderer;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.utils.BlendMode;

/**
 * Draws an effect: the source (texture 0) with the effect result (texture 1) laid over it by a
 * BlendMode, then faded back towards the source by blendFade (0 shows the blend, 1 the source).
 * The output is premultiplied, as draw() blends with (ONE, ONE_MINUS_SRC_ALPHA).
 */
public class GLBlendInstruction extends GLQuadInstruction {

    /**
     * Uniform handles, null until load creates them; each name is the same as a uniform declared
     * in getFragmentShader.
     */
    private GLUniform fade;
    private GLUniform blendMode;
    private GLUniform premultiplySource;
    private GLUniform premultiplyDest;
    private GLUniform copySourceAlpha;

    /**
     * 0..1. Written from any thread and sent on the next bindData.
     */
    public float blendFade = 0f;
    /**
     * The BlendMode ordinal, the same index the CPU blending takes; 0 is the first (normal).
     */
    private int blendModeValue = 0;
    /**
     * True multiplies that texture's colour by its alpha before blending.
     */
    private boolean premultiplySourceValue = true;
    /**
     * True multiplies the effect result's colour by its alpha before blending.
     */
    private boolean premultiplyDestValue = true;
    /**
     * True keeps the source alpha; false takes the effect result's.
     */
    private boolean copySourceAlphaValue = true;

    public GLBlendInstruction(GLView.GLExecutor executor) {
        super(executor);
    }

    @Override
    public void load() {
        super.load();
        // The handle names must stay equal to the shader's uniform names, or the values set in
        // bindData do not reach the shader.
        fade = new GLUniform(program, "fade");
        blendMode = new GLUniform(program, "blendMode");
        premultiplySource = new GLUniform(program, "premultiplySource");
        premultiplyDest = new GLUniform(program, "premultiplyDest");
        copySourceAlpha = new GLUniform(program, "copySourceAlpha");
    }

    @Override
    public void bindData() {
        super.bindData();
        // Every value is sent again on each call, so the latest field values always reach the
        // shader; the booleans go out as 1 or 0 for the shader's bool uniforms.
        fade.set(blendFade);
        blendMode.set(blendModeValue);
        premultiplySource.set(premultiplySourceValue ? 1 : 0);
        premultiplyDest.set(premultiplyDestValue ? 1 : 0);
        copySourceAlpha.set(copySourceAlphaValue ? 1 : 0);
    }

    @Override
    protected int getQuadTextureCount() {
        // The shader reads uTextures[0] as the source and uTextures[1] as the effect result, so
        // this count must stay at least 2.
        return 2;
    }

    /**
     * Worked case with premultiplySource and copySourceAlpha on and fade 1: a source texel of 0.8
     * with alpha 0.5 gives sc 0.4 and rgb 0.4, the division by a gives back 0.8, and the output is
     * 0.8 × 0.5 = 0.4 with alpha 0.5, which is the source unchanged. A blendMode outside 1..11
     * falls through to return t, the normal mode. Color dodge and color burn guard their divisions
     * with 0.00001 and force 1 or 0 where t is exactly 1 or 0. A chosen alpha of 0 gives
     * transparent black.
     */
    @Override
    protected String getFragmentShader() {
        // s is the source (base), d the effect result (top), as EffectsWrapper.blending does it:
        // colours premultiplied by their flags, blended, faded, then back to straight colour for
        // the chosen alpha, and out premultiplied. Modes follow the BlendMode order: normal,
        // multiply, screen, overlay, darken, lighten, color dodge, color burn, soft light, hard
        // light, difference, exclusion.
        return "precision highp float;\n" +
                "\n" +
                "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
                "varying highp vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
                "uniform float fade;\n" +
                "uniform int blendMode;\n" +
                "uniform bool premultiplySource;\n" +
                "uniform bool premultiplyDest;\n" +
                "uniform bool copySourceAlpha;\n" +
                "\n" +
                "vec3 overlay(vec3 b, vec3 t) {\n" +
                "    return mix(2.0 * b * t, 1.0 - 2.0 * (1.0 - b) * (1.0 - t), step(0.5, b));\n" +
                "}\n" +
                "vec3 softLight(vec3 b, vec3 t) {\n" +
                "    vec3 dark = b - (1.0 - 2.0 * t) * b * (1.0 - b);\n" +
                "    vec3 g = mix(sqrt(b), ((16.0 * b - 12.0) * b + 4.0) * b, step(b, vec3(0.25)));\n" +
                "    vec3 light = b + (2.0 * t - 1.0) * (g - b);\n" +
                "    return mix(dark, light, step(0.5, t));\n" +
                "}\n" +
                "vec3 blend(vec3 b, vec3 t) {\n" +
                "    if (blendMode == 1) return b * t;\n" +
                "    if (blendMode == 2) return b + t - b * t;\n" +
                "    if (blendMode == 3) return overlay(b, t);\n" +
                "    if (blendMode == 4) return min(b, t);\n" +
                "    if (blendMode == 5) return max(b, t);\n" +
                "    if (blendMode == 6) return mix(min(vec3(1.0), b / max(1.0 - t, 0.00001)), vec3(1.0), step(vec3(1.0), t));\n" +
                "    if (blendMode == 7) return mix(1.0 - min(vec3(1.0), (1.0 - b) / max(t, 0.00001)), vec3(0.0), step(t, vec3(0.0)));\n" +
                "    if (blendMode == 8) return softLight(b, t);\n" +
                "    if (blendMode == 9) return overlay(t, b);\n" +
                "    if (blendMode == 10) return abs(b - t);\n" +
                "    if (blendMode == 11) return b + t - 2.0 * b * t;\n" +
                "    return t;\n" +
                "}\n" +
                "\n" +
                "void main(void) {\n" +
                "    vec4 s = texture2D(uTextures[0], vTextCoords[0]);\n" +
                "    vec4 d = texture2D(uTextures[1], vTextCoords[1]);\n" +
                "    vec3 sc = premultiplySource ? s.rgb * s.a : s.rgb;\n" +
                "    vec3 dc = premultiplyDest ? d.rgb * d.a : d.rgb;\n" +
                "    vec3 rgb = mix(blend(sc, dc), sc, fade);\n" +
                "    float a = copySourceAlpha ? s.a : d.a;\n" +
                "    if (premultiplySource || premultiplyDest) {\n" +
                "        rgb = a > 0.0 ? rgb / a : vec3(0.0);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0) * a, a);\n" +
                "}\n";
    }

    /**
     * Takes effect on the next draw.
     */
    public void setBlendMode(BlendMode mode) {
        // The shader switches on this ordinal, so reordering BlendMode changes which formula each
        // constant picks; a null mode throws NullPointerException.
        blendModeValue = mode.ordinal();
    }

    public void setPremultiplySource(boolean premultiplySource) {
        // Like the other setters, this only stores the field; the uniform changes on the next
        // bindData.
        premultiplySourceValue = premultiplySource;
    }

    public void setPremultiplyDest(boolean premultiplyDest) {
        premultiplyDestValue = premultiplyDest;
    }

    public void setCopySourceAlpha(boolean copySourceAlpha) {
        copySourceAlphaValue = copySourceAlpha;
    }
}
