/*
 * Drives AsyncNet with Held requests, which block on one shared latch, so every slot they take
 * stays busy until tearDown. The first test fills 50 slots under one tag and queues two more. It
 * cancels one pending request and one running request by id, and expects the other pending one to
 * start. The second test uses a fresh instance made through the private constructor. It checks
 * that cancelByTag on the first of two tags for one request returns within five seconds.
 */
package com.renlenex.common.request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The request queue that the settings API and reports run through: its slots and its cancels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncNetTest {

    /**
     * Counted down in tearDown so every blocked doRequest returns, freeing the shared instance's
     * threads for later tests.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @After
    public void tearDown() {
        release.countDown();
    }

    /** A request that reports its start and then waits for the test. */
    private class Held extends Request<String> {
        final CountDownLatch started = new CountDownLatch(1);

        Held() {
            // No connection is ever made, since doRequest is overridden; the URL only satisfies
            // the constructor.
            super("http://127.0.0.1:1/", null, "GET");
        }

        @Override
        public String doRequest(AsyncNet.AsyncNetTask<String> callbackTask) throws Exception {
            started.countDown();
            release.await();
            return "done";
        }
    }

    @Test
    public void aPendingRequestCancelledByIdFreesItsSlot() throws Exception {
        AsyncNet net = AsyncNet.getInstance();
        List<Held> running = new ArrayList<>();
        // The test takes 50 as the number of slots, so the two requests added below must wait.
        for (int i = 0; i < 50; i++) {
            Held held = new Held();
            running.add(held);
            net.execute(held, "full", null);
        }
        Held cancelled = new Held();
        Held next = new Held();
        net.execute(cancelled, "full", null);
        net.execute(next, "full", null);

        // Cancelling the pending request drops it from the wait; cancelling a running one frees a
        // slot, which next alone may then take.
        net.cancelRequestById(cancelled.getRequestId());
        net.cancelRequestById(running.get(0).getRequestId());
        // Runs anything the cancels posted to the main looper.
        ShadowLooper.idleMainLooper();

        // Bounded wait, so a slot that is never freed fails rather than hangs.
        assertTrue(next.started.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void cancellingTheFirstTagOfARequestSubmittedTwiceEnds() throws Exception {
        Constructor<AsyncNet> constructor = AsyncNet.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // A private instance, because the shared one may still hold slots taken by the other test.
        final AsyncNet net = constructor.newInstance();
        Held held = new Held();
        net.execute(held, "first", null);
        net.execute(held, "second", null);

        // Run on a daemon thread with a bounded join, so a cancel that never returns fails the
        // test without keeping the JVM alive.
        Thread cancel = new Thread(() -> net.cancelByTag("first"));
        cancel.setDaemon(true);
        cancel.start();
        cancel.join(5000);
        assertFalse(cancel.isAlive());
    }
}
