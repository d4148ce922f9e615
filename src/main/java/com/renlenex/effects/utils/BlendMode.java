/*
 * Names twelve blend modes, each with a display string that toString returns instead of the
 * constant name.
 */
package com.renlenex.effects.utils;

/**
 * Blend modes. The ordinal is the index of the "blendmode" enum parameter, the blending index of
 * EffectsWrapper.blending and the mode of the GL blend instruction; toString gives the value name.
 */
public enum BlendMode {
    /**
     * Ordinals follow declaration order, so inserting or reordering constants shifts every index
     * after the change.
     */
    NORMAL("Normal"),
    MULTIPLY("Multiply"),
    SCREEN("Screen"),
    OVERLAY("Overlay"),
    DARKEN("Darken"),
    LIGHTEN("Lighten"),
    COLOR_DODGE("ColorDodge"),
    COLOR_BURN("ColorBurn"),
    SOFT_LIGHT("SoftLight"),
    HARD_LIGHT("HardLight"),
    DIFFERENCE("Difference"),
    EXCLUSION("Exclusion");

    private final String value;

    BlendMode(String value) {
        this.value = value;
    }

    /**
     * valueOf needs the constant name, so valueOf("ColorDodge") throws; to map strings back,
     * compare them with toString.
     */
    @Override
    public String toString() {
        return value;
    }
}
