/*
 * Checks that weightUnitLabel and weightUnitCodeOf invert each other for codes 1 to 3, that other
 * inputs fall back to kg, and that formatWeight ignores the default locale.
 */
package com.taldezo.tyf.extensions;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * Runs under Robolectric because the labels come from app resources.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightUnitsTest {

    @Test
    public void unitLabelsAndCodesRoundTrip() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("kg lbs stone", WeightUnitsKt.weightUnitLabel(1, resources) + " "
                + WeightUnitsKt.weightUnitLabel(2, resources) + " " + WeightUnitsKt.weightUnitLabel(3, resources));
        for (int code = 1; code <= 3; code++) {
            assertEquals(code, WeightUnitsKt.weightUnitCodeOf(WeightUnitsKt.weightUnitLabel(code, resources), resources));
        }
        // Anything else is kg.
        assertEquals("kg", WeightUnitsKt.weightUnitLabel(0, resources));
        // An empty label maps to code 1, matching the kg fallback for code 0.
        assertEquals(1, WeightUnitsKt.weightUnitCodeOf("", resources));
    }

    @Test
    public void weightsShowOneDecimalWithAPoint() {
        Locale locale = Locale.getDefault();
        // A German locale would use a decimal comma, so it shows the point is fixed; the old
        // default is restored in finally so later tests keep it.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("72.5", WeightUnitsKt.formatWeight(72.46));
            // 72.46 rounds to 72.5, and negative zero prints without a sign.
            assertEquals("0.0", WeightUnitsKt.formatWeight(-0.0));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
