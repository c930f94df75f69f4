/* Stand-in for MPAndroidChart's Description (see BarChart.java). */
package com.github.mikephil.charting.components;

public class Description {
}
