/*
 * Holds a float RGBA color, taken from one of the two constants or built from an Android color
 * int.
 */
package com.renlenex.effects.utils;

/**
 * RGBA color with float components in 0..1, as GL takes them.
 */
public class Color {
    public static final Color BLACK = new Color(0f, 0f, 0f, 1f);
    public static final Color DARK_GRAY = new Color(0.25f, 0.25f, 0.25f, 1f);

    /**
     * The components are public and writable, and nothing clamps them to 0..1.
     */
    public float r;
    public float g;
    public float b;
    public float a;

    private Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * From an Android ARGB int, e.g. 0xFF808080 gives (0.5, 0.5, 0.5, 1).
     */
    public static Color getColorFromInt(int color) {
        // Each 0..255 channel is divided by 255, so 0xFF000000 gives (0, 0, 0, 1).
        return new Color(android.graphics.Color.red(color) / 255f, android.graphics.Color.green(color) / 255f,
                android.graphics.Color.blue(color) / 255f, android.graphics.Color.alpha(color) / 255f);
    }
}
