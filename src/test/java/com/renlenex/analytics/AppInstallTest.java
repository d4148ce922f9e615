/*
 * Checks the first start of a fresh install. The test inits analytics, points it at a local
 * server, lets one batch period pass, then parses the single POSTed item. It asserts the header
 * fields, the presence of an app_install event and the list of default attribute names.
 */
package com.renlenex.analytics;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.AnalyticsServer;

import static com.renlenex.analytics.AnalyticsTestSupport.nextBatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class AppInstallTest {

    private AnalyticsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartPostsInstallEventWithDefaultAttributes() throws Exception {
        server = new AnalyticsServer();
        // Robolectric starts with empty preferences, so no stored version code exists and this
        // start counts as the first one.
        PAanalytics.INSTANCE.init(RuntimeEnvironment.getApplication(), "device-1", "US", "google", 0);
        // Set after init, because before init this call throws; the first batch is therefore sent
        // to the local server.
        PAanalytics.INSTANCE.setEndpoint(server.url());
        // Nothing is posted before the 120 s batch timer fires, so the clock has to be advanced.
        nextBatch();

        // Exactly one POST body arrived: all first-start data is sent in one batch.
        assertEquals(1, server.items.size());
        final JSONObject item = server.items.get(0);
        final JSONObject header = item.getJSONObject("header");
        assertEquals("device-1", header.getString("device_id"));
        assertEquals("US", header.getString("country_code"));
        assertEquals("google", header.getString("market"));
        // Only the suffix is fixed; the part before the underscore is not checked.
        assertTrue(header.getString("session_id").endsWith("_device-1"));
        final List<String> events = new ArrayList<>();
        final JSONArray eventsArr = item.getJSONArray("events");
        for (int i = 0; i < eventsArr.length(); i++) {
            events.add(eventsArr.getJSONObject(i).getString("event_type"));
        }
        assertTrue(events.contains("app_install"));
        final List<String> names = new ArrayList<>();
        final JSONArray attributes = item.getJSONArray("attributes");
        for (int i = 0; i < attributes.length(); i++) {
            names.add(attributes.getJSONObject(i).getString("name"));
        }
        // containsAll ignores order and allows extra attributes, so only the absence of a listed
        // name fails the test.
        assertTrue(names.containsAll(Arrays.asList("app_version", "version", "os_version", "country_code",
                "language_code", "app", "device_id", "install_date", "platform", "device_model",
                "manufacturer", "screen_resolution_x", "screen_resolution_y", "dpi")));
    }
}
