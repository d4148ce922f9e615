/*
 * Applies shadow, highlight, temperature and tint changes on the GPU. setValues stores eight
 * floats, load creates one uniform handle for each, and bindData sends them all before each draw.
 * The fragment shader computes luma and bends it with one power curve for shadows and one for
 * highlights. It adds the weighted change to every channel, then offsets red, blue and green, and
 * clamps to 0..1.
 */
package com.renlenex.effects.renderer.effectinstructions;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

/**
 * Lifts or deepens shadows and highlights, then shifts temperature and tint, on the one input
 * texture. Each strength comes as a curve exponent k >= 1 with its own sign: a positive sign
 * brightens, a negative one darkens.
 */
public class GLShadowHighlightInstruction extends GLQuadInstruction {

    /**
     * Uniform handles, null until load creates them; each name matches a uniform declared in the
     * shader.
     */
    private GLUniform ksh;
    private GLUniform sgns;
    private GLUniform kh;
    private GLUniform sgnh;
    private GLUniform signMti;
    private GLUniform signMte;
    private GLUniform kTi;
    private GLUniform kTe;

    /**
     * Until setValues, exponents of 1 and zero shifts leave the image as it is.
     */
    private float kshValue = 1f;
    private float sgnsValue = 1f;
    private float khValue = 1f;
    private float sgnhValue = 1f;
    private float signMtiValue = 1f;
    private float signMteValue = 1f;
    /**
     * Temperature and tint sizes of 0 mean no colour shift, whatever the signs are.
     */
    private float kTiValue = 0f;
    private float kTeValue = 0f;

    public GLShadowHighlightInstruction(GLView.GLExecutor executor) {
        super(executor);
    }

    @Override
    public void load() {
        super.load();
        // Creating these in load means bindData must not run before load.
        ksh = new GLUniform(program, "ksh");
        sgns = new GLUniform(program, "sgns");
        kh = new GLUniform(program, "kh");
        sgnh = new GLUniform(program, "sgnh");
        signMti = new GLUniform(program, "signMti");
        signMte = new GLUniform(program, "signMte");
        kTi = new GLUniform(program, "kTi");
        kTe = new GLUniform(program, "kTe");
    }

    @Override
    public void bindData() {
        super.bindData();
        ksh.set(kshValue);
        sgns.set(sgnsValue);
        kh.set(khValue);
        sgnh.set(sgnhValue);
        signMti.set(signMtiValue);
        signMte.set(signMteValue);
        kTi.set(kTiValue);
        kTe.set(kTeValue);
    }

    /**
     * Worked case: luma 0.25 with ksh 2 and sgns +1 gives curve 1 − 0.75² = 0.4375. So shadows is
     * 0.1875, and after the (1 − luma) weight about 0.14 is added to each channel. The same
     * exponent with a negative sign gives 0.25² = 0.0625, about −0.14 after weighting. An exponent
     * of exactly 1 makes curve return luma for either sign, so that term is zero. With signMte +1,
     * kTe is taken from red and added to blue. A positive signMti lowers green by kTi.
     */
    @Override
    protected String getFragmentShader() {
        // The shadow curve acts with weight (1 - luma) and the highlight curve with weight luma;
        // the luma change is added to every channel. Temperature moves red and blue apart (sign
        // -1 warms), tint moves green. Alpha passes through.
        return "precision highp float;\n" +
                "\n" +
                "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
                "varying mediump vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
                "uniform float ksh;\n" +
                "uniform float sgns;\n" +
                "uniform float kh;\n" +
                "uniform float sgnh;\n" +
                "uniform float signMti;\n" +
                "uniform float signMte;\n" +
                "uniform float kTi;\n" +
                "uniform float kTe;\n" +
                "\n" +
                "float curve(float v, float k, float sign) {\n" +
                "    return sign > 0.0 ? 1.0 - pow(1.0 - v, k) : pow(v, k);\n" +
                "}\n" +
                "\n" +
                "void main(void) {\n" +
                "#ifdef IOS\n" +
                "    vec4 color = texture2D(uTextures[0], vTextCoords[0]).gbar;\n" +
                "#else\n" +
                "    vec4 color = texture2D(uTextures[0], vTextCoords[0]).rgba;\n" +
                "#endif\n" +
                "    float luma = clamp(dot(color.rgb, vec3(0.299, 0.587, 0.114)), 0.0, 1.0);\n" +
                "    float shadows = curve(luma, ksh, sgns) - luma;\n" +
                "    float highlights = curve(luma, kh, sgnh) - luma;\n" +
                "    vec3 rgb = color.rgb + shadows * (1.0 - luma) + highlights * luma;\n" +
                "    rgb += vec3(-signMte, 0.0, signMte) * kTe;\n" +
                "    rgb.g -= signMti * kTi;\n" +
                "    vec4 newColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n" +
                "#ifdef IOS\n" +
                "    gl_FragColor = newColor.argb;\n" +
                "#else\n" +
                "    gl_FragColor = newColor.rgba;\n" +
                "#endif\n" +
                "}";
    }

    /**
     * ksh/kh: shadow and highlight exponents (1 + 2|amount|/100) with their signs; signMti/kTi:
     * tint sign and size; signMte/kTe: temperature sign and size.
     */
    public void setValues(float ksh, float sgns, float kh, float sgnh, float signMti, float signMte, float kTi, float kTe) {
        // Only stores the values, without checks; nothing reaches the shader until the next
        // bindData.
        this.kshValue = ksh;
        this.sgnsValue = sgns;
        this.khValue = kh;
        this.sgnhValue = sgnh;
        this.signMtiValue = signMti;
        this.signMteValue = signMte;
        this.kTiValue = kTi;
        this.kTeValue = kTe;
    }
}
