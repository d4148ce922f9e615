/*
 * Wraps one GL framebuffer name. setTargetTexture creates it lazily and attaches a texture, unbind
 * sends drawing back to the screen, and free queues the deletion on the GL executor and forgets
 * the name. Every GL call except the queued delete runs on the calling thread, which must hold the
 * context.
 */
package com.renlenex.effects.utils.gles2;

import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.RCObject;
import com.renlenex.effects.renderer.GLView;
import com.renlenex.effects.utils.Debug;

/**
 * An offscreen framebuffer that draws into a texture. The GL object is made on first use, on the
 * GL thread, and deleted through the executor like a GLTexture.
 */
public class GLFramebuffer extends RCObject {

    private GLView.GLExecutor glExecutor;
    /**
     * 0 means no framebuffer has been generated yet; glGenFramebuffers never returns 0 as a name.
     */
    private int framebufferLocation;

    public GLFramebuffer(@Nullable GLView.GLExecutor glExecutor) {
        this.glExecutor = glExecutor;
    }

    /**
     * Binds this framebuffer with texture as its colour attachment, so the next draws land in it.
     */
    public void setTargetTexture(GLTexture texture) {
        if (framebufferLocation == 0) {
            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            framebufferLocation = framebuffers[0];
        }
        // The binding outlives this call, and draws keep going into the texture until unbind or
        // another bind.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferLocation);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.textureLocation, 0);
        // An incomplete framebuffer is only logged, and it stays bound.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Debug.Error("Framebuffer is not complete");
        }
        Debug.GLError("setTargetTexture");
    }

    /**
     * Binds the screen framebuffer back.
     */
    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    protected boolean free() {
        // The name is copied here because the field is zeroed below, before the queued runnable
        // runs.
        final int location = framebufferLocation;
        // With no executor, or a disposed one, nothing is queued and only the field is cleared.
        if (location != 0 && glExecutor != null && !glExecutor.isDisposed()) {
            glExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    GLES20.glDeleteFramebuffers(1, new int[]{location}, 0);
                }
            });
        }
        // A setTargetTexture call after free generates a fresh framebuffer.
        framebufferLocation = 0;
        return true;
    }
}
