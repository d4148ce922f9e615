/*
 * Caches a uniform location at construction and writes float or int values to it.
 */
package com.renlenex.effects.gles2;

import android.opengl.GLES20;

/**
 * One uniform of a linked program. The location is looked up once; set() writes to the program
 * that is current, so it runs after glUseProgram (bindData).
 */
public class GLUniform {

    private final int location;

    public GLUniform(int program, String name) {
        // Returns -1 for a name the program lacks, and GL ignores uniform writes to location -1.
        location = GLES20.glGetUniformLocation(program, name);
    }

    public void set(float value) {
        GLES20.glUniform1f(location, value);
    }

    /**
     * For int and bool uniforms.
     */
    public void set(int value) {
        GLES20.glUniform1i(location, value);
    }
}
