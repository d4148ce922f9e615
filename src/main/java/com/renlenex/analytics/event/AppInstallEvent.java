/*
 * Event with the fixed id "app_install" and no parameters of its own.
 */
package com.renlenex.analytics.event;

public class AppInstallEvent extends AnalyticsEvent {

    public AppInstallEvent() {
        super("app_install");
    }

}
