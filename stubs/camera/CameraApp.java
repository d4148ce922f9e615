/*
 * Stand-in: the device's camera app, for runs and tests under Robolectric, where none exists. It
 * answers an ACTION_IMAGE_CAPTURE request: it takes a "picture" (a plain coloured image), writes it
 * as a JPEG to the request's EXTRA_OUTPUT (a file, or a media store item, whose file its row names) and
 * returns RESULT_OK. A test or run hands the answer back with
 * shadowOf(activity).receiveResult(request, CameraApp.capture(activity, request), null).
 */
package camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CameraApp {

    public static int capture(Context context, Intent request) throws IOException {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        String path = output.getPath();
        if ("content".equals(output.getScheme())) {
            // a media store item: its row tells the file
            Cursor row = context.getContentResolver().query(output, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            try {
                row.moveToFirst();
                path = row.getString(0);
            } finally {
                row.close();
            }
        }
        OutputStream out = new FileOutputStream(path);
        try {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        // Always answers RESULT_OK, where a device camera app answers RESULT_CANCELED when the
        // user backs out without taking a picture.
        return Activity.RESULT_OK;
    }
}
