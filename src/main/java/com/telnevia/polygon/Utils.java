/*
 * Static helpers for the editor screens. They decode a bounded-size bitmap, save a JPEG to shared
 * Pictures storage, look up a MIME type from an extension, open this app's system settings page
 * and build a fade-in animation. No state is kept between calls.
 */
package com.telnevia.polygon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Utils {

    /**
     * Decodes the image at path, halving its size until the long side is at most 2048 px.
     */
    public static Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the long side, divided by it, is still over 2048. Example:
        // 5000×3000 gives 5000 > 2048, so 2; 2500 > 2048, so 4; 1250 stops the loop, and the image
        // decodes at about 1250×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
            options.inSampleSize *= 2;
        }
        // The flag is cleared so this second pass actually decodes the pixels, using the sample
        // size just chosen.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap as a JPEG in the shared Pictures folder and returns its absolute path.
     */
    public static String saveBitmap(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Polygon");
        dir.mkdirs();
        // The name is made unique by the current time in milliseconds.
        File file = new File(dir, "polygon_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 95; the finally closes the stream even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Wraps the checked IOException so callers need not declare it; no path is returned on
            // failure.
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The MIME type for the file's extension, or null when it has none or it is unknown.
     */
    public static String getMimeType(String path) {
        // Takes the text after the last dot and lowercases it before the lookup. Example:
        // "a/photo.JPG" gives "jpg", which is looked up as image/jpeg.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
    }

    public static void openAppSettings(Activity activity) {
        // Builds a package:<this package> URI, which the app-details settings action needs to know
        // which app's page to show.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static Animation createFadeAnimation() {
        // Goes from fully transparent to opaque in 250 ms; the caller must attach and start it.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(250);
        return animation;
    }
}
