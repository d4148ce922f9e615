/*
 * Mutable 4x4 matrix over a 16-float array, whose setters return this for chaining.
 */
package com.renlenex.effects.utils.matrix;

import android.opengl.Matrix;

/**
 * 4x4 matrix, column-major as GL takes it. A new matrix is the identity.
 */
public class Matrix4 {
    private final float[] values = new float[16];

    public Matrix4() {
        idt();
    }

    public Matrix4 idt() {
        Matrix.setIdentityM(values, 0);
        return this;
    }

    /**
     * Sets this matrix to a pure scale, dropping whatever it held.
     */
    public Matrix4 setScale(float x, float y) {
        // setScale(2, 3) gives the diagonal 2, 3, 1, 1 with every other entry 0.
        idt();
        values[0] = x;
        values[5] = y;
        return this;
    }

    /**
     * Returns the backing array, not a copy.
     */
    public float[] getValues() {
        return values;
    }

    public Matrix4 set(float[] values) {
        // values must hold at least 16 floats, or arraycopy throws.
        System.arraycopy(values, 0, this.values, 0, 16);
        return this;
    }
}
