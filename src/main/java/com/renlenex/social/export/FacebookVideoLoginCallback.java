/*
 * Second step of the video export: reacts to the Facebook login result and, on success, posts the
 * video whose outcome FacebookVideoShareCallback reports.
 */
package com.renlenex.social.export;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;

/**
 * Login listener for video sharing. After a successful login it wraps uri as a ShareVideo, adds
 * message, and posts through ShareApi. A cancelled or failed login reports onCancel.
 */
public class FacebookVideoLoginCallback implements FacebookCallback<LoginResult> {
    /**
     * Package-visible and final, so FacebookVideoShareCallback can reach service.callback.
     */
    final FacebookService service;
    private Uri uri;

    public FacebookVideoLoginCallback(FacebookService service, Uri uri) {
        this.service = service;
        this.uri = uri;
    }

    @Override
    public final void onSuccess(LoginResult result) {
        ShareVideo.Builder video = new ShareVideo.Builder();
        // uri is set as the video's local URL.
        video.localUrl = uri;
        ShareVideo shareVideo = video.build();

        ShareVideoContent.Builder content = new ShareVideoContent.Builder().setVideo(shareVideo);

        // The message goes in as the content description and is read at login time.
        content.contentDescription = service.message;
        ShareVideoContent videoContent = content.build();

        ShareApi.share(videoContent, new FacebookVideoShareCallback(this));
    }

    @Override
    public final void onCancel() {
        service.callback.onCancel();
    }

    @Override
    public final void onError(FacebookException error) {
        // Login errors end the flow as a cancel.
        error.toString();
        service.callback.onCancel();
    }
}
