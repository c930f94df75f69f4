/*
 * Pins the time arithmetic used by the main screen, widget and notifications. TimeSpan splits a
 * millisecond span, DurationUtils builds spans and progress from timestamps relative to
 * DateUtils.now(), and DateUtils formats and truncates calendars. Spans that are zero, negative or
 * start from -1 come back as the shared TimeSpan.UNSET instance, which is checked with assertSame.
 */
package com.taldezo.tyf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.Triple;

/** TimeSpan, DurationUtils and DateUtils, under the main screen, widget and notifications. */
public class TimeRulesTest {
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    @Test
    public void timeSpanSplitsIntoDaysHoursAndMinutes() {
        // 90,061,000 ms is 25 h 1 min 1 s: one day, one hour and one minute, or 25 hours and 1
        // minute, with the second dropped.
        TimeSpan span = new TimeSpan(90_061_000L);
        assertEquals(new Triple<>(1L, 1L, 1L), span.toDaysHoursMinutes());
        assertEquals(new Pair<>(25L, 1L), span.toHoursMinutes());
        assertEquals(new Triple<>(0L, 0L, 0L), TimeSpan.UNSET.toDaysHoursMinutes());
        assertEquals(new Pair<>(0L, 0L), TimeSpan.UNSET.toHoursMinutes());
    }

    @Test
    public void durationsAreUnsetForNoTimeOrNoSpan() {
        assertEquals(3 * HOUR, DurationUtils.durationBetween(HOUR, 4 * HOUR).millis);
        assertSame(TimeSpan.UNSET, DurationUtils.durationBetween(-1, HOUR));
        assertSame(TimeSpan.UNSET, DurationUtils.durationBetween(HOUR, HOUR));
        long now = DateUtils.now().getTimeInMillis();
        // DateUtils.now() carries no seconds or milliseconds, so offsets from it give exact whole
        // minutes.
        assertEquals(new Pair<>(2L, 0L), DurationUtils.timeSince(now - 2 * HOUR).toHoursMinutes());
        assertEquals(new Pair<>(3L, 0L), DurationUtils.timeUntil(now + 3 * HOUR).toHoursMinutes());
        assertSame(TimeSpan.UNSET, DurationUtils.timeUntil(-1));
        assertSame(TimeSpan.UNSET, DurationUtils.timeUntil(now - HOUR));
    }

    @Test
    public void progressIsAPercentCappedAt100() {
        long now = DateUtils.now().getTimeInMillis();
        // One hour into a four-hour window is 1/4, or 25%. Past the end, progress stays at 100;
        // before the start, and with an end of -1, it is 0.
        assertEquals(25f, DurationUtils.progressPercent(now - HOUR, now + 3 * HOUR), 0.01f);
        assertEquals(100f, DurationUtils.progressPercent(now - 2 * HOUR, now - HOUR), 0f);
        assertEquals(0f, DurationUtils.progressPercent(now + HOUR, now + 2 * HOUR), 0f);
        assertEquals(0f, DurationUtils.progressPercent(now - HOUR, -1), 0f);
    }

    @Test
    public void datesFormatAndTruncate() {
        Calendar time = Calendar.getInstance();
        time.set(2021, Calendar.MARCH, 5, 14, 7, 33);
        assertEquals("05 Mar 14:07", DateUtils.formatTime(time.getTimeInMillis(), true));
        assertEquals("05 Mar 02:07 pm", DateUtils.formatTime(time.getTimeInMillis(), false));
        // Moves the calendar to the next day's midnight rather than to 23:59, with seconds and
        // milliseconds zeroed.
        DateUtils.setToEndOfDay(time);
        assertEquals("06 Mar 00:00", DateUtils.formatTime(time.getTimeInMillis(), true));
        assertEquals(0, time.get(Calendar.SECOND) + time.get(Calendar.MILLISECOND));
        Calendar now = DateUtils.now();
        assertEquals(0, now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND));
    }
}
