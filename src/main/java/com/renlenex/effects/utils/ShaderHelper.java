/*
 * Compiles GLSL vertex and fragment shaders through one shared routine that reports failure by
 * returning 0.
 */
package com.renlenex.effects.utils;

import android.opengl.GLES20;

/**
 * Compiles shader sources for GLRenderInstruction.createProgram.
 */
public class ShaderHelper {

    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
    }

    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
    }

    /**
     * Returns the shader id, or 0 when it does not compile (the log goes to Debug.Error).
     */
    private static int compileShader(int type, String shaderCode) {
        // Needs a current GL context, so this must run on the GL thread.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means the compile failed. The info log is read before the shader is
        // deleted, because deletion discards it.
        if (status[0] == 0) {
            Debug.Error("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        // The caller owns the returned shader and must check for 0 before attaching it.
        return shader;
    }
}
