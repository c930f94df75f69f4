/*
 * Builds five Joda-Time formatters once in the static block and shares them through getters; Joda
 * formatters are immutable, so one instance can serve every caller. In the patterns, E is the
 * short day name and dd MMM yyyy is day, short month and year. hh with a gives 12-hour time with
 * AM/PM, and HH gives 24-hour time. slashDateTime is numeric day/month/year with 24-hour time, and
 * dateOnlyAlt uses the same pattern as dateOnly.
 */
package com.taldezo.tyf.common;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateFormats {
    private static final DateTimeFormatter fullDateTime12;
    private static final DateTimeFormatter fullDateTime24;
    private static final DateTimeFormatter dateOnly;
    private static final DateTimeFormatter dateOnlyAlt;
    private static final DateTimeFormatter slashDateTime;

    public static final DateTimeFormatter getSlashDateTime() {
        return slashDateTime;
    }

    public static final DateTimeFormatter getDateOnly() {
        return dateOnly;
    }

    public static final DateTimeFormatter getDateOnlyAlt() {
        return dateOnlyAlt;
    }

    public static final DateTimeFormatter getFullDateTime12() {
        return fullDateTime12;
    }

    public static final DateTimeFormatter getFullDateTime24() {
        return fullDateTime24;
    }

    static {
        DateTimeFormatter forPattern = DateTimeFormat.forPattern("E, dd MMM, yyyy hh:mm a");
        fullDateTime12 = forPattern;
        DateTimeFormatter formatter = DateTimeFormat.forPattern("E, dd MMM, yyyy HH:mm");
        fullDateTime24 = formatter;
        formatter = DateTimeFormat.forPattern("E, dd MMM, yyyy");
        dateOnly = formatter;
        formatter = DateTimeFormat.forPattern("E, dd MMM, yyyy");
        dateOnlyAlt = formatter;
        formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");
        slashDateTime = formatter;
    }
}
