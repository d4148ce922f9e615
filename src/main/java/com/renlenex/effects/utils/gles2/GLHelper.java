/*
 * Copies the contents of a GPU texture back to the CPU as an Android Bitmap.
 */
package com.renlenex.effects.utils.gles2;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.renlenex.effects.cache.GLTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL reads that need a current context, so they run on the GL thread.
 */
public class GLHelper {

    /**
     * Reads the texture's RGBA pixels into a new ARGB_8888 bitmap of its size, through a
     * temporary framebuffer, and leaves the screen framebuffer bound.
     */
    public static Bitmap createBitmap(GLTexture texture) {
        // Must run with a current GL context.
        int width = texture.getWidth();
        int height = texture.getHeight();
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture.textureLocation, 0);

        // Four bytes per pixel: a 100x50 texture needs 20000 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // Rows arrive starting from the framebuffer's bottom row, and copyPixelsFromBuffer writes
        // the first bytes into the bitmap's top row. RGBA byte order matches the R, G, B, A memory
        // layout of ARGB_8888, so no channel swap is needed.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);

        // Unbinds before deleting, and binds 0 whatever was bound before the call.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, framebuffers, 0);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's position, so the position is reset to 0
        // first.
        pixels.rewind();
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }
}
