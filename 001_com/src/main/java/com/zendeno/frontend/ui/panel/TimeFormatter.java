/*
 * Turns a signed millisecond count into text for tables, made of minutes, seconds and
 * milliseconds.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.FrontendApplication;

/**
 * Formats points in time, given in milliseconds, for tables.
 */
public class TimeFormatter
{
    public enum Precision
    {
        /** Seconds with milliseconds, such as "1:05.250" for 65,250 ms. */
        DEFAULT
    }

    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;

    public static String format(long millis, boolean showUnits, Precision precision)
    {
        StringBuffer sb = new StringBuffer();
        // A negative time gets a leading minus, and its magnitude is formatted.
        if (millis < 0)
        {
            sb.append('-');
            millis = -millis;
        }
        long minutes = millis / MINUTE;
        long seconds = (millis % MINUTE) / SECOND;
        long rest = millis % SECOND;
        // Minutes appear only from one minute on, with the seconds padded to two digits: 65,250 ms
        // becomes "1:05.250".
        if (minutes > 0)
        {
            sb.append(FrontendApplication.formatNumber(minutes)).append(':');
            if (seconds < 10)
                sb.append('0');
        }
        sb.append(seconds).append('.');
        // Milliseconds are padded to three digits, so 7 ms becomes "0.007".
        if (rest < 100)
            sb.append('0');
        if (rest < 10)
            sb.append('0');
        sb.append(rest);
        // The unit is " min" when minutes are shown and " s" otherwise.
        if (showUnits)
            sb.append(minutes > 0 ? " min" : " s");
        return sb.toString();
    }
}
