/*
 * Reproduces a dialog-like activity opened and closed over another activity. Every service intent
 * the analytics library started is then read back, and the test checks that the last one reports
 * the app stopping. The service itself is never run; only the intents recorded by the shadow are
 * inspected.
 */
package com.renlenex.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ServiceHostShadow.class)
public class AppStoppedTest {

    @Test
    public void appStoppedIsSentAfterADialogActivityClosedOverAnother() {
        final Application app = RuntimeEnvironment.getApplication();
        PAanalytics.INSTANCE.init(app, "device-1", "US", "google", 0);
        final ActivityController<Activity> lower = Robolectric.buildActivity(Activity.class).setup();
        // The lower activity stays started while the dialog opens and closes. The app therefore
        // remains visible until the final pause().stop(), and only that step leaves no activity
        // started.
        lower.pause();
        final ActivityController<Activity> dialog = Robolectric.buildActivity(Activity.class).setup();
        dialog.pause();
        lower.resume();
        dialog.stop().destroy();
        lower.pause().stop();

        final List<String> actions = new ArrayList<>();
        // Drains the shadow's queue of started-service intents in start order, until it returns
        // null.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(started.getAction());
        }
        // Only the last action is checked, compared exactly as spelled; the actions before it are
        // not constrained.
        assertEquals("app_stoped", actions.get(actions.size() - 1));
    }
}
