/*
 * Wraps a 16-float matrix that starts as the identity and is made only through create.
 */
package com.renlenex.effects.utils;

import android.opengl.Matrix;

/**
 * Content transform held as a 4x4 column-major matrix.
 */
public class Transform2D {
    private final float[] values = new float[16];

    private Transform2D() {
        Matrix.setIdentityM(values, 0);
    }

    public static Transform2D create() {
        return new Transform2D();
    }

    /**
     * Returns the backing array itself, so writing into it changes this transform.
     */
    public float[] getMatrixValues() {
        return values;
    }

    /**
     * Copies the values, so later changes to other do not reach this one.
     */
    public void set(Transform2D other) {
        System.arraycopy(other.values, 0, values, 0, 16);
    }
}
