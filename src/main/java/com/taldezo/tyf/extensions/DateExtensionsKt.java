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
    /**
     * Compares calendar dates in the default time zone and ignores the time of day. The Calendar's
     * own zone is not used.
     */
    public static final boolean isToday(Calendar $this$isToday) {
        Intrinsics.checkParameterIsNotNull($this$isToday, "$this$isToday");
        return new LocalDate().compareTo(new LocalDate($this$isToday.getTime())) == 0;
    }

    public static final boolean isYesterday(Calendar $this$isYesterday) {
        Intrinsics.checkParameterIsNotNull($this$isYesterday, "$this$isYesterday");
        return new LocalDate().minusDays(1).compareTo(new LocalDate($this$isYesterday.getTime())) == 0;
    }

    /**
     * Mutates the passed calendar in place through setToEndOfDay. It returns the same instance,
     * not a copy.
     */
    public static final Calendar toMidnight(Calendar $this$midnight) {
        Intrinsics.checkParameterIsNotNull($this$midnight, "$this$midnight");
        DateUtils.setToEndOfDay($this$midnight);
        return $this$midnight;
    }

    /**
     * Uses the default time zone and locale.
     */
    public static final Calendar calendarFromMillis(long $this$calendarFromMillis) {
        Calendar cal = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(cal, "cal");
        cal.setTimeInMillis($this$calendarFromMillis);
        return cal;
    }

    /**
     * The date format setting is read on every call, so a changed preference applies at once.
     */
    public static final String formatMillis(long time) {
        DateTimeFormatter formatter = SettingsFragment.Companion.useAltDateFormat() ? DateFormats.getDateOnlyAlt() : DateFormats.getDateOnly();
        Calendar cal = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(cal, "cal");
        cal.setTimeInMillis(time);
        String print = formatter.print(new DateTime(cal));
        Intrinsics.checkExpressionValueIsNotNull(print, "formatter.print(DateTime(cal))");
        return print;
    }
}
