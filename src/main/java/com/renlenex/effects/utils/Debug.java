/*
 * Sends library messages to Logcat under one tag and checks the GL error state on demand.
 */
package com.renlenex.effects.utils;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Logging helpers of the effects library.
 */
public final class Debug {
    private static final String TAG = "Effects";

    private Debug() {
    }

    public static void Warning(String message) {
        Log.w(TAG, message);
    }

    public static void Error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs the pending GL error, if any, with the given message. Called on the GL thread.
     */
    public static void GLError(String message) {
        // Each call reads and clears a single error flag; if several are pending, the rest wait
        // for the next call.
        int error = GLES20.glGetError();
        // Nothing is logged when no error is pending.
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, message + ": glError " + error);
        }
    }
}
