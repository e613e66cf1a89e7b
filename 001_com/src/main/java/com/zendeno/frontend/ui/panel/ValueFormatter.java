/*
 * Formats a long into a StringBuffer as a size in bytes, a time in microseconds or a plain count.
 * A fixed Unit prints the value in that unit. MIXED_UNITS splits it into descending parts. An
 * automatic or null unit picks the largest unit whose limit of 100 the value exceeds, unless the
 * conservative flag asks for the raw value.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.options.TimeUnit;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.section.ValueType;

public class ValueFormatter
{
    /**
     * Sizes step by 1024, so MEGA is 1,048,576 bytes, while times step by 1000.
     */
    private static final int KILO = 1024;
    private static final int MEGA = KILO * KILO;
    private static final int THOUSAND = 1000;
    private static final int MILLION = THOUSAND * THOUSAND;
    private static final int HUNDRED = 100;

    private static final String SECONDS_UNIT = " s";
    private static final String MILLISECONDS_UNIT = " ms";
    private static final String MICROSECONDS_UNIT = " \u00B5s";
    private static final String MEGABYTES_UNIT = " MB";
    private static final String KILOBYTES_UNIT = " kB";
    private static final String BYTES_UNIT = " bytes";


    public static void format(StringBuffer sb, long l, ValueType type, Unit unit)
    {
        // Same as formatWithFlag with conservative false, so automatic scaling stays on.
        formatWithFlag(sb, l, type, unit, false);
    }


    /**
     * With conservative true, an AUTOMATIC or null unit prints raw microseconds or bytes. Fixed
     * and mixed units are unaffected.
     */
    public static void formatWithFlag(StringBuffer sb, long l, ValueType type, Unit unit, boolean conservative)
    {
        switch (type)
        {
            case SIZE:
                // For SIZE the unit must be a SizeUnit or null, and for TIME a TimeUnit or null,
                // or the cast fails. COUNT ignores both the unit and the flag.
                appendSize(sb, l, (SizeUnit)unit, conservative);
                break;

            case TIME:
                appendTime(sb, l, (TimeUnit)unit, conservative);
                break;

            case COUNT:
                sb.append(FrontendApplication.formatNumber(l));
                break;

            default:
                // Any other ValueType constant ends here.
                throw new AssertionError(type);
        }
    }


    private static void appendTime(StringBuffer sb, long l, TimeUnit unit, boolean conservative)
    {
        // Thresholds compare the magnitude, so a negative value scales like a positive one.
        long value = Math.abs(l);

        if (unit == TimeUnit.MIXED_UNITS)
        {
            boolean appended = false;
            
            // Example: 3,045,007 µs gives "3 s", leaving 45,007, then "45 ms", leaving 7, then "7
            // µs", joined by blanks into "3 s 45 ms 7 µs".
            if (value >= MILLION)
            {
                long n = l / MILLION;
                appendNumber(sb, n, l);
                sb.append(SECONDS_UNIT);
                // Subtracting by magnitude keeps the value non-negative for the smaller parts.
                value -= Math.abs(n) * MILLION;
                appended = true;
            }
            
            // Once a larger part is printed, every smaller part follows even when it is zero:
            // 2,000,000 µs gives "2 s 0 ms 0 µs".
            if (appended || value >= THOUSAND)
            {
                if (appended)
                    sb.append(' ');
                long n = value / THOUSAND;
                appendNumber(sb, n, l);
                sb.append(MILLISECONDS_UNIT);
                value -= n * THOUSAND;
                appended = true;
            }
            
            if (appended)
                sb.append(' ');
            appendNumber(sb, value, l);
            sb.append(MICROSECONDS_UNIT);
        }
        else
        {
            boolean automatic = (unit == null || unit == TimeUnit.AUTOMATIC) && !conservative;

            // 150,000,000 µs is over the limit and prints "150 s". Exactly 100,000,000 is not over
            // it and falls to milliseconds. A fixed unit truncates, so 1,999,999 µs in SECONDS
            // prints "1 s".
            if ((automatic && value > 100 * MILLION) || unit == TimeUnit.SECONDS)
            {
                appendNumber(sb, l / MILLION, l);
                sb.append(SECONDS_UNIT);
            }
            else if ((automatic && value > 100 * THOUSAND) || unit == TimeUnit.MILLISECONDS)
            {
                appendNumber(sb, l / THOUSAND, l);
                sb.append(MILLISECONDS_UNIT);
            }
            else
            {
                // An automatic unit with the conservative flag always reaches this branch.
                appendNumber(sb, l, l);
                sb.append(MICROSECONDS_UNIT);
            }
        }
    }


    private static void appendSize(StringBuffer sb, long l, SizeUnit unit, boolean conservative)
    {
        long value = Math.abs(l);
        
        // Sizes split like times, with 1024 steps: 2,049 bytes gives "2 kB 1 bytes".
        if (unit == SizeUnit.MIXED_UNITS)
        {
            boolean appended = false;

            if (value >= MEGA)
            {
                long n = l / MEGA;
                appendNumber(sb, n, l);
                sb.append(MEGABYTES_UNIT);
                value -= Math.abs(n) * MEGA;
                appended = true;
            }

            if (appended || value >= KILO)
            {
                if (appended)
                    sb.append(' ');
                long n = value / KILO;
                appendNumber(sb, n, l);
                sb.append(KILOBYTES_UNIT);
                value -= n * KILO;
                appended = true;
            }

            if (appended)
                sb.append(' ');
            appendNumber(sb, value, l);
            sb.append(BYTES_UNIT);
        }
        else
        {
            boolean automatic = (unit == null || unit == SizeUnit.AUTOMATIC) && !conservative;

            // 204,800 bytes is over 102,400 and prints "200 kB". 100 MB is the limit for
            // megabytes.
            if ((automatic && value > 100L * MEGA) || unit == SizeUnit.MEGABYTES)
            {
                appendNumber(sb, l / MEGA, l);
                sb.append(MEGABYTES_UNIT);
            }
            else if ((automatic && value > 100L * KILO) || unit == SizeUnit.KILOBYTES)
            {
                appendNumber(sb, l / KILO, l);
                sb.append(KILOBYTES_UNIT);
            }
            else
            {
                appendNumber(sb, l, l);
                sb.append(BYTES_UNIT);
            }
        }
    }


    // keeps the sign when the integral part of a negative value rounds to zero
    private static void appendNumber(StringBuffer sb, long number, long value)
    {
        // A number that is not negative while the value is gets the '-' here. So -500 µs in
        // SECONDS truncates to 0 and prints "-0 s", and each smaller mixed part of a negative
        // value is marked too.
        if (value < 0 && number >= 0)
            sb.append('-');
        sb.append(FrontendApplication.formatNumber(number));
    }

}
