/*
 * Drives the chooser's three gestures. A tap on the photo starts the editor with the photo's path
 * in SelectedImage and logs editor_open with source gallery. A press held for 200 ms shows the
 * full preview, and release hides it. Tapping the camera tile sends a capture request, and the
 * result CameraApp returns leads to the editor with a new non-empty file and source camera.
 */
package com.telnevia.polygon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.telnevia.polygon.activities.PhotoChooserActivity;
import com.telnevia.polygon.activities.PolygonEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import camera.CameraApp;
import mediastore.MediaStoreProvider;

import static com.telnevia.polygon.AppDriver.idle;
import static com.telnevia.polygon.AppDriver.lastEvent;
import static com.telnevia.polygon.AppDriver.picture;
import static com.telnevia.polygon.AppDriver.press;
import static com.telnevia.polygon.AppDriver.release;
import static com.telnevia.polygon.AppDriver.tap;
import static com.telnevia.polygon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap opens the editor, a hold shows the preview, the camera tile takes a picture for the editor. */
@RunWith(RobolectricTestRunner.class)
public class ChooserPickTest {

    @Test
    public void tapHoldAndCamera() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // With only one picture seeded, position 1 is this file.
        File photo = picture(Environment.DIRECTORY_DCIM, "a.jpg", 1000000, Color.RED);
        PhotoChooserActivity chooser = Robolectric.buildActivity(PhotoChooserActivity.class).setup().get();
        RecyclerView grid = chooser.findViewById(R.id.recyclerViewPhotoChooser);
        View cameraTile = grid.findViewHolderForAdapterPosition(0).itemView;
        View photoTile = grid.findViewHolderForAdapterPosition(1).itemView;
        // The tile is tapped only after its thumbnail drawable has been set.
        waitFor("the photo tile", () -> ((ImageView) photoTile.findViewById(R.id.imageViewPhoto)).getDrawable() != null);

        tap(photoTile);
        // Takes this intent off the queue, so the later call returns the one started after the
        // camera result.
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PolygonEffectActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("SelectedImage"));
        assertEquals("editor_open {\"source\":\"gallery\"}", lastEvent());

        View preview = chooser.findViewById(R.id.relativeLayoutShowPhoto);
        // The finger stays down while 200 ms of fake time pass. The preview must be showing by
        // then.
        press(photoTile);
        idle(200);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(((ImageView) chooser.findViewById(R.id.imageViewImage)).getDrawable());
        release(photoTile);
        assertEquals(View.INVISIBLE, preview.getVisibility());

        tap(cameraTile);
        // The camera tile starts its activity for a result, so the request is read from the
        // for-result queue.
        ShadowActivity.IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // CameraApp.capture supplies the result code, and receiveResult delivers it to the chooser
        // without a data intent.
        shadowOf(chooser).receiveResult(capture.intent, CameraApp.capture(chooser, capture.intent), null);
        editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PolygonEffectActivity.class.getName(), editor.getComponent().getClassName());
        File taken = new File(editor.getStringExtra("SelectedImage"));
        // The captured picture is written to the same folder as the seeded photo, DCIM.
        assertEquals(photo.getParent(), taken.getParent());
        assertTrue(taken.length() > 0);
        assertEquals("editor_open {\"source\":\"camera\"}", lastEvent());
    }
}
