/*
 * Collects a request's timing, cache and error messages as lines in a StringBuilder. Every logging
 * method writes only when isEnabled holds, which needs both the global L.enabled flag and this
 * instance's flag. doneStart and cacheStart are not assigned in this class, so callers must set
 * them before logDone or logCached measure elapsed time.
 */
package com.renlenex.common.request;

import com.renlenex.common.L;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RequestLogger {

    long startTime, doneStart, cacheStart;

    /**
     * Off by default, so logFromCache records only the cache hit, not the result text.
     */
    boolean includeResult = false;

    boolean enabled = true;

    private StringBuilder log = new StringBuilder();

    public final boolean isEnabled() {
        return L.enabled && enabled;
    }

    public final void logFromCache(String result) {
        if (isEnabled()) {
           append(result != null && includeResult ? "\nFrom cache \nResult:" + result
                    : "\nFrom cache");
        }
    }

    public final void logCached() {
        if (isEnabled()) {
            long end = System.currentTimeMillis();
            append("\nCached in:" + formatElapsed(cacheStart, end) + " seconds");
        }
    }

    public final void logError(String result, boolean last) {
        if (isEnabled()) {
            String end = "\nError:" + result;
            // A final error closes the entry with the same separator line that logDone writes.
            append(last ? end + "\n#######################################################\n" : end);
        }
    }

    public final void logDone() {
        if (isEnabled()) {
            long endTime = System.currentTimeMillis();
            String end = "\nDone in:" + formatElapsed(doneStart, endTime) + " seconds";
            append(end + "\n#######################################################\n");
        }
    }

    final void append(String str) {
        // Recreates the buffer if it has been set to null.
        if (log == null) {
            log = new StringBuilder();
        }
        log.append('\n').append(str);
    }


    static String formatElapsed(long start, long end) {
        // Divides milliseconds by 1000, so 1234 ms becomes "1.234" in the default locale.
        float time = (float) (end - start) / 1000;
        return String.format("%.3f", time);
    }

    static String formatTime(long time, String format) {
        // Formats an epoch-millisecond time in the default time zone with the caller's pattern.
        DateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return dateFormat.format(calendar.getTime());
    }
}
