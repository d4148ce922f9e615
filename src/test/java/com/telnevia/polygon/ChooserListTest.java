/*
 * Checks the photo chooser's list against the fake media store. Paths are newest first by
 * last-modified time, GIFs are left out, and the adapter counts a camera tile at position 0. The
 * list is read again on resume, and a file deleted from disk is dropped even though its media row
 * remains.
 */
package com.telnevia.polygon;

import android.Manifest;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.telnevia.polygon.activities.PhotoChooserActivity;
import com.telnevia.polygon.adapters.PhotoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import mediastore.MediaStoreProvider;

import static com.telnevia.polygon.AppDriver.app;
import static com.telnevia.polygon.AppDriver.picture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chooser lists the device's pictures newest first, GIFs left out, the camera tile first. */
@RunWith(RobolectricTestRunner.class)
public class ChooserListTest {

    @Test
    public void listsPicturesNewestFirstAndPutsAddedOnesFirst() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With timestamps 1000000 < 2000000 < 3000000, c.gif is the newest. Its absence shows GIFs
        // are filtered out, not just sorted last.
        File oldest = picture(Environment.DIRECTORY_DCIM, "a.jpg", 1000000, Color.RED);
        File newer = picture(Environment.DIRECTORY_PICTURES, "b.png", 2000000, Color.GREEN);
        picture(Environment.DIRECTORY_DCIM, "c.gif", 3000000, Color.BLUE);

        ActivityController<PhotoChooserActivity> chooser = Robolectric.buildActivity(PhotoChooserActivity.class).setup();
        RecyclerView grid = chooser.get().findViewById(R.id.recyclerViewPhotoChooser);
        PhotoAdapter adapter = (PhotoAdapter) grid.getAdapter();
        // b.png is in Pictures and a.jpg in DCIM, so both folders are read.
        assertEquals(Arrays.asList(newer.getPath(), oldest.getPath()), adapter.photoPaths);
        // Two photos plus the camera tile make 3.
        assertEquals(3, adapter.getItemCount());
        ImageView cameraTile = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewPhoto);
        assertEquals(R.drawable.camera, shadowOf(cameraTile.getDrawable()).getCreatedFromResId());

        // d.jpg has timestamp 4000000, the newest, so it must come first after resume.
        File added = picture(Environment.DIRECTORY_DCIM, "d.jpg", 4000000, Color.YELLOW);
        // Pausing and resuming stands for coming back to the screen. The same adapter's list must
        // now hold the new file.
        chooser.pause().resume();
        assertEquals(Arrays.asList(added.getPath(), newer.getPath(), oldest.getPath()), adapter.photoPaths);

        // A picture gone from the folder keeps its media store row until a rescan; the chooser skips it.
        newer.delete();
        // A fresh chooser is built so its list comes from a new query.
        PhotoChooserActivity reopened = Robolectric.buildActivity(PhotoChooserActivity.class).setup().get();
        assertEquals(Arrays.asList(added.getPath(), oldest.getPath()),
                ((PhotoAdapter) ((RecyclerView) reopened.findViewById(R.id.recyclerViewPhotoChooser)).getAdapter()).photoPaths);
    }
}
