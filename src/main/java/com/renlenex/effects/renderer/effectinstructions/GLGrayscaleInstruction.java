/*
 * Turns one texture either into an equal-weight gray or into a fixed color-matrix mix, keeping the
 * source alpha in both cases. A float mode picks between the two: bindData copies it into the
 * shader's splashMode uniform, which load creates, so load must run first.
 */
package com.renlenex.effects.renderer.effectinstructions;

import com.renlenex.effects.gles2.GLUniform;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

public class GLGrayscaleInstruction extends GLQuadInstruction {

    private GLUniform splashMode;
    /**
     * 0 selects the gray average; any other value selects the matrix mix.
     */
    private float splashModeValue = 0.0f;

    public GLGrayscaleInstruction(GLView.GLExecutor executor) {
        super(executor);
    }

    @Override
    public void load() {
        super.load();
        splashMode = new GLUniform(program, "splashMode");
    }

    @Override
    public void bindData() {
        super.bindData();
        splashMode.set(splashModeValue);
    }

    @Override
    protected int getQuadTextureCount() {
        return 1;
    }

    /**
     * The shader compares the mode to exactly 0.0. In gray mode each channel becomes the mean of
     * r, g and b, so (0.3, 0.6, 0.9) gives 0.6 in every channel. In the other mode each output
     * channel is a weighted sum of all three inputs, with weights that can add up to more than 1.
     * For example, white gives a red of 1.351 before output.
     */
    @Override
    protected String getFragmentShader() {
        return "precision highp float;\n" +
                "\n" +
                "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
                "varying mediump vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
                "uniform float splashMode;\n" +
                "\n" +
                "void main(void) {\n" +
                "#ifdef IOS\n" +
                "    vec4 vColor=texture2D(uTextures[0], vTextCoords[0]).gbar;\n" +
                "#else\n" +
                "    vec4 vColor=texture2D(uTextures[0], vTextCoords[0]).rgba;\n" +
                "#endif\n" +
                "    vec4 newColor;\n" +
                "    if(splashMode == 0.0){\n" +
                "        float sum = (vColor.r+vColor.g+vColor.b)/3.0;\n" +
                "        newColor = vec4(sum,sum,sum,vColor.a);\n" +
                "    }else{\n" +
                "        float red = 0.393000*vColor.r+0.769000*vColor.g+0.189000*vColor.b;\n" +
                "        float green = 0.349000*vColor.r+0.686000*vColor.g+0.168000*vColor.b;\n" +
                "        float blue = 0.272000*vColor.r+0.534000*vColor.g+0.131000*vColor.b;\n" +
                "        newColor=vec4(red,green,blue,vColor.a);\n" +
                "    }\n" +
                "#ifdef IOS\n" +
                "    gl_FragColor = newColor.argb;\n" +
                "#else\n" +
                "    gl_FragColor = newColor.rgba;\n" +
                "#endif\n" +
                "}";
    }

    /**
     * Takes effect on the next bindData.
     */
    public void setSplashModeValue(float splashModeValue) {
        this.splashModeValue = splashModeValue;
    }
}
