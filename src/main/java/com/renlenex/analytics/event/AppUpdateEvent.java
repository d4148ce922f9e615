/*
 * Event with the fixed id "app_update" and no parameters of its own.
 */
package com.renlenex.analytics.event;

public class AppUpdateEvent extends AnalyticsEvent {

    public AppUpdateEvent() {
        super("app_update");
    }

}
