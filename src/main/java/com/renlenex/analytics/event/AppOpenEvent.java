/*
 * Event with the fixed id "app_open" and no parameters of its own.
 */
package com.renlenex.analytics.event;

public class AppOpenEvent extends AnalyticsEvent {

    public AppOpenEvent() {
        super("app_open");
    }

}
