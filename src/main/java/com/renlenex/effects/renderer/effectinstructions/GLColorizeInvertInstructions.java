/*
 * Gives every pixel of one texture a single chosen hue, shifts its saturation by a clamped amount
 * and can first invert its colors, keeping the pixel's lightness. Three setters store plain
 * values, load looks up the three uniforms on the compiled program, and bindData writes the stored
 * values into them. So load must run before bindData, and setter changes take effect on the next
 * bindData. The fragment shader does the work by converting RGB to HSL, editing H and S, and
 * converting back.
 */
package com.renlenex.effects.renderer.effectinstructions;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

public class GLColorizeInvertInstructions extends GLQuadInstruction {

    private GLUniform hue;
    private GLUniform replaceDeltaSaturation;
    private GLUniform invert;

    /**
     * All three start at 0: without setHue every pixel gets hue 0, and the other defaults mean no
     * saturation shift and no inversion.
     */
    private float hueValue;
    private float replaceDeltaSaturationValue = 0f;
    private float invertValue = 0f;

    public GLColorizeInvertInstructions(GLView.GLExecutor executor) {
        super(executor);
    }

    @Override
    public void load() {
        super.load();
        hue = new GLUniform(program, "hue");
        replaceDeltaSaturation = new GLUniform(program, "replaceDeltaSaturation");
        invert = new GLUniform(program, "invert");
    }

    @Override
    public void bindData() {
        // The base binding runs first, then the three stored values are written into the uniforms
        // created in load.
        super.bindData();
        hue.set(hueValue);
        replaceDeltaSaturation.set(replaceDeltaSaturationValue);
        invert.set(invertValue);
    }

    @Override
    protected int getQuadTextureCount() {
        // The shader reads only uTextures[0].
        return 1;
    }

    /**
     * getMaxMin returns the largest channel in .r and the smallest in .g. RGBtoHSL stores hue in
     * .r, saturation in .g and lightness in .b, all in 0 to 1. A gray pixel, where max equals min,
     * gets hue and saturation 0, which also keeps del_Max of zero out of the divisions. Hue is
     * picked by which channel holds the max, checked red, then green, then blue, and is then
     * wrapped back into 0 to 1.
     */
    @Override
    protected String getFragmentShader() {
        // main inverts only when invert is exactly 1.0, so 0.5 or 2.0 leaves colors as they are.
        // Saturation moves by replaceDeltaSaturation/50 and is clamped to 0..1, so 25 turns 0.3
        // into 0.8 and -100 turns any saturation into 0. The hue uniform is in degrees, so 120
        // becomes 1/3. A gray pixel starts at saturation 0, so a positive shift tints it too.
        // HSL_Hue_2_RGB wraps its hue into 0..1 before the piecewise ramp. Output alpha is always
        // 1.0.
        return "\n" +
                "precision highp float;\n" +
                "varying highp vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
                "\n" +
                "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
                "uniform float hue;\n" +
                "uniform float replaceDeltaSaturation;\n" +
                "uniform float invert;\n" +
                "vec2 getMaxMin(float v1,float v2,float v3){\n" +
                "vec2 maxMin;\n" +
                "float min;\n" +
                "float max;\n" +
                "if(v1>v2)\n" +
                "{\n" +
                "max = v1;\n" +
                "min = v2;\n" +
                "}\n" +
                "else\n" +
                "{\n" +
                "max = v2;\n" +
                "min = v1;\n" +
                "}\n" +
                "if(v3>max)\n" +
                "{\n" +
                "max = v3;\n" +
                "}\n" +
                "if(v3<min)\n" +
                "{\n" +
                "min = v3;\n" +
                "}\n" +
                "maxMin.r = max;\n" +
                "maxMin.g = min;\n" +
                "return maxMin;\n" +
                "}\n" +
                "vec3 RGBtoHSL(float red,float green, float blue)\n" +
                "{\n" +
                "vec3 HSL;\n" +
                "float var_R = red;\n" +
                "float var_G = green;\n" +
                "float var_B = blue;\n" +
                "vec2 maxMin = getMaxMin(red,green,blue);\n" +
                "float del_Max = maxMin.r - maxMin.g;\n" +
                "HSL.b = ( maxMin.r + maxMin.g )/2.0;\n" +
                "if ( del_Max == 0.0 )\n" +
                "{\n" +
                "HSL.r = 0.0;\n" +
                "HSL.g = 0.0;\n" +
                "}else{\n" +
                "if (HSL.b < 0.50 ){\n" +
                "HSL.g = del_Max/( maxMin.r + maxMin.g );\n" +
                "}\n" +
                "else {\n" +
                "HSL.g = del_Max / ( 2.0 - maxMin.r - maxMin.g );\n" +
                "}\n" +
                "float del_R = ( ( ( maxMin.r - var_R ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;\n" +
                "float del_G = ( ( ( maxMin.r - var_G ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;\n" +
                "float del_B = ( ( ( maxMin.r - var_B ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;\n" +
                "if( var_R == maxMin.r )\n" +
                "{\n" +
                "HSL.r = del_B - del_G;\n" +
                "}else\n" +
                "{\n" +
                "if ( var_G == maxMin.r )\n" +
                "{\n" +
                "HSL.r = ( 1.0 / 3.0 ) + del_R - del_B;\n" +
                "}\n" +
                "else\n" +
                "{\n" +
                "if ( var_B == maxMin.r )\n" +
                "{\n" +
                "HSL.r = ( 2.0 / 3.0 ) + del_G - del_R;\n" +
                "}\n" +
                "}\n" +
                "}\n" +
                "if ( HSL.r < 0.0 ) HSL.r += 1.0;\n" +
                "if ( HSL.r > 1.0 ) HSL.r -= 1.0;\n" +
                "}\n" +
                "return HSL;\n" +
                "}\n" +
                "float HSL_Hue_2_RGB(float v1,float v2,float vH )\n" +
                "{\n" +
                "if ( vH < 0.0 ) vH += 1.0;\n" +
                "if ( vH > 1.0 ) vH -= 1.0;\n" +
                "if ( ( 6.0 * vH ) < 1.0 ) return ( v1 + ( v2 - v1 ) * 6.0 * vH );\n" +
                "if ( ( 2.0 * vH ) < 1.0 ) return ( v2 );\n" +
                "if ( ( 3.0 * vH ) < 2.0 ) return ( v1 + ( v2 - v1 ) * ( ( 2.0 / 3.0 ) - vH ) * 6.0 );\n" +
                "return v1;\n" +
                "}\n" +
                "vec3 HSLtoRGB(vec3 HSL)\n" +
                "{\n" +
                "vec3 RGB;\n" +
                "float H=HSL.r,S = HSL.g,L = HSL.b;\n" +
                "if(HSL.g == 0.0)\n" +
                "{\n" +
                "RGB.r = L;\n" +
                "RGB.g = L;\n" +
                "RGB.b = L;\n" +
                "}\n" +
                "else\n" +
                "{\n" +
                "float var_1,var_2;\n" +
                "if ( L < 0.5 )\n" +
                "{\n" +
                "var_2 = L * ( 1.0 + S );\n" +
                "}\n" +
                "else\n" +
                "{\n" +
                "var_2 = ( L + S ) - ( S * L );\n" +
                "}\n" +
                "var_1 = 2.0 * L - var_2;\n" +
                "RGB.r = HSL_Hue_2_RGB( var_1, var_2, H + ( 1.0 / 3.0 ) );\n" +
                "RGB.g = HSL_Hue_2_RGB( var_1, var_2, H );\n" +
                "RGB.b = HSL_Hue_2_RGB( var_1, var_2, H - ( 1.0 / 3.0 ) );\n" +
                "}\n" +
                "return RGB;\n" +
                "}\n" +
                "void main() {\n" +
                "vec4 color = texture2D(uTextures[0], vTextCoords[0]).rgba;\n" +
                "if(invert == 1.0){\n" +
                "color = vec4(1.0-color.rgb,color.a);\n" +
                "}\n" +
                "vec3 HSL = RGBtoHSL(color.r,color.g,color.b);\n" +
                "float saturation = HSL.g;\n" +
                "saturation += replaceDeltaSaturation/50.0;\n" +
                "if(saturation>1.0){\n" +
                "saturation = 1.0;\n" +
                "}else{\n" +
                "if(saturation<0.0){\n" +
                "saturation = 0.0;\n" +
                "}\n" +
                "}\n" +
                "HSL.r = hue/360.0;\n" +
                "HSL.g = saturation;\n" +
                "vec3 RGB = HSLtoRGB(HSL);\n" +
                "vec4 destColor = vec4(RGB.r,RGB.g,RGB.b,1.0);\n" +
                "gl_FragColor = destColor.rgba;\n" +
                "}";
    }

    /**
     * Hue in degrees; the shader divides it by 360, so 0 to 360 covers the full circle.
     */
    public void setHue(float hue) {
        this.hueValue = hue;
    }

    /**
     * Added to saturation after division by 50, so a value of 50 or -50 moves saturation by a full
     * unit before clamping.
     */
    public void setReplaceDeltaSaturation(float replaceDeltaSaturation) {
        this.replaceDeltaSaturationValue = replaceDeltaSaturation;
    }

    /**
     * Inversion happens only when this is exactly 1.0, and it is applied before the hue and
     * saturation change.
     */
    public void setInvert(float invert) {
        this.invertValue = invert;
    }
}
