/*
 * Runs once when the process starts. The analytics library is initialised before any endpoint is
 * changed. The optional system properties then redirect the API and analytics hosts. The settings
 * request runs last.
 */
package com.telnevia.polygon;

import android.app.Application;

import com.renlenex.analytics.PAanalytics;
import com.renlenex.privateapi.PABaseApplicationInstance;
import com.renlenex.privateapi.RequestBuilder;

import java.util.Locale;

/**
 * Starts the libraries once per process: the settings instance, analytics, the endpoints named by
 * the start-up setting (system properties polygon.api.url and polygon.analytics.url; absent ones
 * leave the defaults), then the settings request.
 */
public class PolygonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PABaseApplicationInstance instance = new PABaseApplicationInstance(this);
        // Must come before setEndpoint: the init test in this document shows every analytics call,
        // setEndpoint included, throws IllegalStateException until init has run.
        PAanalytics.INSTANCE.init(this, instance.getDeviceId(), Locale.getDefault().getCountry(), PABaseApplicationInstance.market, 0);
        String apiUrl = System.getProperty("polygon.api.url");
        if (apiUrl != null) {
            RequestBuilder.getInstance().setApiBaseUrl(apiUrl);
            // Base and backup URLs get the same value, so requests go to the overridden host
            // either way.
            RequestBuilder.getInstance().setApiBackupUrl(apiUrl);
        }
        String analyticsUrl = System.getProperty("polygon.analytics.url");
        if (analyticsUrl != null) {
            PAanalytics.INSTANCE.setEndpoint(analyticsUrl);
        }
        // Runs after the URL override, so the override is already in place when the settings
        // request is made.
        instance.initSettings(null);
    }
}
