/*
 * Builds value-compared cache keys by snapshotting mutable inputs at creation, so later changes to
 * a source point, list or parameter leave an existing key unchanged. Maps are copied into a
 * TreeMap with string keys, which makes equality independent of the source map's type and
 * iteration order.
 */
package com.renlenex.effects.cache;

import android.graphics.Point;

import com.renlenex.effects.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cache key compared by value. A point is taken by its coordinates, a list of hashes in order, a
 * parameter map by each name and that parameter's value at the time of the call (so a changed
 * value gives another hash); strings, numbers and classes by equals, and images (ImageData,
 * Bitmap) by identity.
 */
public final class Hash {
    private final Object value;

    private Hash(Object value) {
        this.value = value;
    }

    public static Hash with(Object object) {
        if (object instanceof Point) {
            // Copied because Point is mutable and its equals compares x and y.
            return new Hash(new Point((Point) object));
        }
        if (object instanceof List) {
            // Shallow copy: the elements are kept as they are, so equality relies on their own
            // equals.
            return new Hash(new ArrayList<>((List<?>) object));
        }
        if (object instanceof Map) {
            Map<String, Object> snapshot = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                // Taking getValue now, rather than keeping the Parameter, means the key holds a
                // value instead of a live object.
                Object v = entry.getValue() instanceof Parameter ? ((Parameter<?>) entry.getValue()).getValue() : entry.getValue();
                snapshot.put(String.valueOf(entry.getKey()), v instanceof List ? new ArrayList<>((List<?>) v) : v);
            }
            return new Hash(snapshot);
        }
        return new Hash(object);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Hash && (value == null ? ((Hash) o).value == null : value.equals(((Hash) o).value));
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return "Hash(" + value + ")";
    }
}
