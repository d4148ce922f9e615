/*
 * Sets two attributes, a user id, one segment and one experiment before the first batch goes out.
 * The test then checks where each lands in the posted item: user id, segments and experiments in
 * the header, the attributes in the attributes array with their type tags.
 */
package com.renlenex.analytics;

import android.app.Application;

import com.renlenex.analytics.data.Attribute;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import localserver.AnalyticsServer;

import static com.renlenex.analytics.AnalyticsTestSupport.nextBatch;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class AttributesHeaderTest {

    private AnalyticsServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void attributesUserSegmentAndExperimentsArePosted() throws Exception {
        server = new AnalyticsServer();
        final PAanalytics analytics = PAanalytics.INSTANCE;
        analytics.init(RuntimeEnvironment.getApplication(), "device-1", "US", "google", 0);
        analytics.setEndpoint(server.url());
        // The incremental type is posted as "$inc", and the value 5 stays numeric.
        analytics.logAttribute(new Attribute().setAttributeName("coins")
                .setAttributeType(analytics.INCREMENTAL_ATTRIBUTE_TYPE).setAttributeValue(5));
        // No type is set, and the assertion below shows such an attribute is posted as
        // "$overwrite".
        analytics.logAttribute(new Attribute().setAttributeName("level").setAttributeValue("gold"));
        // All three are set before the first timer fires, so that first batch already carries
        // them.
        analytics.setUserId(42);
        analytics.setSegment(Collections.singletonList("beta"));
        analytics.setExperiments(Collections.singletonList(new Experiment("color", "blue")));
        nextBatch();

        final JSONObject item = server.items.get(0);
        final JSONObject header = item.getJSONObject("header");
        assertEquals(42, header.getLong("user_id"));
        assertEquals("beta", header.getJSONArray("segments").getString(0));
        final JSONObject experiment = header.getJSONArray("experiments").getJSONObject(0);
        assertEquals("color", experiment.getString("name"));
        assertEquals("blue", experiment.getString("variant"));
        // Attributes are matched by name because their order is not fixed. A missing one stays
        // null, and the later getString call then throws and fails the test.
        JSONObject coins = null;
        JSONObject level = null;
        final JSONArray attributes = item.getJSONArray("attributes");
        for (int i = 0; i < attributes.length(); i++) {
            final JSONObject attribute = attributes.getJSONObject(i);
            if ("coins".equals(attribute.getString("name"))) coins = attribute;
            if ("level".equals(attribute.getString("name"))) level = attribute;
        }
        assertEquals("$inc", coins.getString("type"));
        assertEquals(5, coins.getInt("value"));
        assertEquals("$overwrite", level.getString("type"));
        assertEquals("gold", level.getString("value"));
    }
}
