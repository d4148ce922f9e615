/*
 * Gson-filled holder whose url stays null when the answer has no url key.
 */
package com.renlenex.social.export.gif.model;

/**
 * The photos API's answer to an upload: the link to share.
 */
public class UploadResponse {
    public String url;
}
