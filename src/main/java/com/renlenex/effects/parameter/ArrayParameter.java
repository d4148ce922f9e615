/*
 * Array parameter whose value is its own copy of the given list; size and get read that copy.
 */
package com.renlenex.effects.parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List of numbers.
 */
public class ArrayParameter extends Parameter<List<Object>> {
    ArrayParameter(Map<String, Object> jsonObject) {
        super(ValueType.ARRAY, jsonObject);
    }

    @Override
    List<Object> toValue(Object value) {
        // A non-list value throws ClassCastException.
        return new ArrayList<>((List<?>) value);
    }

    public int size() {
        return getValue().size();
    }

    public Object get(int index) {
        return getValue().get(index);
    }
}
