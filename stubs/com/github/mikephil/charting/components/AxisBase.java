/* Stand-in for MPAndroidChart's axes (see BarChart.java): keeps whether labels and grid lines are drawn. */
package com.github.mikephil.charting.components;

public class AxisBase {
    private boolean drawLabels = true;
    private boolean drawGridLines = true;

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
