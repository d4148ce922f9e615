/*
 * Numeric parameter that converts its value, min and max through toValue to a Float or an Integer
 * by value type.
 */
package com.renlenex.effects.parameter;

import java.util.Map;

/**
 * Number parameter: INT and BOOLEAN (0 or 1) values are Integers, FLOAT values Floats.
 */
public class NumberParameter<T extends Number> extends Parameter<T> {
    NumberParameter(ValueType valueType, Map<String, Object> jsonObject) {
        super(valueType, jsonObject);
    }

    @Override
    T toValue(Object value) {
        Number number = (Number) value;
        // E.g. 2.7 becomes 2.7f for FLOAT and 2 for INT or BOOLEAN, since intValue truncates.
        return (T) (getValueType() == ValueType.FLOAT ? (Number) number.floatValue() : (Number) number.intValue());
    }

    @Override
    public T getValue() {
        return super.getValue();
    }

    public Number getMinValue() {
        // Read from the entry on each call; a missing "min" throws NullPointerException in
        // toValue.
        return toValue(jsonValue("min"));
    }

    public Number getMaxValue() {
        return toValue(jsonValue("max"));
    }

    public boolean getBooleanValue() {
        return getValue().intValue() != 0;
    }
}
