/*
 * Color parameter whose value is any JSON number cut to an int.
 */
package com.renlenex.effects.parameter;

import java.util.Map;

/**
 * Color as a signed ARGB int, e.g. -16777216 for opaque black.
 */
public class ColorParameter extends Parameter<Integer> {
    ColorParameter(Map<String, Object> jsonObject) {
        super(ValueType.COLOR, jsonObject);
    }

    @Override
    Integer toValue(Object value) {
        // intValue keeps the low 32 bits, e.g. 4278190080 becomes -16777216.
        return ((Number) value).intValue();
    }
}
