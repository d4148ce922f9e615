/*
 * Checks the share screen's two exits. OK starts the photo chooser with FLAG_ACTIVITY_CLEAR_TOP,
 * logs share_closed with destination chooser and stays disabled until the screen pauses and
 * resumes. Back finishes the screen and logs destination editor.
 */
package com.telnevia.polygon;

import android.content.Intent;
import android.view.View;

import com.telnevia.polygon.activities.PhotoChooserActivity;
import com.telnevia.polygon.activities.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.lastEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OK returns to the chooser, back returns to the editor. */
@RunWith(RobolectricTestRunner.class)
public class ShareCloseTest {

    @Test
    public void okReturnsToChooserAndBackCloses() {
        // setup takes the activity through create, start and resume, so both buttons exist before
        // they are looked up. No file is created at the image path for this test.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app(), ShareActivity.class).putExtra("PolygonImage", "/sdcard/Pictures/polygon_1.jpg")).setup();
        ShareActivity share = controller.get();

        View ok = share.findViewById(R.id.imageButtonOKShare);
        ok.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(PhotoChooserActivity.class.getName(), chooser.getComponent().getClassName());
        // The flag is tested as one bit of a mask, so other flags on the intent do not matter.
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("share_closed {\"destination\":\"chooser\"}", lastEvent());
        // After the tap OK is disabled, so a second tap before a pause and resume finds the button
        // off.
        assertFalse(ok.isEnabled());
        controller.pause().resume();
        assertTrue(ok.isEnabled());

        // Back is pressed on the same instance after the resume. It finishes the screen instead of
        // starting anything.
        share.findViewById(R.id.imageButtonBackShare).performClick();
        assertTrue(share.isFinishing());
        assertEquals("share_closed {\"destination\":\"editor\"}", lastEvent());
    }
}
