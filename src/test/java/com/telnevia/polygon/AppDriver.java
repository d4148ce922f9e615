/*
 * Shared helpers that act as the user and the device under Robolectric. They write pictures to
 * emulated public storage, read logged analytics events back from the services the app started,
 * run the paused main looper, open the screen an activity just requested, send touches, and
 * register a fake app that accepts images. They keep no state of their own. Everything goes
 * through Robolectric's shadows of the application, the main looper and the package manager, so
 * each helper sees only the current test's environment.
 */
package com.telnevia.polygon;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests and the start run do as the user and as the device. */
final class AppDriver {

    /** Writes a picture into a public folder (e.g. DCIM) with the given last-modified time. */
    static File picture(String folder, String name, long modified, int color) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        // Creates the folder on first use. mkdirs returns false when the folder already exists,
        // and that result is ignored.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only names ending in .png are written as PNG. Every other name, including .gif, is
            // written as JPEG at quality 90.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after writing, because the write itself would change the time. Tests pass rising
        // values such as 1000000 then 2000000 to fix the newest-first order.
        file.setLastModified(modified);
        return file;
    }

    /** The analytics events logged so far, each as "event_id {params}". */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Each logged event shows up as a started service with the action below. lastEvent depends
        // on this list keeping start order.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if ("renlenex.analytics.log.event.action".equals(intent.getAction())) {
                // The data extra holds the params as JSON, which gives entries like editor_open
                // {"source":"gallery"}.
                events.add(intent.getStringExtra("event_id") + " " + intent.getStringExtra("data"));
            }
        }
        return events;
    }

    static String lastEvent() {
        List<String> events = events();
        // Throws IndexOutOfBoundsException when nothing has been logged yet.
        return events.get(events.size() - 1);
    }

    static void idle(long millis) {
        // Moves the looper's fake clock forward by millis and runs every task due by then. Callers
        // use it for timed steps such as the 800 ms splash wait and the 200 ms hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds (background work such as loading or rendering). */
    static void waitFor(String what, BooleanSupplier done) {
        // The 20 s deadline uses the real clock, because the awaited work may run on threads that
        // the looper's fake clock doesn't drive.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs the tasks posted to the main thread so results sent back from background work
            // get applied, then sleeps 10 ms so that work can move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen that from asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // Takes and removes the next started-activity intent, so a second call sees the one after
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the target with the same intent so its extras reach it, and takes it through
        // create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
    }

    static void release(View view) {
        touch(view, MotionEvent.ACTION_UP);
    }

    static void tap(View view) {
        press(view);
        release(view);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single touch at (1,1), with down time and event time both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        // Idles after each event so anything the touch posted runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app with an activity that takes pictures sent to it. */
    static void acceptImages(String packageName) {
        // The fake activity's class name is the package name plus .Share.
        ComponentName activity = new ComponentName(packageName, packageName + ".Share");
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        // addActivityIfNotPresent leaves an existing entry alone, so repeated calls are harmless.
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // Matches any image MIME type. The checked exception is turned into an AssertionError.
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // Once this filter is in place, ACTION_SEND intents for images resolve to the fake
        // activity.
        packages.addIntentFilterForActivity(activity, filter);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
