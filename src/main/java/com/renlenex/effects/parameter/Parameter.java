/*
 * Base of effect parameters: parameterJsonObject reads "valueType" from a JSON-like map, builds
 * the matching subclass and converts "value" through that subclass's toValue. The parameter keeps
 * the map for its other keys alongside its own converted value, and setValue converts again, marks
 * the observable changed and notifies observers. parameterFade and parameterBlendmode build such
 * maps in code and go through the same factory.
 */
package com.renlenex.effects.parameter;

import com.renlenex.effects.utils.BlendMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * An effect parameter, built from its JSON entry. Keys of an entry:
 * "valueType" int (default), float, bool, color, enum or array, which picks the class;
 * "value"; "min" and "max" for numbers; "values" (the names) for enums;
 * "type" the parameter type, e.g. "kParameterFade" or "kParameterBlendMode";
 * "priority" (default 0) and "private" (default false).
 * Setting a value notifies the observers with the parameter itself as the observable.
 */
public abstract class Parameter<T> extends Observable {
    public enum ValueType { INT, FLOAT, BOOLEAN, COLOR, ENUM, ARRAY }

    private final ValueType mValueType;
    /**
     * The map is kept as given, not copied, and is read on each call to the getters below.
     */
    private final Map<String, Object> mJsonObject;
    /**
     * Not set by the factories; stays null until setName is called.
     */
    private String mName;
    private T mValue;

    Parameter(ValueType valueType, Map<String, Object> jsonObject) {
        mValueType = valueType;
        mJsonObject = jsonObject;
    }

    /**
     * Returns null for an unknown valueType.
     */
    public static Parameter<?> parameterJsonObject(Map<String, Object> jsonObject) {
        Object valueType = jsonObject.get("valueType");
        Parameter parameter;
        // A non-string valueType throws ClassCastException.
        switch (valueType == null ? "int" : (String) valueType) {
            case "int":
                parameter = new NumberParameter<>(ValueType.INT, jsonObject);
                break;
            case "float":
                parameter = new NumberParameter<>(ValueType.FLOAT, jsonObject);
                break;
            case "bool":
                parameter = new NumberParameter<>(ValueType.BOOLEAN, jsonObject);
                break;
            case "color":
                parameter = new ColorParameter(jsonObject);
                break;
            case "enum":
                parameter = new EnumParameter(jsonObject);
                break;
            case "array":
                parameter = new ArrayParameter(jsonObject);
                break;
            default:
                return null;
        }
        // Set after construction because EnumParameter's toValue reads "values" from the stored
        // map.
        parameter.mValue = parameter.toValue(jsonObject.get("value"));
        return parameter;
    }

    /**
     * Fade in percent, 0 to 100.
     */
    public static NumberParameter parameterFade(int value) {
        Map<String, Object> json = new HashMap<>();
        // No valueType is given, so the factory builds an INT NumberParameter.
        json.put("type", "kParameterFade");
        json.put("min", 0);
        json.put("max", 100);
        json.put("value", value);
        return (NumberParameter) parameterJsonObject(json);
    }

    /**
     * Blend mode by index into BlendMode.
     */
    public static EnumParameter parameterBlendmode(int index) {
        // The names are BlendMode's toString values in declaration order, so the index selects by
        // that order.
        List<String> values = new ArrayList<>();
        for (BlendMode mode : BlendMode.values()) {
            values.add(mode.toString());
        }
        Map<String, Object> json = new HashMap<>();
        json.put("type", "kParameterBlendMode");
        json.put("valueType", "enum");
        json.put("values", values);
        // EnumParameter.toValue converts the index to its name, e.g. 0 gives the first mode.
        json.put("value", index);
        return (EnumParameter) parameterJsonObject(json);
    }

    /**
     * Converts a value as given (a JSON value, a number or a name) to this parameter's type.
     */
    abstract T toValue(Object value);

    Object jsonValue(String key) {
        return mJsonObject.get(key);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ValueType getValueType() {
        return mValueType;
    }

    public String getParameterType() {
        return (String) mJsonObject.get("type");
    }

    public T getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        // Converts first, so a value that toValue rejects throws before any observer is notified.
        mValue = toValue(value);
        // setChanged is needed because Observable's notifyObservers does nothing unless the object
        // is marked changed.
        setChanged();
        notifyObservers();
    }

    public int getPriority() {
        Object priority = mJsonObject.get("priority");
        // Any JSON number is cut to an int, e.g. 2.9 gives 2.
        return priority == null ? 0 : ((Number) priority).intValue();
    }

    public boolean isPrivate() {
        // Only a Boolean true counts; the string "true" does not.
        return Boolean.TRUE.equals(mJsonObject.get("private"));
    }

    /**
     * The parameter's JSON entry with its current value.
     */
    public Map<String, Object> getJsonObject() {
        // A new map on each call, so changing it does not touch this parameter; its "value" entry
        // holds the converted value.
        Map<String, Object> json = new HashMap<>(mJsonObject);
        json.put("value", mValue);
        return json;
    }
}
