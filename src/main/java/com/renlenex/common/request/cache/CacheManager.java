/*
 * Keeps request answers in one synchronized map keyed by URL; put stamps the entry with the
 * current time, and get compares that stamp with the caller's validPeriod.
 */
package com.renlenex.common.request.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide in-memory cache of request answers.
 */
public class CacheManager {

    private static CacheManager instance;

    private final Map<String, CacheEntry<?>> entries = new HashMap<String, CacheEntry<?>>();

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * The answer stored under the entry's key, or null if there is none or it is older than the
     * entry's valid period.
     */
    public synchronized <T> T get(CacheEntry<T> entry) {
        CacheEntry<?> stored = entries.get(entry.key);
        // Age is checked against the asking entry's period, e.g. an answer stored at 1000 ms with
        // period 500, read at 1600 ms, has age 600 and misses.
        if (stored == null || System.currentTimeMillis() - stored.time > entry.validPeriod) {
            return null;
        }
        return (T) stored.data;
    }

    public synchronized <T> void put(CacheEntry<T> entry, T data) {
        entry.data = data;
        entry.time = System.currentTimeMillis();
        entries.put(entry.key, entry);
    }
}
