/*
 * Opens the editor on one seeded photo and presses OK without changing anything. The save event
 * must carry the defaults: density 50, fade 50 and blend mode Normal. The share screen must be
 * started with a saved file under Pictures that is 320 px wide, and back must finish the editor.
 */
package com.telnevia.polygon;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.telnevia.polygon.activities.PolygonEffectActivity;
import com.telnevia.polygon.activities.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.lastEvent;
import static com.telnevia.polygon.AppDriver.picture;
import static com.telnevia.polygon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OK saves the result and opens the share screen with it; back closes the editor. */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveTest {

    @Test
    public void okSavesAndShares() throws Exception {
        File photo = picture(Environment.DIRECTORY_DCIM, "a.jpg", 1000000, Color.RED);
        PolygonEffectActivity editor = Robolectric.buildActivity(PolygonEffectActivity.class,
                new Intent(app(), PolygonEffectActivity.class).putExtra("SelectedImage", photo.getPath())).setup().get();

        editor.findViewById(R.id.imageButtonOKEffect).performClick();
        // The event is already logged when the click returns, before the share screen has started.
        assertEquals("editor_save {\"density\":50,\"fade\":50,\"blend_mode\":\"Normal\"}", lastEvent());
        // The file is saved in the background. peek waits without consuming the intent, so the
        // next line can take it.
        waitFor("the share screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String saved = share.getStringExtra("PolygonImage");
        // The result goes to the public Pictures folder, not the photo's own DCIM folder.
        assertTrue(saved.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the image size, without decoding any pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, bounds);
        // 320 is the width of the pictures AppDriver writes, so the saved result keeps the source
        // width.
        assertEquals(320, bounds.outWidth);

        editor.findViewById(R.id.imageButtonBackEffect).performClick();
        // Back finishes the editor rather than starting another screen.
        assertTrue(editor.isFinishing());
    }
}
