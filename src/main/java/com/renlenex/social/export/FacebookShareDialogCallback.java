/*
 * Maps share dialog results directly onto service.callback, with no login step in between.
 */
package com.renlenex.social.export;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Share dialog listener. Completion and cancellation go to the service's ExportCallback, which
 * must be non-null; an error reports onCancel.
 */
class FacebookShareDialogCallback implements FacebookCallback<Sharer.Result> {
    private FacebookService service;

    FacebookShareDialogCallback(FacebookService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(Sharer.Result result) {
        // A completed dialog is the only success path here.
        service.callback.onSuccess();
    }

    @Override
    public final void onCancel() {
        service.callback.onCancel();
    }

    @Override
    public final void onError(FacebookException error) {
        // Dialog errors reach the caller as a cancel.
        error.getMessage();
        service.callback.onCancel();
    }
}
