/*
 * Shares one Gson with default settings, built once at class load and reused by every caller.
 */
package com.renlenex.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DefaultGsonBuilder {

    private static final Gson defaultGson = new GsonBuilder().create();

    public static Gson getDefaultGson() {
        return defaultGson;
    }
}
