/*
 * Draws a quad covering clip space with up to eight textures as one GL render pass, each texture
 * with its own coordinate buffer. The constructor sizes the list of GLQuadTexture holders from
 * getQuadTextureCount(). Loading through the base class compiles shaders whose QUAD_TEXTURE_COUNT
 * macro comes from getUserDefinedMacros(). It binds attribute locations from the Attribute enum
 * ordinals, and createBuffers() then allocates the GL buffers. Each draw() checks that every
 * holder has a texture, loads or reloads the program when needed, sets blending and calls
 * bindData(), which uploads vertex and coordinate data and sets uniforms before the strip is
 * drawn. Methods that call GLES20 need a GL context current on the calling thread.
 */
package com.renlenex.effects.renderer;

import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.utils.BufferUtils;
import com.renlenex.effects.utils.Color;
import com.renlenex.effects.utils.Debug;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base GL render pass drawing a full-screen quad with its textures
 */
public class GLQuadInstruction extends GLRenderInstruction {

    /**
     * Read in draw(): true enables GL blending for this pass and false disables it, while the
     * blend function is set either way.
     */
    protected boolean glBlendEnabled = true;
    /**
     * When set, the next draw() deletes and recreates the program and buffers; load() and draw()
     * reset it to false.
     */
    protected boolean reloadProgram = false;
    /**
     * Four x,y,z corners in clip space, in triangle strip order: (1,-1),(1,1),(-1,-1),(-1,1) form
     * two triangles sharing the edge from (1,1) to (-1,-1), which covers the viewport under an
     * identity matrix. getVertexes() hands out this live array, and bindData() re-uploads it on
     * every call.
     */
    private float[] vertexes = new float[]{1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f};
    /**
     * Buffer name generated in createBuffers(), bound at the start of bindData() and deleted with
     * the vertex buffer in deleteBuffers().
     */
    private int vertexArrayLocation;
    /**
     * Buffer holding the vertex positions; bindData() refills it from vertexes on each call with
     * 12 floats, which is 48 bytes.
     */
    private int vertexBufferLocation;
    /**
     * One GL buffer name per texture; eight slots because the constructor caps
     * getQuadTextureCount() at 8, and only the first count entries are generated, used and
     * deleted.
     */
    private int[] textCoordBuffers = new int[8];
    /**
     * Index i ties holder i to texture unit GL_TEXTURE0 + i, sampler uTextures[i], attribute
     * aTextCoord{i} and textCoordBuffers[i].
     */
    protected List<GLQuadTexture> quadTextureList = new ArrayList<>();
    /**
     * Staging buffer reused by bindData() to pass vertexes to glBufferData.
     */
    private FloatBuffer vertexesBufferData = BufferUtils.newFloatBuffer(vertexes.length);
    private boolean needUpdateVertexes = true;

    /**
     * Calls the overridable getQuadTextureCount() before any subclass constructor body runs, so
     * overrides must not depend on subclass fields. A count outside 0..8 throws RuntimeException,
     * since there are eight coordinate buffer slots and eight coordinate attributes.
     */
    public GLQuadInstruction(GLView.GLExecutor executor) {
        super(executor);
        if (getQuadTextureCount() < 0 || getQuadTextureCount() > 8) {
            throw new RuntimeException("Some Crazy exception bitch!!!");
        }

        fixTexturesArray(getQuadTextureCount());
    }

    /**
     * Appends new GLQuadTexture holders until the list reaches count; called from the constructor
     * with an empty list, so the default count of 1 yields exactly one holder.
     */
    private void fixTexturesArray(int count) {

        if (count > quadTextureList.size()) {
            while (count - quadTextureList.size() > 0) {
                GLQuadTexture texture = new GLQuadTexture();
                quadTextureList.add(texture);
            }
        } else if (count < quadTextureList.size()) {
            List<GLQuadTexture> listToRemove = quadTextureList.subList(count, quadTextureList.size() - count);
            quadTextureList.removeAll(listToRemove);
        }
    }

    /**
     * Returns the live array rather than a copy.
     */
    public float[] getVertexes() {
        return vertexes;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..count-1.
     */
    public GLQuadTexture quadTextureAtIndex(int index) {
        return quadTextureList.get(index);
    }

    public void clear() {
        clearWithColor(Color.BLACK);
    }

    /**
     * Clears only the color buffer of the currently bound framebuffer; color must be non-null
     * because its fields are read directly.
     */
    public void clearWithColor(Color color) {
        GLES20.glClearColor(color.r, color.g, color.b, color.a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public Map<String, String> getUserDefinedMacros() {
        // Rebuilt on each call so the shader header carries the current count; for example a count
        // of 3 gives QUAD_TEXTURE_COUNT 3, which sizes the shader arrays and enables aTextCoord0
        // to aTextCoord2.
        userDefinedMacros.clear();
        userDefinedMacros.put("QUAD_TEXTURE_COUNT", "" + getQuadTextureCount());
        return userDefinedMacros;
    }

    /**
     * Called by load() after createProgram(); it allocates buffer names and sets attribute
     * pointers at offset 0 into each bound buffer, but uploads no data, which bindData() does
     * later.
     */
    @Override
    public void createBuffers() {
        int[] buffers = new int[1];

        {
            GLES20.glGenBuffers(1, buffers, 0);
            vertexArrayLocation = buffers[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexArrayLocation);
        }

        {
            GLES20.glGenBuffers(1, buffers, 0);
            vertexBufferLocation = buffers[0];
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferLocation);
            GLES20.glEnableVertexAttribArray(GLQuadTexture.Attribute.ATTRIB_POSITION.ordinal());
            GLES20.glVertexAttribPointer(GLQuadTexture.Attribute.ATTRIB_POSITION.ordinal(), 3, GLES20.GL_FLOAT, false, 0, 0);
        }

        {
            // Generates count names in one call into textCoordBuffers[0..count-1]; attribute 1 + i
            // then reads 2 floats per vertex from buffer i.
            GLES20.glGenBuffers(getQuadTextureCount(), textCoordBuffers, 0);
            for (int i = 0; i < getQuadTextureCount(); i++) {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, textCoordBuffers[i]);
                GLES20.glEnableVertexAttribArray(GLQuadTexture.Attribute.ATTRIB_TEXTCOORD0.ordinal() + i);
                GLES20.glVertexAttribPointer(GLQuadTexture.Attribute.ATTRIB_TEXTCOORD0.ordinal() + i, 2, GLES20.GL_FLOAT, false, 0, 0);
            }
        }

    }

    @Override
    protected String getFragmentShader() {
        // Samples only the first texture at its coordinates; the other array entries are declared
        // but not read here. The header built in createProgram() defines ANDROID, and for this
        // class no IOS, so the rgba branch compiles.
        return "uniform sampler2D uTextures[QUAD_TEXTURE_COUNT];\n" +
                "varying mediump vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
                "void main(void) {\n" +
                "#ifdef IOS\n" +
                "    gl_FragColor = texture2D(uTextures[0],vTextCoords[0]).gbar;\n" +
                "#else\n" +
                "    gl_FragColor = texture2D(uTextures[0],vTextCoords[0]).rgba;\n" +
                "#endif\n" +
                "}\n" +
                "\n";
    }

    @Override
    protected String getVertexShader() {
        // Declares one aTextCoord attribute per texture up to QUAD_TEXTURE_COUNT, copies each into
        // vTextCoords and transforms the position by the matrix set in bindData(). The attribute
        // names must match those bound in bindShaderAttributesLocationsToProgram().
        return "attribute mediump vec4 aPosition;\n" +
                "#if QUAD_TEXTURE_COUNT >= 1\n" +
                "attribute vec2 aTextCoord0;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 2\n" +
                "attribute vec2 aTextCoord1;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 3\n" +
                "attribute vec2 aTextCoord2;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 4\n" +
                "attribute vec2 aTextCoord3;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 5\n" +
                "attribute vec2 aTextCoord4;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 6\n" +
                "attribute vec2 aTextCoord5;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 7\n" +
                "attribute vec2 aTextCoord6;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 8\n" +
                "attribute vec2 aTextCoord7;\n" +
                "#endif\n" +
                "varying mediump vec2 vTextCoords[QUAD_TEXTURE_COUNT];\n" +
                "uniform mediump mat4 uModelViewProjectionMatrix;\n" +
                "\n" +
                "void main(void) {\n" +
                "#if QUAD_TEXTURE_COUNT >= 1\n" +
                "    vTextCoords[0] = aTextCoord0;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 2\n" +
                "    vTextCoords[1] = aTextCoord1;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 3\n" +
                "    vTextCoords[2] = aTextCoord2;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 4\n" +
                "    vTextCoords[3] = aTextCoord3;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 5\n" +
                "    vTextCoords[4] = aTextCoord4;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 6\n" +
                "    vTextCoords[5] = aTextCoord5;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 7\n" +
                "    vTextCoords[6] = aTextCoord6;\n" +
                "#endif\n" +
                "#if QUAD_TEXTURE_COUNT >= 8\n" +
                "    vTextCoords[7] = aTextCoord7;\n" +
                "#endif\n" +
                "    gl_Position = uModelViewProjectionMatrix * aPosition;\n" +
                "}\n";
    }

    @Override
    public void deleteBuffers() {
        // Frees the coordinate buffers, using the same count they were created with, and the two
        // vertex buffers.
        GLES20.glDeleteBuffers(getQuadTextureCount(), textCoordBuffers, 0);
        GLES20.glDeleteBuffers(2, new int[]{vertexArrayLocation, vertexBufferLocation}, 0);
    }

    /**
     * Subclasses override this to use more textures. The value must stay within 0..8 and unchanged
     * for the object's life, because the constructor, createBuffers(), bindData() and
     * deleteBuffers() all use it to size or index textCoordBuffers.
     */
    protected int getQuadTextureCount() {
        return 1;
    }

    /**
     * sets the texture coordinates that are 1 by default back to 1 and marks the textures for update
     */
    public void resetTexCoords() {

        // Entries 3, 4, 6 and 7 keep whatever values were written into the live getTexCoords()
        // array.
        for (GLQuadTexture quadTexture : quadTextureList) {
            quadTexture.texCoords[0] = 1.0f;
            quadTexture.texCoords[1] = 1.0f;
            quadTexture.texCoords[2] = 1.0f;
            quadTexture.texCoords[5] = 1.0f;
            quadTexture.setNeedsUpdate();
        }
    }

    /**
     * Re-uploads the vertex and coordinate arrays on every call, whatever the needsUpdate flags
     * say, then sets texture units and uniforms; the glUniform calls below need this pass's
     * program to be current.
     */
    public void bindData() {

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexArrayLocation);
        needUpdateVertexes = false;

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferLocation);
        ((Buffer) vertexesBufferData).clear();
        vertexesBufferData.put(vertexes);
        ((Buffer) vertexesBufferData).position(0);
        // 4 bytes per float, so the 12 vertex floats give a 48-byte upload.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * vertexes.length, vertexesBufferData, GLES20.GL_STATIC_DRAW);
        GLES20.glEnableVertexAttribArray(GLQuadTexture.Attribute.ATTRIB_POSITION.ordinal());
        GLES20.glVertexAttribPointer(GLQuadTexture.Attribute.ATTRIB_POSITION.ordinal(), 3, GLES20.GL_FLOAT, false, 0, 0);


        for (int i = 0; i < getQuadTextureCount(); i++) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, textCoordBuffers[i]);
            GLES20.glEnableVertexAttribArray(GLQuadTexture.Attribute.ATTRIB_TEXTCOORD0.ordinal() + i);
            GLES20.glVertexAttribPointer(GLQuadTexture.Attribute.ATTRIB_TEXTCOORD0.ordinal() + i, 2, GLES20.GL_FLOAT, false, 0, 0);
        }

        // Binding textures
        int[] textureIndexes = new int[quadTextureList.size()];
        for (int i = 0; i < quadTextureList.size(); i++) {
            GLQuadTexture quadTexture = quadTextureList.get(i);

            textureIndexes[i] = i;
            // Unit i receives texture i; a null texture is logged and unit i keeps whatever was
            // bound before, a branch reached only when bindData() is called outside draw().
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            if (quadTexture.texture != null) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, quadTexture.texture.textureLocation);
            } else {
                Debug.Error("Trying to bind texture that is null.");
            }

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, textCoordBuffers[i]);
            // 8 coordinates times 4 bytes gives 32 bytes, read from the holder's buffer after it
            // is refilled from texCoords; the holder is then marked updated.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, quadTexture.coordinateLength() * 4, quadTexture.getUpdatedTexCoordBufferData(), GLES20.GL_DYNAMIC_DRAW);
            quadTexture.setUpdated();
        }
        // Binding textures END

        GLES20.glUseProgram(program);

        int texturesLocation = GLES20.glGetUniformLocation(program, "uTextures");
        // Sets uTextures[0..n-1] to units 0..n-1 in one call through the array's first-element
        // location; with n = 2 the samplers read units 0 and 1.
        GLES20.glUniform1iv(texturesLocation, quadTextureList.size(), textureIndexes, 0);

        int mvpLocation = GLES20.glGetUniformLocation(program, "uModelViewProjectionMatrix");
        // ES 2.0 requires transpose to be false, so the matrix values must already be
        // column-major; the base constructor starts the matrix as identity.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, modelViewProjectionMatrix.getValues(), 0);

        Debug.GLError("instrcution bind");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


    private void removeTextures() {
        for (GLQuadTexture quadTexture : quadTextureList) {
            if (quadTexture.texture != null) quadTexture.setTexture(null);
        }
    }

    @Override
    public void bindShaderAttributesLocationsToProgram(int program) {
        Debug.GLError("Bind start");
        GLES20.glBindAttribLocation(program, GLQuadTexture.Attribute.ATTRIB_POSITION.ordinal(), "aPosition");
        for (int i = 0; i < getQuadTextureCount(); i++) {
            String attribName = "aTextCoord" + i;
            GLES20.glBindAttribLocation(program, GLQuadTexture.Attribute.ATTRIB_TEXTCOORD0.ordinal() + i, attribName);
        }
        Debug.GLError("Bind attrivutes");
    }

    @Override
    public void setMaskTexture(GLTexture maskTexture) {

    }

    public void setNeedUpdateVertexes() {
        needUpdateVertexes = true;
    }

    /**
     * Deletes the program and buffers if loaded, recreates them in the current context, and marks
     * the vertexes and every holder for update.
     */
    protected void reloadProgram() {
        unload();
        load();
        setNeedsUpdateAll();
        Debug.GLError("Reload program");
    }

    public void setNeedsUpdateAll() {
        setNeedUpdateVertexes();

        for (GLQuadTexture quadTexture : quadTextureList) {
            quadTexture.setNeedsUpdate();
        }
    }

    @Override
    public void load() {
        super.load();
        reloadProgram = false;
    }

    /**
     * When forceClear is true, clearColor must be non-null, because clearWithColor reads its
     * fields.
     */
    @Override
    public void draw(boolean forceClear, @Nullable Color clearColor) {
        boolean newContext = updateContext();
        // Any holder without a texture makes draw() return before loading, binding or drawing.
        for (GLQuadTexture texture : quadTextureList) {
            if (texture.texture == null) {
                return;
            }
        }

        // A first load already happens in the current context, so no reload is needed even if
        // updateContext() reported a new one.
        if (!isLoaded()) {
            load();
            reloadProgram = false;
            newContext = false;
        }

        // After a context change the stored program and buffer names come from the earlier
        // context, so they are rebuilt.
        if (reloadProgram || newContext) {
            reloadProgram = false;
            reloadProgram();
        }
        // ONE with ONE_MINUS_SRC_ALPHA composites premultiplied-alpha output over the destination;
        // the function is set even when blending is disabled, where it has no effect.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (glBlendEnabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        if (forceClear) {
            clearWithColor(clearColor);
        }
        GLES20.glUseProgram(program);
        bindData();
        // Four vertices drawn as a triangle strip give the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        Debug.GLError("Instruciton draw");
    }

    /**
     * Pairs a texture with its four s,t coordinate pairs and a reusable float buffer. needsUpdate
     * starts true, setTexture() and setNeedsUpdate() set it, and bindData() clears it after
     * uploading.
     */
    public static class GLQuadTexture {
        private GLTexture texture;
        private boolean needsUpdate;
        /**
         * One s,t pair per vertex in vertexes order: (1,-1) gets (1,1), (1,1) gets (1,0), (-1,-1)
         * gets (0,1) and (-1,1) gets (0,0), so t grows downward on screen.
         */
        private float[] texCoords = new float[]{
                1.0f, 1.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                0.0f, 0.0f
        };
        private FloatBuffer texCoordBufferData = BufferUtils.newFloatBuffer(texCoords.length);

        public GLQuadTexture() {
            setNeedsUpdate();
        }

        public GLTexture getTexture() {
            return texture;
        }

        /**
         * Null and the same instance are ignored; only a different non-null texture replaces the
         * current one and marks the holder for update.
         */
        public void setTexture(GLTexture texture) {
            if (this.texture != texture && texture != null) {
                this.texture = texture;
                setNeedsUpdate();
            }
        }

        public void setNeedsUpdate() {
            needsUpdate = true;
        }

        public void setUpdated() {
            needsUpdate = false;
        }

        public boolean isNeedsUpdate() {
            return needsUpdate;
        }

        /**
         * Matches texCoords.length: four vertices with two coordinates each.
         */
        public int coordinateLength() {
            return 8;
        }

        public float[] getTexCoords() {
            return texCoords;
        }

        /**
         * clear() resets position and limit, put() writes the 8 floats, and position(0) rewinds so
         * GL reads from the first float.
         */
        public FloatBuffer getUpdatedTexCoordBufferData() {
            ((Buffer) texCoordBufferData).clear();
            texCoordBufferData.put(texCoords);
            ((Buffer) texCoordBufferData).position(0);
            return texCoordBufferData;
        }


        /**
         * Ordinals serve directly as attribute locations: position is 0 and coordinates are 1 to
         * 8, with NUM_ATTRIBUTES equal to 9.
         */
        enum Attribute {
            ATTRIB_POSITION,
            ATTRIB_TEXTCOORD0,
            ATTRIB_TEXTCOORD1,
            ATTRIB_TEXTCOORD2,
            ATTRIB_TEXTCOORD3,
            ATTRIB_TEXTCOORD4,
            ATTRIB_TEXTCOORD5,
            ATTRIB_TEXTCOORD6,
            ATTRIB_TEXTCOORD7,
            NUM_ATTRIBUTES,
        }

    }
}
