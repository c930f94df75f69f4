/*
 * Pins formatCompact's output at each unit boundary, for negatives and for Long.MIN_VALUE.
 */
package com.taldezo.tyf.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The header's total hours: plain below 1000, then one decimal below ten of a unit. */
public class CompactNumberFormatTest {

    @Test
    public void switchesUnitsAtEachThousand() {
        assertEquals("999", CompactNumberFormat.formatCompact(999));
        assertEquals("1k", CompactNumberFormat.formatCompact(1000));
        // 1299 is 1.299k and shows as 1.2k, so the decimal is cut, not rounded; 10999 likewise
        // shows as 10k once ten units are reached.
        assertEquals("1.2k", CompactNumberFormat.formatCompact(1299));
        assertEquals("10k", CompactNumberFormat.formatCompact(10999));
        assertEquals("999k", CompactNumberFormat.formatCompact(999999));
        assertEquals("1M", CompactNumberFormat.formatCompact(1000000));
        assertEquals("-1.2k", CompactNumberFormat.formatCompact(-1234));
        // Long.MIN_VALUE has no positive counterpart, yet it formats as about -9.2 of the 10^18
        // unit E with its sign kept.
        assertEquals("-9.2E", CompactNumberFormat.formatCompact(Long.MIN_VALUE));
    }
}
