/*
 * String keys used as event names and default attribute names in analytics data; the class only
 * holds constants and has no members of its own.
 */
package com.renlenex.analytics;

public final class Constants {
      /**
       * Events
       */

      public static final String DEFAULT_EVENT_APP_UPDATE = "app_update";

      /**
       * Sent by the library itself for a first install, as opposed to an update of an installed
       * app.
       */
      public static final String DEFAULT_EVENT_APP_INSTALL = "app_install";

      /**
       * EventsFactory.AppOpenEvent writes this same value as its own literal, so changing it here
       * leaves that event's name unchanged.
       */
      public static final String DEFAULT_EVENT_APP_OPEN = "app_open";

      /**
       * Default Attributes
       */

      public static final String DEFAULT_ATTRIBUE_VERSION = "version";

      public static final String DEFAULT_ATTRIBUE_APP = "app";

      public static final String DEFAULT_ATTRIBUE_APP_VERSION = "app_version";

      public static final String DEFAULT_ATTRIBUE_INSTALL_DATE = "install_date";

      public static final String DEFAULT_ATTRIBUE_LATEST_UPDATE_DATE = "latest_update_date";

      public static final String DEFAULT_ATTRIBUE_PLATFORM = "platform";

      public static final String DEFAULT_ATTRIBUE_OS_VERSION = "os_version";

      public static final String DEFAULT_ATTRIBUE_COUNTRY_CODE = "country_code";

      public static final String DEFAULT_ATTRIBUE_LANGUAGE_CODE = "language_code";

      public static final String DEFAULT_ATTRIBUE_DEVICE_MODEL = "device_model";

      /**
       * Width and height go as two separate attributes, not one combined string.
       */
      public static final String DEFAULT_ATTRIBUE_SCREEN_RESOLUTION_X = "screen_resolution_x";

      public static final String DEFAULT_ATTRIBUE_SCREEN_RESOLUTION_Y = "screen_resolution_y";

      public static final String DEFAULT_ATTRIBUE_DPI = "dpi";

      public static final String DEFAULT_ATTRIBUE_MANUFACTURER = "manufacturer";

      public static final String DEFAULT_ATTRIBUE_DEVICE_ID = "device_id";

}
