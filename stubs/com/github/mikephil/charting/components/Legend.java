/* Stand-in for MPAndroidChart's Legend (see BarChart.java). */
package com.github.mikephil.charting.components;

public class Legend {
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }
}
