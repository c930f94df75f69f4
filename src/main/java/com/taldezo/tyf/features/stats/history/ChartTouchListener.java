/*
 * Publishes whether the stats chart is being touched: true into the shared toggle relay on touch
 * down, and false on release or cancel.
 */
package com.taldezo.tyf.features.stats.history;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

final class ChartTouchListener implements View.OnTouchListener {

    final HistoryEvents events;

    ChartTouchListener(HistoryEvents events) {
        this.events = events;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkExpressionValueIsNotNull(event, "event");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                events.toggleEvents.accept(true);
            }
            break;
            // Moves publish nothing, so only the start and the end of a touch are reported.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                events.toggleEvents.accept(false);
                break;
        }

        // Returning false leaves the event unconsumed, so the chart still receives and handles the
        // gesture itself.
        return false;
    }
}
