/*
 * Hands runnables from any thread to executeAll, which drains them in batches.
 */
package com.renlenex.effects.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnables kept until executeAll runs them in order. A runnable may queue more; those wait for
 * the next executeAll.
 */
public class RunnableQueue {
    private final List<Runnable> queue = new ArrayList<>();

    public synchronized void queue(Runnable runnable) {
        queue.add(runnable);
    }

    public void executeAll() {
        List<Runnable> runnables;
        // The batch is copied and cleared under the lock, so runnables run without holding it and
        // queue calls never wait on them.
        synchronized (this) {
            runnables = new ArrayList<>(queue);
            queue.clear();
        }
        // If a runnable throws, the rest of this batch is lost, because it was already cleared
        // from the queue.
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }
}
