/*
 * Tallies live RCObjects by full class name: the RCObject constructor calls created, a successful
 * dispose calls disposed, and report passes the sorted tally to Debug.Warning.
 */
package com.renlenex.effects.cache;

import com.renlenex.effects.utils.Debug;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the RCObjects that are alive (created and not yet disposed) per class, so that a memory
 * report also shows which objects hold on.
 */
public final class ObjectMonitor {
    private static final ObjectMonitor INSTANCE = new ObjectMonitor();
    /**
     * A TreeMap, so the report lists classes in name order; it is guarded by the synchronized
     * methods.
     */
    private final Map<String, Integer> mAlive = new TreeMap<>();

    private ObjectMonitor() {
    }

    public static ObjectMonitor getInstance() {
        return INSTANCE;
    }

    synchronized void created(RCObject object) {
        count(object, 1);
    }

    synchronized void disposed(RCObject object) {
        count(object, -1);
    }

    private void count(RCObject object, int delta) {
        String name = object.getClass().getName();
        Integer alive = mAlive.get(name);
        // A class seen for the first time adds 0 + delta, so its count starts at 1.
        mAlive.put(name, (alive == null ? 0 : alive) + delta);
    }

    public synchronized void report() {
        Debug.Warning("alive objects: " + mAlive);
    }
}
