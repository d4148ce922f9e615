/*
 * Enum parameter that stores the chosen name from the entry's "values".
 */
package com.renlenex.effects.parameter;

import java.util.List;
import java.util.Map;

/**
 * One of a list of names ("values"). A value is set by name or by index.
 */
public class EnumParameter extends Parameter<String> {
    EnumParameter(Map<String, Object> jsonObject) {
        super(ValueType.ENUM, jsonObject);
    }

    @Override
    String toValue(Object value) {
        // A number is an index, e.g. with values ["a","b"], 1 gives "b"; an index out of range
        // throws IndexOutOfBoundsException.
        if (value instanceof Number)
            return getValues().get(((Number) value).intValue());
        return (String) value;
    }

    public List<String> getValues() {
        return (List<String>) jsonValue("values");
    }

    public int getIndex() {
        // Returns -1 if the name is not in the list.
        return getValues().indexOf(getValue());
    }
}
