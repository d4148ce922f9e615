package com.renlenex.effects.parameter;

import com.renlenex.effects.utils.Debug;

import java.util.List;
import java.util.Map;

/**
 * One of a list of names ("values"). A value is set by name or by index; a name that is not in
 * the list leaves the value as it was.
 */
public class EnumParameter extends Parameter<String> {
    EnumParameter(Map<String, Object> jsonObject) {
        super(ValueType.ENUM, jsonObject);
    }

    @Override
    String toValue(Object value) {
        if (value instanceof Number)
            return getValues().get(((Number) value).intValue());
        if (!getValues().contains(value)) {
            Debug.Warning("no value " + value + " in " + getValues());
            return getValue();
        }
        return (String) value;
    }

    public List<String> getValues() {
        return (List<String>) jsonValue("values");
    }

    public int getIndex() {
        return getValues().indexOf(getValue());
    }
}
