/*
 * Shows summary statistics and a bar chart for the whole list of fast sessions in one card.
 * setModel recomputes everything through updateStats. While attached to the window, the card also
 * listens to the shared delete relay and recomputes on each delete, and it stops listening when
 * detached. setState installs a ChartTouchListener, so touching the chart publishes toggle events.
 */
package com.taldezo.tyf.features.stats.history;

import android.view.View;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.CompactNumberFormat;
import com.taldezo.tyf.common.DurationUtils;
import com.taldezo.tyf.common.adapter.StateContainer;
import com.taldezo.tyf.common.adapter.StatefulViewHolder;
import com.taldezo.tyf.model.FastSession;
import com.taldezo.tyf.settings.SettingsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import kotlin.Pair;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public final class StatsViewHolder extends StatefulViewHolder<List<FastSession>> implements View.OnAttachStateChangeListener {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public StatsViewHolder(View view) {
        super(view);

        // Registers for the attach and detach callbacks that start and stop the delete
        // subscription.
        view.addOnAttachStateChangeListener(this);

        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).getAxisRight().setDrawLabels(false);
        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).getXAxis().setDrawLabels(false);
        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).setDescription(null);
        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).getXAxis().setDrawGridLines(false);
        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).setScaleEnabled(false);
        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).setClickable(false);
    }

    private final void updateStats() {
        if (mModel == null || mModel.isEmpty()) {
            // With no sessions the card is hidden, and its fields are reset to zero and "never".
            itemView.setVisibility(View.GONE);
            ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).clear();
            ((TextView) itemView.findViewById(ViewIds.text_stats_item_avg_fast_time)).setText("0.0");
            ((TextView) itemView.findViewById(ViewIds.text_stats_item_total_hours_fasted)).setText("0");
            ((TextView) itemView.findViewById(ViewIds.text_stats_item_total_fasts)).setText("0");
            ((TextView) itemView.findViewById(ViewIds.text_stats_item_first_fast_date)).setText(R.string.never);

        } else { //Update to display stats
            itemView.setVisibility(View.VISIBLE);
            // The search starts from the last item's start time, but the loop checks every session
            // for an earlier one, so the result does not depend on the list order.
            long firstFastDate = mModel.get(mModel.size() - 1).getStartTime();

            float totalHoursFasted = 0;

            ArrayList<BarEntry> values = new ArrayList<>();

            for (FastSession model : mModel) {
                Pair<Long, Long> hoursMinutesFasted =
                        DurationUtils.durationBetween(model.getStartTime(), model.getEndTime()).toHoursMinutes();

                // Minutes become a fraction of an hour, so 16 hours 30 minutes gives 16.5.
                float hoursFasted = (float) hoursMinutesFasted.getFirst() + (hoursMinutesFasted.getSecond()) / 60f;
                // The running total stays fractional here and is truncated to whole hours only
                // when it is displayed.
                totalHoursFasted = totalHoursFasted + hoursFasted;

                // X positions run 1, 2, 3 in list order, giving one bar per session.
                values.add(new BarEntry(values.size() + 1, hoursFasted));

                if (model.getStartTime() < firstFastDate) {
                    firstFastDate = model.getStartTime();
                }
            }

            // This branch only runs with a non-empty list, so the divisor is never zero. For
            // example, fasts of 16.5 and 18.5 hours average 17.5, which is printed with Locale.UK
            // as "17.5".
            float avgFastTime = totalHoursFasted / mModel.size();

            ((TextView) itemView.findViewById(ViewIds.text_stats_item_avg_fast_time)).setText(String.format(Locale.UK, "%.1f", avgFastTime));

            ((TextView) itemView.findViewById(ViewIds.text_stats_item_total_hours_fasted)).setText(CompactNumberFormat.formatCompact((long) totalHoursFasted));

            ((TextView) itemView.findViewById(ViewIds.text_stats_item_first_fast_date)).setText(
                    DateTimeFormat.fullDate().print(new DateTime(firstFastDate))
            );

            ((TextView) itemView.findViewById(ViewIds.text_stats_item_total_fasts)).setText(String.valueOf(mModel.size()));

            // Bars are drawn in the accent color with highlighting turned off. The chart then
            // shows exactly seven bars at a time, starting from the first.
            BarDataSet dataSet = new BarDataSet(values, "Hours");
            dataSet.setColor(SettingsFragment.Companion.getAccentColor());
            dataSet.setHighLightAlpha(0);
            dataSet.setHighlightEnabled(false);

            ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).setData(new BarData(dataSet));
            ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).setVisibleXRangeMaximum(7);
            ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).setVisibleXRangeMinimum(7);
            ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).moveViewToX(0);
        }
    }

    @Override
    public void setState(StateContainer stateMap) {
        super.setState(stateMap);

        // Chart touches are reported through the toggle relay of these events.
        final HistoryEvents events = this.state.get(HistoryEvents.class);

        ((BarChart) itemView.findViewById(ViewIds.chart_stats_item)).setOnTouchListener(new ChartTouchListener(events));
    }

    @Override
    public void setModel(List<FastSession> model) {
        super.setModel(model);
        // Stats are recomputed for every new list, and a null or empty list hides the card.
        updateStats();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // Without state there is no relay to subscribe to, so an attach that happens before
        // setState subscribes to nothing until the next attach.
        if (this.state != null) {
            HistoryEvents events = this.state.get(HistoryEvents.class);

            disposables.add(events.deleteEvents.subscribe(new Consumer<Pair<Integer, FastSession>>() {
                @Override
                public final void accept(Pair<Integer, FastSession> it) {
                    // The event payload is ignored, and the stats are recomputed from whatever
                    // mModel holds at that moment.
                    StatsViewHolder.updateStatsFor(StatsViewHolder.this);
                }
            }));
        }
    }

    /**
     * Static entry point that the anonymous delete subscriber uses to reach the private
     * updateStats.
     */
    public static final void updateStatsFor(StatsViewHolder holder) {
        holder.updateStats();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // clear ends the delete subscription but keeps the composite reusable for the next attach.
        disposables.clear();
    }
}
