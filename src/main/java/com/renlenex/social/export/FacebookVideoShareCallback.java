/*
 * Final step of the video export: maps the ShareApi result onto service.callback.
 */
package com.renlenex.social.export;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * ShareApi listener for the video post. Success and cancel reach the service callback through
 * parent; an error reports onCancel.
 */
class FacebookVideoShareCallback implements FacebookCallback<Sharer.Result> {
    /**
     * The login callback is kept only to reach its service field.
     */
    private FacebookVideoLoginCallback parent;

    FacebookVideoShareCallback(FacebookVideoLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(Sharer.Result result) {
        // This is the only path that reports onSuccess for the video flow.
        this.parent.service.callback.onSuccess();
    }

    @Override
    public final void onCancel() {
        this.parent.service.callback.onCancel();
    }

    @Override
    public final void onError(FacebookException error) {
        // Share errors reach the caller as a cancel.
        error.getMessage();
        this.parent.service.callback.onCancel();
    }
}
