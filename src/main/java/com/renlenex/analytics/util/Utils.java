/*
 * Helpers that read a debug flag from private preferences and format epoch milliseconds as UTC
 * date strings.
 */
package com.renlenex.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static void logger(Context context, String tag, String message) {
        SharedPreferences prefs = context.getSharedPreferences("renlenex_analytics_preferences", Context.MODE_PRIVATE);
        // The debug flag is read, but nothing is logged with it.
        prefs.getBoolean("debug_mode", false);
    }

    public static String convertTimeStampToIso8601(long timeStamp) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // A new formatter per call, since SimpleDateFormat is not thread-safe; a timeStamp of 0
        // yields 1970-01-01T00:00+0000.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
        df.setTimeZone(tz);
        return df.format(new Date(timeStamp));
    }
}
