package com.renlenex.common;

import android.util.Log;

/**
 * <h1> Debug Log</h1>
 * <p/>
 * This class makes it easy to log exceptions and debug messages. It
 * works with static methods and uses the static {@link Log} class; debug
 * messages are written with {@link Log#d(String, String)}.
 * <p/>
 * Logging of debug messages is switched on or off with {@link #enabled}.
 */
public class L {

    /**
     * This tag will be used for messages logged without an explicit tag.
     */
    private static String tag = "sin";

    /**
     * This field controls if the logger is activated or not. If it is disabled
     * no debug logs will be written.
     */
    public static boolean enabled = true;

    /**
     * Is used to write debug messages in the log. The input can be one or
     * more objects separated with comma.
     *
     * @param message
     * @return
     */
    public static int debug(Object... message) {

        return debugWithTag(tag, message);
    }

    /**
     * same as {@link #debug(Object...)} but it can add tag to remember where
     * the log come from
     *
     * @param tag
     * @param message
     * @return
     */
    public static int debugWithTag(String tag, Object... message) {
        // Returns 0 when logging is disabled, and otherwise whatever Log.d returns.
        int result = 0;
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            // Parts are joined with no separator, and a null part is appended as "null".
            for (Object object : message) {
                builder.append(object);
            }
            result = Log.d(tag, builder.toString());
        }
        return result;
    }

    /**
     * This method is used to prompt error(s).
     *
     * @param error
     * @return
     */
    public static int error(String tag, String error, Throwable throwable) {
        // Errors are logged even when enabled is false.
        return Log.e(tag, error, throwable);
    }
}
