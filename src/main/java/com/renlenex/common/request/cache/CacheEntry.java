/*
 * Package-private fields let CacheManager set data and time on put; validPeriod is fixed at
 * construction.
 */
package com.renlenex.common.request.cache;

/**
 * A cached answer under its key (the request URL), with the time it was stored and the age a
 * request still accepts.
 */
public class CacheEntry<T> {
    String key;
    T data;
    long time;
    final long validPeriod;

    public CacheEntry(long validPeriod) {
        this.validPeriod = validPeriod;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
