/*
 * Wraps a length of time in milliseconds, with UNSET (-1) meaning no value, and splits it into
 * whole units. Both splits give zeros for UNSET and drop any leftover seconds.
 */
package com.taldezo.tyf.common;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Triple;

public class TimeSpan {
    public final long millis;

    public TimeSpan(long milliseconds) {
        this.millis = milliseconds;
    }

    public static final TimeSpan UNSET = new TimeSpan(-1);

    public Triple<Long, Long, Long> toDaysHoursMinutes() {
        if (millis == -1) return new Triple<>(0L, 0L, 0L);
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        // Each unit subtracts what the larger units took: 90,061,000 ms gives 1 day, 25 - 24 = 1
        // hour and 1501 - 60 - 1440 = 1 minute.
        long hours = TimeUnit.MILLISECONDS.toHours(millis) - TimeUnit.DAYS.toHours(days);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) -
            TimeUnit.HOURS.toMinutes(hours) -
            TimeUnit.DAYS.toMinutes(days);
        return new Triple<>(days, hours, minutes);
    }

    public Pair<Long, Long> toHoursMinutes() {
        if (millis == -1) return new Pair<>(0L, 0L);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) -
            TimeUnit.HOURS.toMinutes(hours);
        return new Pair<>(hours, minutes);
    }
}
