/*
 * Starts whatever activity the manifest marks as launcher and checks the splash timing. Nothing is
 * started 799 ms after creation, the photo chooser starts at 800 ms, and the splash finishes only
 * when it is paused, not when it starts the chooser.
 */
package com.telnevia.polygon;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.telnevia.polygon.activities.PhotoChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher starts the splash inside the app's Application; the chooser follows after 800 ms. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensSplashThenChooser() throws Exception {
        assertTrue(app() instanceof PolygonApplication);
        // The launcher class is read from the package's launch intent, not named in the test, so
        // the test follows the manifest.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // The clock is read before setup, so the delay counts from before the splash is built. For
        // example, created 1000 and now 1020 gives idle(779), which lands on 1799.
        long created = SystemClock.uptimeMillis();
        ActivityController<Activity> splash = Robolectric.buildActivity(launcher, launch).setup();

        idle(created + 799 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        idle(1);
        assertEquals(PhotoChooserActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        // Starting the chooser alone leaves the splash running. Finishing happens on pause.
        assertFalse(splash.get().isFinishing());
        splash.pause();
        assertTrue(splash.get().isFinishing());
    }
}
