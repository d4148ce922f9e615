package com.renlenex.social.export;

/**
 * Receives the end of a share flow: completion or cancellation. A flow that fails also ends with
 * onCancel.
 */
public interface ExportCallback {
    void onSuccess();
    void onCancel();
}
