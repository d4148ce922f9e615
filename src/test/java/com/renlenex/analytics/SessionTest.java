/*
 * Checks how sessions continue, with a session timeout of 2. Calling startSession right after
 * stopSession keeps the session in which app_install was posted. Calling it after 2.1 s of idle
 * opens a new one. Each posted event_type is mapped to the session_id in the header of the item
 * that carried it, and then the sessions are compared.
 */
package com.renlenex.analytics;

import android.app.Application;

import com.renlenex.analytics.event.AnalyticsEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import localserver.AnalyticsServer;

import static com.renlenex.analytics.AnalyticsTestSupport.nextBatch;
import static com.renlenex.analytics.AnalyticsTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class SessionTest {

    private AnalyticsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startSessionContinuesWithinTheTimeoutAndOpensANewOneAfterIt() throws Exception {
        server = new AnalyticsServer();
        final PAanalytics analytics = PAanalytics.INSTANCE;
        analytics.init(RuntimeEnvironment.getApplication(), "device-1", "US", "google", 0);
        analytics.setEndpoint(server.url());
        // Read as seconds: the 2100 ms sleep below is meant to pass just beyond it.
        analytics.setSessionTimeOut(2);
        analytics.stopSession();
        // Starting again with no idle gap keeps the session, so within_timeout should share it.
        analytics.startSession();
        analytics.logEvent(new AnalyticsEvent("within_timeout") {});
        // Lets within_timeout be handled while the first session is still current, before the idle
        // wait begins.
        settle();
        Thread.sleep(2100);
        analytics.startSession();
        analytics.logEvent(new AnalyticsEvent("after_timeout") {});
        nextBatch();

        final Map<String, String> sessionOf = new HashMap<>();
        // The session comes from the item's header, so all events in one item share it; an event
        // type posted twice keeps the session of the last item that had it.
        for (JSONObject item : server.items) {
            final JSONArray events = item.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                sessionOf.put(events.getJSONObject(i).getString("event_type"),
                        item.getJSONObject("header").getString("session_id"));
            }
        }
        // app_install is expected from init on the test's fresh application.
        assertEquals(sessionOf.get("app_install"), sessionOf.get("within_timeout"));
        assertNotEquals(sessionOf.get("app_install"), sessionOf.get("after_timeout"));
    }
}
