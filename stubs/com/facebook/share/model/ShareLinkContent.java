// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.share.model;

import android.net.Uri;

/** A link with a text. */
public final class ShareLinkContent extends ShareContent {
    public final String contentDescription;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        this.contentDescription = builder.contentDescription;
    }

    public static class Builder {
        /** The link. */
        public Uri contentUrl;
        /** The text. */
        public String contentDescription;

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
