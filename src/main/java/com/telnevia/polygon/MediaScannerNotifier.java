/*
 * Works without waiting on the caller. Construction connects at once, the connected callback scans
 * the stored path and MIME type, and the completion callback disconnects. No result is handed
 * back.
 */
package com.telnevia.polygon;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the media scanner to add one file; the connection closes itself once the scan is done.
 */
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection connection;
    private String path;
    private String mimeType;

    public MediaScannerNotifier(Context context, String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // The scan can only be requested after the connection is up, which is why it waits for
        // this callback and is not called from the constructor.
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
