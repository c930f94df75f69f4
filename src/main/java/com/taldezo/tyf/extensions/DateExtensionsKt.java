/*
 * Provides date helpers over Calendar and Joda-Time: day comparisons against the current date,
 * building a Calendar from epoch millis, and printing millis as a date in the format chosen by a
 * settings flag.
 */
package com.taldezo.tyf.extensions;

import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.common.DateFormats;
import com.taldezo.tyf.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;

public final class DateExtensionsKt {
    public static final boolean isToday(Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "calendar");
        // LocalDate drops the time of day, so any moment on the current calendar day compares
        // equal; both sides use the default time zone.
        return new LocalDate().compareTo(new LocalDate(calendar.getTime())) == 0;
    }

    public static final boolean isYesterday(Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "calendar");
        return new LocalDate().minusDays(1).compareTo(new LocalDate(calendar.getTime())) == 0;
    }

    public static final Calendar toMidnight(Calendar calendar) {
        Intrinsics.checkParameterIsNotNull(calendar, "calendar");
        // Changes the caller's calendar in place; the returned object is that same instance.
        DateUtils.setToEndOfDay(calendar);
        return calendar;
    }

    public static final Calendar calendarFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal;
    }

    public static final String formatMillis(long time) {
        // The alternate or standard date-only formatter is picked on every call, so a changed
        // setting takes effect at once.
        DateTimeFormatter formatter = SettingsFragment.Companion.useAltDateFormat() ? DateFormats.getDateOnlyAlt() : DateFormats.getDateOnly();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return formatter.print(new DateTime(cal));
    }
}
