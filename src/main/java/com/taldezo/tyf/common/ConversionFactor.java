/*
 * Holds two multipliers for one unit: factor converts out of that unit and inverseFactor converts
 * into it.
 */
package com.taldezo.tyf.common;

public class ConversionFactor {
    public final double factor;
    public final double inverseFactor;

    public ConversionFactor(double factor, double inverseFactor) {
        this.factor = factor;
        this.inverseFactor = inverseFactor;
    }
}
