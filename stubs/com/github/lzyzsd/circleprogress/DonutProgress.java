/*
 * Stand-in for circleprogress' DonutProgress (not served): a plain view that keeps its progress,
 * text and colours and draws a thin ring, an arc over it for the progress out of 100 in its
 * finished stroke colour, and its text centred in its text colour.
 */
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private float progress;
    private String text;
    // Until the app sets them: a blue arc over a light grey ring, dark text
    private int finishedStrokeColor = Color.rgb(0x21, 0x96, 0xF3);
    private int textColor = Color.DKGRAY;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    public DonutProgress(Context context, AttributeSet attrs) {
        // Attributes from the layout, such as colours and text, are not read here, unlike the
        // library, which styles itself from them.
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(contentWidth, contentHeight);
        if (size <= 0) {
            return;
        }
        float stroke = size / 12;
        float centerX = getPaddingLeft() + contentWidth / 2;
        float centerY = getPaddingTop() + contentHeight / 2;
        float radius = (size - stroke) / 2;
        ringBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(finishedStrokeColor);
        canvas.drawArc(ringBounds, -90, 360 * Math.max(0, Math.min(progress, 100)) / 100, false, ringPaint);
        if (text != null) {
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(size / 6);
            canvas.drawText(text, centerX, centerY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
