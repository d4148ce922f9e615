/*
 * Static helpers that tests call after driving the analytics library, so its queued work has
 * finished before they make assertions. settle drains the loopers and waits for the network pool.
 * nextBatch advances the paused clock across one batch period.
 */
package com.renlenex.analytics;

import android.os.Looper;

import com.renlenex.analytics.networking.ModernAsyncTask;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives the loopers and the network pool the analytics service works on. */
final class AnalyticsTestSupport {

    private AnalyticsTestSupport() {
    }

    /** Runs pending main-looper work, the service's writer thread, and finished HTTP requests. */
    static void settle() throws InterruptedException {
        // Three rounds, because work on one looper can post to another or start an HTTP request
        // whose result is posted back, and a single pass could miss that follow-up work.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            // Polls every 10 ms until the executor has completed every task it accepted. A request
            // that never finishes therefore keeps this loop waiting forever.
            while (ModernAsyncTask.THREAD_POOL_EXECUTOR.getCompletedTaskCount()
                    < ModernAsyncTask.THREAD_POOL_EXECUTOR.getTaskCount()) {
                Thread.sleep(10);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the service's 120 s batch timer fire once and the request it sends finish. */
    static void nextBatch() throws InterruptedException {
        settle();
        // Moves the paused main-looper clock forward 120 s, so messages delayed up to that long
        // run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        settle();
    }
}
