/*
 * Launches SaveExportActivity through Robolectric and checks the setup it takes from intent
 * extras. It expects a SaveExportFragment under the tag export_fragment_tag in si_ui_export_frame,
 * with the path passed in its arguments. fixOrientation true must request sensor orientation, and
 * false must leave the declared one. It also checks that a downward drag finishes the activity
 * with the slide-out exit animation only after it passes 20 px.
 */
package com.renlenex.commonsui.share;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;

import com.renlenex.commonsui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveExportActivityTest {

    private static SaveExportActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the fragment is
        // already attached.
        return Robolectric.buildActivity(SaveExportActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithItsFragmentAndClosesOnADownwardSwipe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveExportActivity.class)
                .putExtra("fixOrientation", true).putExtra("path", "/sdcard/a.jpg");
        SaveExportActivity activity = open(intent);

        Fragment fragment = activity.getFragmentManager().findFragmentByTag("export_fragment_tag");
        assertTrue(fragment instanceof SaveExportFragment);
        assertEquals(R.id.si_ui_export_frame, fragment.getId());
        assertEquals("/sdcard/a.jpg", fragment.getArguments().getString("path"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // The swipe starts at y 100.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        // At y 120 the drag is 20 px, which must not yet finish the activity.
        activity.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 120, 0));
        assertFalse(activity.isFinishing());
        // At y 121, 21 px below the start, the activity must finish, so the limit lies between 20
        // and 21.
        activity.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 121, 0));
        assertTrue(activity.isFinishing());
        // The shadow records the exit animation that was passed to overridePendingTransition.
        assertEquals(R.anim.slide_out_to_bottom, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void withoutFixOrientationTheDeclaredOrientationStays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveExportActivity.class)
                .putExtra("fixOrientation", false);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, open(intent).getRequestedOrientation());
    }
}
