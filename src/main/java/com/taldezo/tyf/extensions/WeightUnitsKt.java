/*
 * Maps weight units between integer codes (1 kilograms, 2 pounds, 3 stone) and their localized
 * labels from string resources, and formats weights with one decimal. The two mapping methods
 * invert each other on the three labels, and both fall back to kilograms for anything else.
 */
package com.taldezo.tyf.extensions;

import android.content.res.Resources;

import com.appsbybrent.trackyourfast.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public final class WeightUnitsKt {
    /**
     * Matches the label against the current resource strings, so it must be in the same language
     * as those resources.
     */
    public static final int weightUnitCodeOf(String label, Resources resources) {
        Intrinsics.checkParameterIsNotNull(label, "label");
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        if (Intrinsics.areEqual(label, resources.getString(R.string.lbs))) {
            return 2;
        }
        if (Intrinsics.areEqual(label, resources.getString(R.string.stone))) {
            return 3;
        }
        Intrinsics.areEqual(label, resources.getString(R.string.kg));
        // Any label other than the lbs or stone strings, the kg label included, yields code 1.
        return 1;
    }

    public static final String weightUnitLabel(int unitCode, Resources resources) {
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        if (unitCode == 2) {
            String label = resources.getString(R.string.lbs);
            Intrinsics.checkExpressionValueIsNotNull(label, "resources.getString(R.string.lbs)");
            return label;
        } else if (unitCode == 3) {
            String label = resources.getString(R.string.stone);
            Intrinsics.checkExpressionValueIsNotNull(label, "resources.getString(R.string.stone)");
            return label;
        } else {
            // Kilograms are the default for any other code.
            String label = resources.getString(R.string.kg);
            Intrinsics.checkExpressionValueIsNotNull(label, "resources.getString(R.string.kg)");
            return label;
        }
    }

    public static final String formatWeight(double weight) {
        // Negative zero also equals 0.0 here, so it prints as "0.0" and never as "-0.0".
        if (weight == 0.0d) {
            return "0.0";
        }
        // Locale.UK fixes the decimal separator as a point whatever the device locale; for
        // example, 72.46 becomes "72.5".
        Locale locale = Locale.UK;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.UK");
        String formatted = String.format(locale, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf(weight)}, 1));
        Intrinsics.checkExpressionValueIsNotNull(formatted, "java.lang.String.format(locale, format, *args)");
        return formatted;
    }
}
