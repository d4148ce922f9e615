package com.renlenex.social.export;

/**
 * Receives the end of a share flow: completion or cancellation.
 */
public interface ExportCallback {
    void onSuccess();
    void onCancel();
}
