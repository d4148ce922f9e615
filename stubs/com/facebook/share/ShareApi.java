// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.share.model.ShareContent;

public final class ShareApi {

    /** Posts the content for the logged-in user: taken as posted, and success is reported. */
    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onSuccess(new Sharer.Result());
    }
}
