/*
 * Checks that destroying PAanalyticsService through ServiceHostShadow ends the thread named
 * EventLoggingThread and stops batch posts. After destroy, the thread must die within two seconds,
 * and a batch tick must send nothing to the local server.
 */
package com.renlenex.analytics;

import android.app.Application;

import com.renlenex.analytics.services.PAanalyticsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.AnalyticsServer;

import static com.renlenex.analytics.AnalyticsTestSupport.nextBatch;
import static com.renlenex.analytics.AnalyticsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class ServiceDestroyTest {

    private AnalyticsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void destroyEndsTheLoggingThreadAndTheBatchTimer() throws Exception {
        server = new AnalyticsServer();
        PAanalytics.INSTANCE.init(RuntimeEnvironment.getApplication(), "device-1", "US", "google", 0);
        PAanalytics.INSTANCE.setEndpoint(server.url());
        // Lets the shadow's queued deliveries create the service, so the logging thread exists
        // before it is looked up.
        settle();
        final Thread loggingThread = thread("EventLoggingThread");
        ServiceHostShadow.destroy(PAanalyticsService.class);
        // The join is bounded, so a thread that never ends fails the assertion below instead of
        // hanging the run.
        loggingThread.join(2000);
        assertFalse(loggingThread.isAlive());
        nextBatch();
        assertEquals(0, server.received.size());
    }

    /**
     * Returns the first live thread whose name matches exactly, in whatever order the stack trace
     * map yields; if none matches it throws AssertionError, which fails the test.
     */
    private static Thread thread(String name) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName())) {
                return thread;
            }
        }
        throw new AssertionError("no thread " + name);
    }
}
