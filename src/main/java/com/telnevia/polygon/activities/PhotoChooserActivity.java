/*
 * Shows the device's image library as a three-column grid and hands camera shots on to the polygon
 * editor. On Android M and later it asks for storage write access in onCreate, and
 * onRequestPermissionsResult then offers to ask again, points to app settings, or closes the
 * screen. Each onResume rescans MediaStore through loadPhotoPaths and inserts only the newly
 * appeared paths at the top of the adapter's list, using the photoPaths field as the previous
 * snapshot. A successful result for request code 1001 opens PolygonEffectActivity with the path
 * held in StaticMembers.cameraOutputPath.
 */
package com.telnevia.polygon.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.telnevia.polygon.MediaScannerNotifier;
import com.telnevia.polygon.R;
import com.telnevia.polygon.SpacesItemDecoration;
import com.telnevia.polygon.StaticMembers;
import com.telnevia.polygon.Utils;
import com.telnevia.polygon.adapters.PhotoAdapter;
import com.telnevia.polygon.analitics.EventsFactory;
import com.renlenex.analytics.PAanalytics;
import com.renlenex.commonsui.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoChooserActivity extends BaseActivity {

    /**
     * Snapshot of the paths from the previous scan; onResume compares its size with a fresh scan
     * to tell how many photos are new.
     */
    private ArrayList<String> photoPaths;
    /**
     * Package-private so the anonymous layout manager can read its visibility through the activity
     * reference.
     */
    RelativeLayout photoLayout;
    private RecyclerView photoRecyclerView;
    private PhotoAdapter photoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_chooser_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                requestStoragePermission();
        }
        photoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutShowPhoto);
        photoRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewPhotoChooser);
        // Clearing the flag after logging keeps later creations of this screen from logging the
        // app-open event again until something sets the flag once more.
        if (StaticMembers.appOpenPending) {
            PAanalytics.INSTANCE.logEvent(new EventsFactory.AppOpenEvent());
            StaticMembers.appOpenPending = false;
        }
        photoRecyclerView.setHasFixedSize(true);
        int spacingInPixels = (int) getResources().getDimension(R.dimen.recycleview_padding);
        photoRecyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        photoAdapter = new PhotoAdapter(this);
        final PhotoChooserActivity activity = this;
        // Three columns; vertical scrolling is switched off while photoLayout is visible, so the
        // grid can't be scrolled while that layout is shown.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return (activity.photoLayout.getVisibility() == View.VISIBLE) ? false : super.canScrollVertically();
            }
        });

        photoAdapter = new PhotoAdapter(this);
        photoRecyclerView.setAdapter(photoAdapter);
        // Starts empty, so the first onResume treats every scanned photo as new and inserts all of
        // them into the adapter.
        photoPaths = new ArrayList<>();
    }

    private void requestStoragePermission() {
        // 548 is the request code that onRequestPermissionsResult matches to recognise the answer
        // to this request.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                548);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 548: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Called when permission given.
                } else {
                    // After a denial, false here means the system will no longer show the
                    // permission prompt, so this dialog can only send the user to app settings;
                    // true means asking again is still possible, which the other branch offers.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Need access to storage");
                        builder.setMessage("In order to change your permissions go to settings.");
                        // Not cancelable, so the user must pick one of the buttons; Cancel closes
                        // the screen.
                        builder.setCancelable(false);
                        final PhotoChooserActivity activity = this;
                        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.openAppSettings(activity);

                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
                        builder.create().show();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("You won\u2019t be able to use this app without giving access to your device's storage. Do you want to change your settings?");
                        builder.setCancelable(false);
                        final PhotoChooserActivity activity = this;
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Asking again brings the new answer back into this method under
                                // the same request code.
                                activity.requestStoragePermission();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                activity.finish();
                            }
                        });
                        builder.create().show();
                    }
                }
                return;
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: 3 paths last time and 5 now gives num 2; inserting addedPhotos[1] then
        // addedPhotos[0] at index 0 leaves both at the front in the scan's order. When the count
        // stays the same or drops, nothing is inserted and only the snapshot is replaced.
        ArrayList<String> addedPhotos = loadPhotoPaths();
        int num = addedPhotos.size() - photoPaths.size();
        if (num > 0) {
            for (int i = 0; i < num; i++)
                photoAdapter.photoPaths.add(0, addedPhotos.get(num - i - 1));
        }
        photoPaths = addedPhotos;
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 is handled. The path in StaticMembers.cameraOutputPath is passed to
        // the editor under the "SelectedImage" extra, which PolygonEffectActivity reads.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                try {
                    Intent i = new Intent(PhotoChooserActivity.this, PolygonEffectActivity.class);
                    i.putExtra("SelectedImage", StaticMembers.cameraOutputPath);
                    new MediaScannerNotifier(getApplicationContext(), StaticMembers.cameraOutputPath, Utils.getMimeType(StaticMembers.cameraOutputPath));
                    startActivity(i);
                    // The editor-open event is logged after startActivity and only if nothing
                    // before it threw.
                    PAanalytics.INSTANCE.logEvent(new EventsFactory.EditorOpen("camera"));
                } catch (Exception e) {
                }

            }
        }
    }

    private ArrayList<String> loadPhotoPaths() {
        ArrayList<String> allPaths = new ArrayList<>();

        try {
            String path = null;
            // managedQuery ties the cursor to the activity's lifecycle; rows come back sorted by
            // ascending _ID.
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID);
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    int pathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    File f = new File(cursor.getString(pathIndex));

                    // Keeps a row only if its file exists and its last four characters,
                    // uppercased, are not ".GIF"; for example "a.gif" is dropped while "a.jpg" is
                    // kept.
                    if ((f.exists()) && (!cursor.getString(pathIndex).substring(cursor.getString(pathIndex).length() - 4, cursor.getString(pathIndex).length()).toUpperCase().equals(".GIF"))) {
                        path = cursor.getString(pathIndex);
                        allPaths.add(path);
                    }

                }
            }
        } catch (Exception e) {
            // On a query or read error the paths gathered so far are still returned.
            e.printStackTrace();
        }
        // Reversal puts the highest _ID first, which onResume relies on when it takes the first
        // num entries as the new ones.
        Collections.reverse(allPaths);

        return allPaths;
    }
}
