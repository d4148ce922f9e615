/*
 * Draws a render instruction into a texture instead of the screen, through one framebuffer it owns
 * and releases in free(). The draw uses a vertical flip matrix, then puts back the instruction's
 * own matrix so later on-screen draws are unchanged.
 */
package com.renlenex.effects.renderer;

import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.RCObject;
import com.renlenex.effects.utils.gles2.GLFramebuffer;
import com.renlenex.effects.utils.matrix.Matrix4;

public class InstructionRenderer extends RCObject {

    private final GLFramebuffer glFramebuffer;

    public InstructionRenderer(@Nullable GLView.GLExecutor executor) {
        this.glFramebuffer = new GLFramebuffer(executor);
    }

    /**
     * The viewport is left at the texture's size; GLView resets it before each on-screen draw.
     */
    public void drawInstructionOnGLTexture(GLRenderInstruction instruction, GLTexture resultTexture) {
        GLES20.glViewport(0, 0, resultTexture.getWidth(), resultTexture.getHeight());
        glFramebuffer.setTargetTexture(resultTexture);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Matrix4 oldMVPMatrix = instruction.modelViewProjectionMatrix;
        // Scale (1, -1) flips the image vertically; draw gets false and no clear colour because
        // clearing was done above.
        instruction.modelViewProjectionMatrix = new Matrix4().setScale(1, -1);
        instruction.draw(false, null);
        glFramebuffer.unbind();
        instruction.modelViewProjectionMatrix = oldMVPMatrix;
    }

    @Override
    protected boolean free() {
        this.glFramebuffer.release();
        return true;
    }
}
