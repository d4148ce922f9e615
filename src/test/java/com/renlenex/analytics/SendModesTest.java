/*
 * Checks two sending switches of the PAanalytics singleton against a local AnalyticsServer. While
 * configuration from the server is off, a batch tick posts nothing, and turning it on lets the
 * next tick post one item. With debug and direct-send modes on, one logged event is then posted at
 * once as its own item, and its header carries debug true. Counts are read from server.received
 * and parsed JSON bodies from server.items, whose order follows the order of the posts.
 */
package com.renlenex.analytics;

import android.app.Application;

import com.renlenex.analytics.event.AnalyticsEvent;

import org.json.JSONObject;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class SendModesTest {

    private AnalyticsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configurableStopsBatchesAndDirectModePostsEachEventWithDebugHeader() throws Exception {
        server = new AnalyticsServer();
        final PAanalytics analytics = PAanalytics.INSTANCE;
        analytics.init(RuntimeEnvironment.getApplication(), "device-1", "US", "google", 0);
        analytics.setEndpoint(server.url());
        analytics.setConfigurableFromServer(false);
        // Configurable is off here, so the expected count of zero shows the tick was held back
        // rather than sent empty.
        nextBatch();
        assertEquals(0, server.received.size());

        analytics.setConfigurableFromServer(true);
        nextBatch();
        // A single item holds everything queued since init, in one post.
        assertEquals(1, server.received.size());

        analytics.setDebugMode(true);
        analytics.setDirectSendMode(true);
        final AnalyticsEvent event = new AnalyticsEvent("filter_applied") {};
        event.addParam("name", "polygon");
        analytics.logEvent(event);
        // settle, not nextBatch: the second item must come without a batch tick, which is what
        // direct mode adds.
        settle();
        assertEquals(2, server.received.size());
        // Index 1 is the direct post, because index 0 is the earlier batch.
        final JSONObject item = server.items.get(1);
        assertTrue(item.getJSONObject("header").getBoolean("debug"));
        final JSONObject posted = item.getJSONArray("events").getJSONObject(0);
        assertEquals("filter_applied", posted.getString("event_type"));
        assertEquals("polygon", posted.getJSONObject("data").getString("name"));
        // A plain logged event carries no duration field.
        assertFalse(posted.has("duration"));
    }
}
