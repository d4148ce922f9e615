// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.share.model;

import android.net.Uri;

/** One video file. */
public final class ShareVideo {

    public static class Builder {
        /** The video file's address. */
        public Uri localUrl;

        /**
         * The localUrl is dropped, so the ShareVideo built holds nothing, where the SDK's
         * ShareVideo keeps it for getLocalUrl.
         */
        public ShareVideo build() {
            return new ShareVideo();
        }
    }
}
