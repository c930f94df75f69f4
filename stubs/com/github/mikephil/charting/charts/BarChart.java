/*
 * Stand-in for MPAndroidChart's BarChart (not served): a plain view that keeps the data and
 * settings it is given and draws nothing of its own.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends View {
    private final AxisBase xAxis = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final Legend legend = new Legend();
    private BarData data;
    private float visibleXRangeMaximum;
    private float visibleXRangeMinimum;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxisBase getXAxis() {
        return xAxis;
    }

    public AxisBase getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
    }

    public void moveViewToX(float xValue) {
    }
}
