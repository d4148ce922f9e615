/*
 * Checks that an event logged while a send is still in flight is not lost. The server holds its
 * first answer on a latch. The test logs an event during that time and lets another batch period
 * pass, then releases the answer and checks that some later POST contains the event.
 */
package com.renlenex.analytics;

import android.app.Application;
import android.os.Looper;

import com.renlenex.analytics.event.AnalyticsEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import localserver.AnalyticsServer;

import static com.renlenex.analytics.AnalyticsTestSupport.nextBatch;
import static com.renlenex.analytics.AnalyticsTestSupport.settle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class BatchDuringSendTest {

    /**
     * Blocks the server's answer until released. tearDown counts it down too, so a failing test
     * does not leave the server thread waiting.
     */
    private final CountDownLatch answer = new CountDownLatch(1);
    private AnalyticsServer server;

    @After
    public void tearDown() {
        answer.countDown();
        server.stop();
    }

    @Test
    public void eventsBatchedWhileASendRunsAreKeptUntilSent() throws Exception {
        server = new AnalyticsServer() {
            @Override
            protected String answer(Received request) {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.answer(request);
            }
        };
        PAanalytics.INSTANCE.init(RuntimeEnvironment.getApplication(), "device-1", "US", "google", 0);
        PAanalytics.INSTANCE.setEndpoint(server.url());
        settle();
        // The first timer fires, and its request now hangs on the latch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // Logged while that first request is still unanswered.
        PAanalytics.INSTANCE.logEvent(new AnalyticsEvent("late") {});
        // The loopers are idled by hand instead of calling settle, which would spin forever
        // waiting on the blocked request in the network pool.
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // A second timer period passes while the first send is still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // Releasing the answer lets the blocked request finish before nextBatch waits on the pool.
        answer.countDown();
        nextBatch();

        boolean sent = false;
        for (JSONObject item : server.items) {
            // Scans every POST, since the event may arrive in any of them; items without an events
            // array are skipped.
            sent |= item.optJSONArray("events") != null && item.getJSONArray("events").toString().contains("\"late\"");
        }
        assertTrue(sent);
    }
}
