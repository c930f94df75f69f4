/*
 * Stand-in for MPAndroidChart's BarChart (not served): a plain view that keeps the data and
 * settings it is given and draws one filled bar per entry, side by side, heights scaled to the
 * largest value, in the data set's colour. No axes, labels, legend, animation or touch handling.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {
    private final AxisBase xAxis = new AxisBase();
    private final AxisBase axisRight = new AxisBase();
    private final Legend legend = new Legend();
    private BarData data;
    private float visibleXRangeMaximum;
    private float visibleXRangeMinimum;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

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

    /**
     * Ignored, while the library draws the description on the chart.
     */
    public void setDescription(Description description) {
    }

    /**
     * Ignored, as this view handles no touch at all.
     */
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

    /**
     * Kept but never read by onDraw, which always shows every entry, while the library limits how
     * many x values show at once.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
    }

    /**
     * Does nothing, while the library scrolls the view so this x value is at its left edge.
     */
    public void moveViewToX(float xValue) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        List<BarEntry> values = data.getDataSet().getValues();
        float largest = 0;
        for (BarEntry entry : values) {
            largest = Math.max(largest, entry.getY());
        }
        // No entries leave the largest value at 0: nothing to draw
        if (largest <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float slot = (getWidth() - left - getPaddingRight()) / values.size();
        float height = bottom - getPaddingTop();
        barPaint.setColor(data.getDataSet().getColor());
        for (int i = 0; i < values.size(); i++) {
            float barLeft = left + i * slot + slot * 0.1f;
            float top = bottom - height * Math.max(0, values.get(i).getY()) / largest;
            canvas.drawRect(barLeft, top, barLeft + slot * 0.8f, bottom, barPaint);
        }
    }
}
