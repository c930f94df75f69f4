/*
 * Shortens a long to at most three significant digits plus a power-of-thousand suffix, truncating
 * instead of rounding, and puts a minus sign before negative values.
 */
package com.taldezo.tyf.common;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class CompactNumberFormat {

    private final static NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1000L, "k");
        suffixes.put(1000000L, "M");
        suffixes.put(1000000000L, "G");
        suffixes.put(1000000000000L, "T");
        suffixes.put(1000000000000000L, "P");
        suffixes.put(1000000000000000000L, "E");
    }

    public static String formatCompact(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCompact(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCompact(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // For 1500 the floor key is 1000, so it divides by 100 to get 15 and prints 1.5k. For
        // 12345 it gets 123 and prints 12k. For 1000 it gets 10, whose .0 is dropped, giving 1k.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
