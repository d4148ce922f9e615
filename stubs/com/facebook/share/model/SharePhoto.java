// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.share.model;

import android.net.Uri;

/** One photo with its caption. */
public final class SharePhoto {
    public final Uri imageUrl;
    public final String caption;

    private SharePhoto(Builder builder) {
        this.imageUrl = builder.imageUrl;
        this.caption = builder.caption;
    }

    public static class Builder {
        /** The photo's address. */
        public Uri imageUrl;
        /** The caption. */
        public String caption;

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
