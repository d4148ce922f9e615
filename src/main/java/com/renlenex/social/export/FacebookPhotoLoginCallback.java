/*
 * Second step of the photo export: reacts to the Facebook login result and, on success, posts one
 * photo whose outcome FacebookPhotoShareCallback reports.
 */
package com.renlenex.social.export;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

/**
 * Login listener for photo sharing. After a successful login it builds one SharePhoto from uri and
 * message and posts it through ShareApi. A cancelled or failed login reports onCancel.
 */
public class FacebookPhotoLoginCallback implements FacebookCallback<LoginResult> {
    /**
     * Package-visible and final, so FacebookPhotoShareCallback can reach service.callback.
     */
    final FacebookService service;
    private Uri uri;

    public FacebookPhotoLoginCallback(FacebookService service, Uri uri) {
        this.service = service;
        this.uri = uri;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        SharePhoto.Builder photo = new SharePhoto.Builder();
        // uri goes in as the image URL, and the caption is read from service.message at login
        // time.
        photo.imageUrl = uri;
        photo.caption = service.message;
        SharePhoto sharePhoto = photo.build();

        // The content always holds exactly this one photo.
        SharePhotoContent.Builder content = new SharePhotoContent.Builder().addPhoto(sharePhoto);
        SharePhotoContent photoContent = content.build();

        ShareApi.share(photoContent, new FacebookPhotoShareCallback(this));
    }

    @Override
    public final void onCancel() {
        service.callback.onCancel();
    }

    @Override
    public final void onError(FacebookException error) {
        // Login errors end the flow as a cancel and, unlike in the link flow, are not printed.
        error.getMessage();
        service.callback.onCancel();
    }
}
