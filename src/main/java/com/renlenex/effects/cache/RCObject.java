/*
 * Reference-counted base that ties an object's lifetime to retain and release, and reports
 * creation and successful disposal to ObjectMonitor. Subclasses supply free, which decides whether
 * disposal succeeded.
 */
package com.renlenex.effects.cache;

import java.util.Observable;

/**
 * Reference-counted object. It starts with one reference; release() drops one and disposes the
 * object at zero. dispose() frees it at once, whatever the count, and only once: a disposed object
 * ignores release() and dispose(). Memory the object adds or frees is reported to the
 * MemoryNotificationCenter under its class name.
 */
public abstract class RCObject extends Observable implements Disposable {
    private int mRefCount = 1;
    private boolean mDisposed;

    public RCObject() {
        ObjectMonitor.getInstance().created(this);
    }

    public synchronized void retain() {
        mRefCount++;
    }

    public synchronized void release() {
        if (mDisposed)
            return;
        // E.g. one retain brings the count to 2, the first release brings it to 1, and the second
        // brings it to 0, which disposes.
        if (--mRefCount <= 0)
            dispose();
    }

    @Override
    public final synchronized void dispose() {
        if (!mDisposed) {
            // If free returns false, the object stays undisposed, so a later dispose or release
            // tries free again.
            mDisposed = free();
            // Counted only on success, so ObjectMonitor lowers a class's count once per object.
            if (mDisposed)
                ObjectMonitor.getInstance().disposed(this);
        }
    }

    @Override
    public synchronized boolean isDisposed() {
        return mDisposed;
    }

    /**
     * Releases what the object holds, including the memory it added. Returns whether it is now
     * disposed.
     */
    protected abstract boolean free();

    /**
     * Whether free() completes later on another thread.
     */
    public boolean isAsyncFree() {
        return false;
    }

    protected void addSelfMemorySize(int sizeInBytes) {
        MemoryNotificationCenter.getInstance().requestMemory(getClass().getSimpleName(), sizeInBytes);
    }

    protected void freeSelfMemorySize(int sizeInBytes) {
        MemoryNotificationCenter.getInstance().freeMemory(getClass().getSimpleName(), sizeInBytes);
    }
}
