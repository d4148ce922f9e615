/*
 * Simulates an upgrade. The installed version code is set to 3 while preferences already store 2.
 * After one batch, the test checks that the payload holds app_update and not app_install. It also
 * checks the update attributes, the header version, and that the stored code was rewritten to 3.
 */
package com.renlenex.analytics;

import android.app.Application;
import android.content.Context;

import com.renlenex.analytics.services.PAanalyticsService;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class AppUpdateTest {

    private AnalyticsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void olderStoredVersionPostsUpdateEventAndStoresNewVersion() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Changes the version code the package manager reports for this app, without a real
        // install.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        // A stored code lower than the installed one is what makes this start an update instead of
        // a first start. commit() writes synchronously, so the value is in place before init reads
        // it.
        app.getSharedPreferences(PAanalyticsService.ANALYTICS_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(PAanalyticsService.APP_VERSION_CODE_KEY, 2).commit();
        server = new AnalyticsServer();
        PAanalytics.INSTANCE.init(app, "device-1", "US", "google", 0);
        PAanalytics.INSTANCE.setEndpoint(server.url());
        // One batch period runs, then the request finishes.
        nextBatch();

        final JSONObject item = server.items.get(0);
        final List<String> events = new ArrayList<>();
        final JSONArray eventsArr = item.getJSONArray("events");
        for (int i = 0; i < eventsArr.length(); i++) {
            events.add(eventsArr.getJSONObject(i).getString("event_type"));
        }
        assertTrue(events.contains("app_update"));
        // An update must not also be reported as an install.
        assertFalse(events.contains("app_install"));
        final List<String> names = new ArrayList<>();
        final JSONArray attributes = item.getJSONArray("attributes");
        for (int i = 0; i < attributes.length(); i++) {
            names.add(attributes.getJSONObject(i).getString("name"));
        }
        assertTrue(names.containsAll(Arrays.asList("latest_update_date", "app_version", "version",
                "os_version", "country_code", "language_code")));
        // install_date belongs only to the first-start attributes, so it must be absent here.
        assertFalse(names.contains("install_date"));
        // The header carries the installed version code as the string "3".
        assertEquals("3", item.getJSONObject("header").getString("version"));
        // After the run the stored code matches the installed one.
        assertEquals(3, app.getSharedPreferences(PAanalyticsService.ANALYTICS_PREFERENCES, Context.MODE_PRIVATE)
                .getInt(PAanalyticsService.APP_VERSION_CODE_KEY, 0));
    }
}
