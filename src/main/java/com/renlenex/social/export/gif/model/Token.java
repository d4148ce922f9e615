/*
 * Gson-filled holder whose token FacebookGifRequestCallback saves to preferences.
 */
package com.renlenex.social.export.gif.model;

/**
 * The photos API's answer to the settings call.
 */
public class Token {
    public String token;
}
