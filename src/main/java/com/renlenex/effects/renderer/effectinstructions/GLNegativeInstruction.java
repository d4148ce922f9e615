/*
 * Draws a texture with each color channel replaced by one minus its value and the alpha left as it
 * was; there are no parameters beyond the sampled texture.
 */
package com.renlenex.effects.renderer.effectinstructions;

import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLView;

public class GLNegativeInstruction extends GLQuadInstruction {

    public GLNegativeInstruction(GLView.GLExecutor executor) {
        super(executor);
    }

    @Override
    protected String getFragmentShader() {
        // Each channel mirrors around 0.5, so (0.2, 0.5, 1.0, a) becomes (0.8, 0.5, 0.0, a); only
        // texture 0 is read.
        return "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n"
                + "varying mediump vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n"
                + "void main(void) {\n"
                + "mediump vec4 color = texture2D(uTextures[0],vTextCoords[0]).rgba;\n"
                + "gl_FragColor = vec4(1.0-color.rgb,color.a);\n" + "}";
    }

}
