/*
 * Checks where the QA dump goes. After init, the test sends the QA request broadcast and checks
 * that the dump file appears in the app's private files directory and not on shared external
 * storage.
 */
package com.renlenex.analytics;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.renlenex.analytics.services.PAanalyticsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import static com.renlenex.analytics.AnalyticsTestSupport.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class QaDumpTest {

    @Test
    public void testRequestDumpStaysInAppPrivateStorage() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs inline on the calling thread, so the dump is already written when
        // the broadcast handling returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PAanalytics.INSTANCE.init(app, "device-1", "US", "google", 0);
        settle();
        // The broadcast action the analytics service listens for to write its dump.
        app.sendBroadcast(new Intent(PAanalyticsService.RENLENEX_QA_TESTING_REQUEST_ACTION));
        settle();

        final String name = app.getPackageName() + "_qa_test_events.txt";
        // The dump must not appear on shared external storage; it belongs only under getFilesDir.
        assertFalse(new File(Environment.getExternalStorageDirectory(), name).exists());
        assertTrue(new File(app.getFilesDir(), name).exists());
    }
}
