package com.taldezo.tyf.extensions;

import android.content.res.Resources;

import com.appsbybrent.trackyourfast.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

public final class WeightUnitsKt {
    /**
     * Matches against localized labels, so the input must be the label in the current locale.
     * Codes are 1 kg, 2 lbs and 3 stone. Any other string, including an empty one, yields 1.
     */
    public static final int weightUnitCodeOf(String $this$fromWeightUnit, Resources resources) {
        Intrinsics.checkParameterIsNotNull($this$fromWeightUnit, "$this$fromWeightUnit");
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        if (Intrinsics.areEqual($this$fromWeightUnit, resources.getString(R.string.lbs))) {
            return 2;
        }
        if (Intrinsics.areEqual($this$fromWeightUnit, resources.getString(R.string.stone))) {
            return 3;
        }
        Intrinsics.areEqual($this$fromWeightUnit, resources.getString(R.string.kg));
        return 1;
    }

    /**
     * Inverse of weightUnitCodeOf. Codes 2 and 3 map to lbs and stone.
     */
    public static final String weightUnitLabel(int $this$weightUnitLabel, Resources resources) {
        Intrinsics.checkParameterIsNotNull(resources, "resources");
        if ($this$weightUnitLabel == 2) {
            String string2 = resources.getString(R.string.lbs);
            Intrinsics.checkExpressionValueIsNotNull(string2, "resources.getString(R.string.lbs)");
            return string2;
        } else if ($this$weightUnitLabel == 3) {
            String string3 = resources.getString(R.string.stone);
            Intrinsics.checkExpressionValueIsNotNull(string3, "resources.getString(R.string.stone)");
            return string3;
        } else {
            // Kilograms are the default for any other code.
            String string = resources.getString(R.string.kg);
            Intrinsics.checkExpressionValueIsNotNull(string, "resources.getString(R.string.kg)");
            return string;
        }
    }

    public static final String formatWeight(double $this$formatWeight) {
        // This also catches -0.0, because -0.0 == 0.0, so it prints "0.0" rather than "-0.0".
        if ($this$formatWeight == 0.0d) {
            return "0.0";
        }
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Locale.UK forces '.' as the decimal separator regardless of device locale. For example
        // 72.46 becomes "72.5", not "72,5".
        Locale locale = Locale.UK;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.UK");
        String format = String.format(locale, "%.1f", Arrays.copyOf(new Object[]{Double.valueOf($this$formatWeight)}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(locale, format, *args)");
        return format;
    }
}
