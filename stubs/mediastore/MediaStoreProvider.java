/*
 * Stand-in: the device's media store (the provider under the "media" authority), for runs and tests
 * under Robolectric, where no media store exists. It indexes the image files found in the shared
 * storage folder that holds the public DCIM and Pictures folders (searched with its subfolders):
 * each file gets the next _id when first seen (files seen together in order of age), so _id grows
 * with each added picture. Like the media store before a rescan, a file once seen keeps its row
 * after it is gone. A query gives one row per image (or the one its URI's _id names), in _id order,
 * with the columns asked for among _id and _data; "scan_file" (what the framework calls for a
 * file:// capture output) answers the file's content URI, whose row tells the file.
 * Register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    /** The _id of each image file seen, by path, in _id order. */
    private final Map<String, Long> ids = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * This stub ignores the selection, its arguments and the sort order, and it lists images for
     * any URI whatever table the URI names; the Android media store filters and sorts by those
     * arguments and answers per table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        MatrixCursor cursor = new MatrixCursor(projection);
        // a URI ending in an _id asks for that row only
        String single = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        for (Map.Entry<String, Long> image : ids.entrySet()) {
            if (single != null && !single.equals(String.valueOf(image.getValue()))) {
                continue;
            }
            // Columns asked for other than _id and _data stay null in this stub, where the Android
            // media store fills them.
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                if (MediaStore.Images.Media._ID.equals(projection[c])) {
                    row[c] = image.getValue();
                } else if (MediaStore.MediaColumns.DATA.equals(projection[c])) {
                    row[c] = image.getKey();
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            scan();
            Long id = ids.get(new File(arg).getAbsolutePath());
            if (id != null) {
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
            }
        }
        return out;
    }

    /** Gives the image files not seen before their _id, oldest first. */
    private void scan() {
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.lastModified() != b.lastModified()) {
                    return a.lastModified() < b.lastModified() ? -1 : 1;
                }
                return a.getPath().compareTo(b.getPath());
            }
        });
        for (File image : images) {
            if (!ids.containsKey(image.getAbsolutePath())) {
                ids.put(image.getAbsolutePath(), (long) ids.size() + 1);
            }
        }
    }

    private static void collect(File dir, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                collect(f, images);
            } else if (IMAGE_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                images.add(f);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserting a row throws in this stub, unlike the Android media store, which accepts new image
     * rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only media store stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media store stand-in");
    }
}
