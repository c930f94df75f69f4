/*
 * Converts a value between units keyed by integer id by multiplying it by the source unit's factor
 * and the target unit's inverseFactor, using BigDecimal; an unknown id throws
 * NullPointerException.
 */
package com.taldezo.tyf.common;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class UnitConverter {

    private static final Map<Integer, ConversionFactor> factors = new HashMap<Integer, ConversionFactor>() {{
        put(1, new ConversionFactor(1d, 1d));
        put(2, new ConversionFactor(0.45359237, 2.2046226218487757));
        put(3, new ConversionFactor(6.35029318, 0.15747304441777));
    }};

    public static double convert(double value, int from, int to) {
        // For example, convert(10, 2, 1) gives 10 × 0.45359237 × 1, which is about 4.5359237.
        BigDecimal factor = new BigDecimal(factors.get(from).factor)
            .multiply(new BigDecimal(factors.get(to).inverseFactor));

        return new BigDecimal(value).multiply(factor).doubleValue();
    }
}
