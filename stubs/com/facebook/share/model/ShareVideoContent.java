// Stand-in for the Facebook SDK (com.facebook.*), the sign-in and posting service, written from its
// callers (called members only); see FacebookSdk.
package com.facebook.share.model;

/** A video to post with its text. */
public final class ShareVideoContent extends ShareContent {
    public final ShareVideo video;
    public final String contentDescription;

    private ShareVideoContent(Builder builder) {
        super(null);
        this.video = builder.video;
        this.contentDescription = builder.contentDescription;
    }

    public static class Builder {
        private ShareVideo video;
        /** The text. */
        public String contentDescription;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
