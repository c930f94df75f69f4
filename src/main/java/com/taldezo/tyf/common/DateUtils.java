/*
 * Formats timestamps as day, month and time with UK month names in 24- or 12-hour form, and trims
 * Calendar values to whole minutes; now() returns the current time with seconds and milliseconds
 * zeroed.
 */
package com.taldezo.tyf.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    private static final SimpleDateFormat timeFormat24 = new SimpleDateFormat("dd MMM HH:mm", Locale.UK);
    private static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("dd MMM hh:mm a", Locale.UK);

    public static String formatTime(final long milliseconds, final boolean is24Hr) {
        return (is24Hr ? timeFormat24 : timeFormat12).format(milliseconds);
    }

    public static Calendar now() {
        Calendar now = Calendar.getInstance();
        clearSeconds(now);
        return now;
    }

    public static void setToEndOfDay(Calendar calendar) {
        // A lenient Calendar rolls hour 24 over to the next day, so any time becomes 00:00:00.000
        // of the following day.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        clearSeconds(calendar);
    }

    public static void clearSeconds(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
