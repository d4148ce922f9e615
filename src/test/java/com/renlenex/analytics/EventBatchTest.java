/*
 * Checks that events survive a refused send and are deleted only after an accepted one. Two events
 * first go to a server that answers with an error status. The endpoint then switches to an
 * accepting server, which must receive both events once, and a further period must send nothing.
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

import localserver.AnalyticsServer;
import localserver.LocalServer;

import static com.renlenex.analytics.AnalyticsTestSupport.nextBatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class EventBatchTest {

    private AnalyticsServer server;
    private LocalServer refusing;

    @After
    public void tearDown() {
        server.stop();
        refusing.stop();
    }

    @Test
    public void eventsArePostedInABatchAndDeletedOnlyAfterAnOkAnswer() throws Exception {
        server = new AnalyticsServer();
        refusing = new LocalServer() {
            @Override
            protected String answer(Received request) {
                // Any answer without an OK status counts as a refusal.
                return "{\"status\":\"ERROR\"}";
            }
        };
        PAanalytics.INSTANCE.init(RuntimeEnvironment.getApplication(), "device-1", "US", "google", 0);
        PAanalytics.INSTANCE.setEndpoint(refusing.url());
        final AnalyticsEvent saved = new AnalyticsEvent("Photo_Saved") {};
        // The parameter should arrive in the event's data object as the number 40.
        saved.addParam("fade", 40);
        PAanalytics.INSTANCE.logEvent(saved);
        PAanalytics.INSTANCE.logTimedEvent(new AnalyticsEvent("editor_session") {}, 7L);
        // One batch period against the refusing server.
        nextBatch();
        // Exactly one POST reached it; the events it carried must still be stored afterwards.
        assertEquals(1, refusing.received.size());

        // Switched after init; the same stored events should now go to the accepting server.
        PAanalytics.INSTANCE.setEndpoint(server.url());
        nextBatch();
        // Both events arrive together in one retried batch.
        assertEquals(1, server.items.size());
        final JSONObject item = server.items.get(0);
        assertTrue(item.getJSONObject("header").getString("session_id").endsWith("_device-1"));
        final JSONArray events = item.getJSONArray("events");
        JSONObject savedItem = null;
        JSONObject timedItem = null;
        for (int i = 0; i < events.length(); i++) {
            final JSONObject event = events.getJSONObject(i);
            // Logged as "Photo_Saved" but matched here as "photo_saved": the event type arrives
            // lowercased.
            if ("photo_saved".equals(event.getString("event_type"))) savedItem = event;
            if ("editor_session".equals(event.getString("event_type"))) timedItem = event;
        }
        assertEquals(40, savedItem.getJSONObject("data").getInt("fade"));
        // The 7 passed to logTimedEvent is posted as the event's duration.
        assertEquals(7, timedItem.getLong("duration"));

        // A third period must send nothing. One request in total shows the accepted events were
        // deleted and no work was left pending.
        nextBatch();
        assertEquals(1, server.received.size());
    }
}
