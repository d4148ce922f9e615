/*
 * Groups the app's concrete analytics events as static nested subclasses of AnalyticsEvent. Each
 * constructor passes a fixed event name to the parent and then attaches its arguments with
 * addParam, using keys from EventParam, so callers only supply values. The resulting objects are
 * meant to be passed to PAanalytics.logEvent or logTimedEvent.
 */
package com.telnevia.polygon.analitics;

import com.renlenex.analytics.event.AnalyticsEvent;

public class EventsFactory {

  public static class AppOpenEvent extends AnalyticsEvent {

    public AppOpenEvent() {
      // Uses the same string as Constants.DEFAULT_EVENT_APP_OPEN but as a separate literal.
      super("app_open");
    }
  }

  public static class CrossPromoClickedEvent extends AnalyticsEvent {

    public CrossPromoClickedEvent(String bundleId, int rank) {
      super("cross_promo_clicked");
      addParam(EventParam.BUNDLE_ID.getName(), bundleId);
      // Rank is attached as an int, so its value type differs from the string bundle id.
      addParam(EventParam.RANK.getName(), rank);
    }
  }

  public static class EditorOpen extends AnalyticsEvent {

    public EditorOpen(String source) {
      super("editor_open");
      addParam(EventParam.SOURCE.getName(), source);
    }
  }

  public static class EditorSave extends AnalyticsEvent {

    public EditorSave(int density, int fade, String blendMode) {
      super("editor_save");
      addParam(EventParam.DENSITY.getName(), density);
      addParam(EventParam.FADE.getName(), fade);
      addParam(EventParam.BLEND_MODE.getName(), blendMode);
    }
  }

  public static class ShareTo extends AnalyticsEvent {

    public ShareTo(String destination) {
      super("share_to");
      // ShareTo and ShareClosed use the same destination key and differ only in event name.
      addParam(EventParam.DESTINATION.getName(), destination);
    }
  }

  public static class ShareClosed extends AnalyticsEvent {

    public ShareClosed(String destination) {
      super("share_closed");
      addParam(EventParam.DESTINATION.getName(), destination);
    }
  }
}
