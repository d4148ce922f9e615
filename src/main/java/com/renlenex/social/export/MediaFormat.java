/*
 * Media types an export can carry, each with the MIME type that getSharingPackages sets on its
 * ACTION_SEND intent.
 */
package com.renlenex.social.export;

public enum  MediaFormat {
    // keep mime-type
    IMAGE("image/*"),

    GIF("image/gif"),

    VIDEO("video/*"),

    WEBM("video/webm"),

    NONE("");
    private String mimeType;

    MediaFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public final String getMimeType() {
        return mimeType;
    }
}
