/*
 * Second step of the link export: it reacts to the Facebook login result and, on success, starts
 * the share whose outcome FacebookLinkShareCallback reports.
 */
package com.renlenex.social.export;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;

/**
 * Login listener for link sharing. After a successful login it posts message with uri through
 * ShareApi. A cancelled or failed login reports onCancel.
 */
class FacebookLinkLoginCallback implements FacebookCallback<LoginResult> {
    /**
     * Package-visible and final, because FacebookLinkShareCallback reaches the export callback
     * through it.
     */
    final FacebookService service;
    private Uri uri;

    FacebookLinkLoginCallback(FacebookService service, Uri uri) {
        this.service = service;
        this.uri = uri;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        // service.message is read at login time, so a message changed after construction is still
        // used.
        ShareLinkContent.Builder content = new ShareLinkContent.Builder();
        content.contentDescription = service.message;
        content.contentUrl = uri;
        ShareLinkContent shareLinkContent = content.build();

        // The nested listener reads service through this, so service must stay set.
        ShareApi.share(shareLinkContent, new FacebookLinkShareCallback(this));
    }

    @Override
    public final void onCancel() {
        // The login cancel goes to service.callback, which must be set.
        service.callback.onCancel();
    }

    @Override
    public final void onError(FacebookException error) {
        // Errors are printed and then reported as a cancel.
        error.printStackTrace();
        error.getMessage();
        service.callback.onCancel();
    }
}
