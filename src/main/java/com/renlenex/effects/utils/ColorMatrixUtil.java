/*
 * Builds an Android ColorMatrixColorFilter that either scales saturation or rotates hue, chosen by
 * an int type code.
 */
package com.renlenex.effects.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public final class ColorMatrixUtil {
    private static final int SATURATION = 0;
    private static final int HUE = 4;

    private ColorMatrixUtil() {
    }

    /**
     * SATURATION: value 0..100 with 50 leaving colors as they are (0 gives gray, 100 double
     * saturation). HUE: rotation by value degrees.
     */
    public static ColorFilter getColorMatrixFilter(int type, int value) {
        ColorMatrix matrix = new ColorMatrix();
        // Any type other than 0 or 4 leaves the new matrix at identity, so the filter changes
        // nothing.
        switch (type) {
            case SATURATION:
                // Dividing by 50 maps 50 to 1; a value of 25 gives 0.5, which is half saturation.
                matrix.setSaturation(value / 50f);
                break;
            case HUE:
                // Rotation about the gray axis with luminance weights 0.213, 0.715, 0.072.
                float c = (float) Math.cos(Math.toRadians(value));
                float s = (float) Math.sin(Math.toRadians(value));
                // ColorMatrix is a 4x5 row-major matrix: the fifth column is an offset, kept at 0,
                // and the last row passes alpha through. At value 0, c is 1 and s is 0, so each
                // diagonal term sums to 1 and every other term to 0, giving the identity.
                matrix.set(new float[]{
                        0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                        0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                        0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
        }
        return new ColorMatrixColorFilter(matrix);
    }
}
