/*
 * Draws the home-screen widget from the stored FastRecord. onUpdate reads the record from Realm,
 * turns its start into hours and minutes fasted, and sets that text on every given widget id.
 * updateWidgets lets app code push a refresh: it looks up all placed ids and calls onUpdate
 * itself, so the widgets change at once on the calling thread.
 */
package com.taldezo.tyf.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.DurationUtils;
import com.taldezo.tyf.model.FastRecord;

import io.realm.Realm;

import kotlin.Pair;

/**
 * Home-screen widget: the time fasted while a fast is stored, otherwise "not fasting".
 */
public class FastingMonitorAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Realm realm = Realm.getDefaultInstance();
        FastRecord record = realm.where(FastRecord.class).findFirst();
        String status;
        if (record != null) {
            // Two hours after the start this gives the pair (2, 0), shown as 2 hours 0 mins.
            Pair<Long, Long> fasted = DurationUtils.timeSince(record.getStartTime()).toHoursMinutes();
            status = context.getString(R.string.fasting_time_format, fasted.getFirst(), fasted.getSecond());
        } else {
            status = context.getString(R.string.not_fasting);
        }
        // The start time is read before close, since a Realm object cannot be read once its Realm
        // is closed.
        realm.close();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_fasting_monitor);
        views.setTextViewText(ViewIds.text_widget_fasting, status);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Refreshes every widget placed on the home screen. A null context (no activity attached) does
     * nothing.
     */
    public static void updateWidgets(Context context) {
        if (context == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, FastingMonitorAppWidgetProvider.class));
        new FastingMonitorAppWidgetProvider().onUpdate(context, manager, ids);
    }
}
