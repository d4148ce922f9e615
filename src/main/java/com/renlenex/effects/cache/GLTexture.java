/*
 * Wraps an OpenGL ES 2.0 texture as an Image. Construction generates and binds a texture name,
 * sets filtering and wrapping, allocates storage from a buffer or bitmap, and records its byte
 * size in the memory accounting. updateSubRegion later overwrites part of it from BUF, RS or BMP
 * image data, and free posts the deletion to the GL executor. Constructors issue GL calls
 * directly, so they must run where a GL context is current.
 */
package com.renlenex.effects.cache;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renlenex.effects.renderer.GLView;
import com.renlenex.effects.utils.Debug;

import java.nio.ByteBuffer;

public class GLTexture extends Image {

    private GLView.GLExecutor glExecutor;

    /**
     * GL texture name from glGenTextures; bind and updateSubRegion bind this name to
     * GL_TEXTURE_2D.
     */
    public int textureLocation;

    public GLTexture(GLView.GLExecutor glExecutor, ImageData bitmap) {
        this.glExecutor = glExecutor;
        create(bitmap);
    }

    public GLTexture(GLView.GLExecutor glExecutor, int width, int height) {
        this(glExecutor, width, height, false);
    }

    public GLTexture(GLView.GLExecutor glExecutor, int width, int height, boolean alphaTexture) {
        this(glExecutor, width, height, alphaTexture, null);
    }

    public GLTexture(GLView.GLExecutor glExecutor, int width, int height, boolean alphaTexture, ByteBuffer buffer) {
        this.glExecutor = glExecutor;
        create(width, height, alphaTexture ? 1 : 4, buffer);
    }

    /**
     * One filter serves both magnification and minification, with edge clamping; unpack alignment
     * 1 lets rows of one-byte alpha textures with odd widths upload without padding.
     */
    private static void defaultTexParameter(int magFilter) {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, magFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        Debug.GLError("defaultTexParameter");
    }

    /**
     * One channel maps to GL_ALPHA with linear filtering, anything else to GL_RGBA with nearest; a
     * null buffer allocates storage without contents. A 256x256 RGBA texture records 256*256*4 =
     * 262144 bytes.
     */
    protected void create(int width, int height, int channels, ByteBuffer buffer) {
        super.create(width, height, channels);
        genTexture();
        bind();
        defaultTexParameter(channels == 1 ? GLES20.GL_LINEAR : GLES20.GL_NEAREST);
        int format = channels == 1 ? GLES20.GL_ALPHA : GLES20.GL_RGBA;
        addSelfMemorySize(getSizeInBytes());
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, buffer);
    }


    protected void create(ImageData bitmap) {
        // Channel count comes from the bitmap config, ALPHA_8 giving 1 and any other config 4.
        super.create(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig() == Bitmap.Config.ALPHA_8 ? 1 : 4);
        genTexture();
        bind();
        defaultTexParameter(bitmap.getChannels() == 1 ? GLES20.GL_LINEAR : GLES20.GL_NEAREST);
        addSelfMemorySize(getSizeInBytes());
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap.getBitmap(), 0);
    }

    public boolean updateSubRegion(final int x, final int y, final ImageData imageData) {
        Debug.GLError("GLTexture,ImageData updateSubRegion start ");
        // Binds on texture unit 0 explicitly, so the active unit is left at GL_TEXTURE0
        // afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureLocation);
        int format = GLES20.GL_RGBA;

        // Alpha textures take their data as a raw buffer, so the source is asked to convert itself
        // to BUF first.
        if (getChannels() == 1) {
            format = GLES20.GL_ALPHA;
            imageData.castToType(Image.DataType.BUF);
        }

        if (imageData.getDataType() == Image.DataType.BUF) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, imageData.getWidth(), imageData.getHeight(), format, GLES20.GL_UNSIGNED_BYTE, imageData.getByteBuffer());
        } else if (imageData.getDataType() == Image.DataType.RS) {
            // RenderScript data is copied through a temporary bitmap
            addSelfMemorySize(getSizeInBytes());
            // The texture's byte size is counted while this temporary bitmap exists and subtracted
            // once it is recycled.
            Bitmap bitmap = Bitmap.createBitmap(imageData.getWidth(), imageData.getHeight(), imageData.getConfig());
            imageData.copyTo(bitmap);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, bitmap, format, GLES20.GL_UNSIGNED_BYTE);
            bitmap.recycle();
            freeSelfMemorySize(getSizeInBytes());
        }
        if (imageData.getDataType() == Image.DataType.BMP) {
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, imageData.getBitmap(), format, GLES20.GL_UNSIGNED_BYTE);
        }
        Debug.GLError("Gltexture, imageData update sub region stop");
        // True only when GL reports no pending error after the upload.
        return GLES20.glGetError() == GLES20.GL_NO_ERROR;
    }

    private void genTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        Debug.GLError("genTexture");
        textureLocation = textures[0];
        Debug.Warning("Generated texture = " + textureLocation);
    }

    public void bind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureLocation);
        Debug.GLError("bind");
    }

    public int getTextureLocation(){
        return textureLocation;
    }

    @Override
    public DataType getDataType() {
        return DataType.GL;
    }

    @Override
    public boolean isAsyncFree() {
        return true;
    }

    @Override
    protected boolean free() {
        // Deletion is posted to the GL executor so the GL call runs on its thread; if the executor
        // is gone nothing is posted, but the accounted size is still freed.
        if (glExecutor != null && !glExecutor.isDisposed()) {
            glExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    GLES20.glDeleteTextures(1, new int[]{textureLocation}, 0);
                }
            });
        }
        freeSelfMemorySize(getSizeInBytes());
        Debug.GLError("free gltexture");
        return true;
    }

}
