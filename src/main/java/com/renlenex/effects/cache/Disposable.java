/*
 * Contract for objects freed explicitly; RCObject implements it with a one-time dispose.
 */
package com.renlenex.effects.cache;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
