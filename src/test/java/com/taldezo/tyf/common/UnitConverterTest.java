/*
 * Checks convert(value, from, to) on two fixed factors and on round trips between every pair of
 * unit codes.
 */
package com.taldezo.tyf.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/** Weight units 1 kg, 2 lbs, 3 stone. */
public class UnitConverterTest {

    @Test
    public void convertsBetweenUnitsAndBack() {
        // 1 lb to kg uses the exact factor 0.45359237, and 1 stone is 14 lbs.
        assertEquals(0.45359237, UnitConverter.convert(1, 2, 1), 1e-12);
        assertEquals(14, UnitConverter.convert(1, 3, 2), 1e-9);
        for (int from = 1; from <= 3; from++) {
            for (int to = 1; to <= 3; to++) {
                // All nine round trips of 81.3 must return within 1e-9.
                assertEquals(81.3, UnitConverter.convert(UnitConverter.convert(81.3, from, to), to, from), 1e-9);
            }
        }
        // Unit 0 (unset) is no unit.
        assertThrows(NullPointerException.class, () -> UnitConverter.convert(1, 0, 1));
    }
}
