/*
 * Turns timestamps into TimeSpans and a progress percentage, treating -1 as the unset marker; a
 * gap of zero or less also gives TimeSpan.UNSET. The current time comes from DateUtils.now(), so
 * its seconds are zeroed.
 */
package com.taldezo.tyf.common;

public class DurationUtils {
    public static TimeSpan timeSince(long timestamp) {
        long now = DateUtils.now().getTimeInMillis();
        return durationBetween(timestamp, now);
    }

    public static TimeSpan durationBetween(long start, long end) {
        if (start == -1) return TimeSpan.UNSET;
        long millis = end - start;
        if (millis <= 0) return TimeSpan.UNSET;
        return new TimeSpan(millis);
    }

    public static TimeSpan timeUntil(long timestamp) {
        if (timestamp == -1) return TimeSpan.UNSET;
        long millis = timestamp - DateUtils.now().getTimeInMillis();
        if (millis <= 0) return TimeSpan.UNSET;
        return new TimeSpan(millis);
    }

    public static float progressPercent(long start, long end) {
        if (end == -1) return 0f;
        long elapsed = DateUtils.now().getTimeInMillis() - start;
        if (elapsed <= 0) return 0;
        // With start 1000, end 3000 and now 2000, this gives 1000 / 2000 * 100 = 50; once now is
        // past end, the result caps at 100.
        float percent = ((float) elapsed / (float) (end - start)) * 100f;
        return percent > 100f ? 100f : percent;
    }
}
