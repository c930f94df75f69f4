/*
 * Feeds the weight stats list through four delegates keyed by item type: 0 is the goal summary, 1
 * a weight entry, 2 a date header and 3 the footer. All four share one StateContainer around the
 * WeightStatsState. setData rebuilds the items as the goal row, then each entry with a header
 * before it when it starts a new day, then the footer. removeItem drops single rows.
 */
package com.taldezo.tyf.features.stats.weight;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.common.adapter.DelegatingAdapter;
import com.taldezo.tyf.common.adapter.LayoutAdapterDelegate;
import com.taldezo.tyf.common.adapter.ListItem;
import com.taldezo.tyf.common.adapter.StateContainer;
import com.taldezo.tyf.extensions.DateExtensionsKt;
import com.taldezo.tyf.model.ProfileSettings;
import com.taldezo.tyf.model.TrackingEntry;

import org.joda.time.DateTime;
import org.joda.time.Days;

import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class WeightStatsAdapter extends DelegatingAdapter {
    /**
     * An empty list yields a fresh TrackingEntry, so the goal row still gets two entries.
     * Otherwise index must lie within entries.
     */
    private final TrackingEntry getEntryOrEmpty(int index, List<? extends TrackingEntry> entries) {
        TrackingEntry trackingEntry;
        if (entries.isEmpty()) {
            trackingEntry = new TrackingEntry();
        } else {
            trackingEntry = entries.get(index);
        }
        return trackingEntry;
    }

    /**
     * Removes only the row at that position. Neighbouring headers and the goal row stay as they are.
     */
    public final void removeItem(int position) {
        // The position must lie within items, or List.remove throws IndexOutOfBoundsException.
        // notifyItemRemoved lets the list shift later rows without a full rebind.
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public final void setData(ProfileSettings weightGoal, List<? extends TrackingEntry> weightEntries) {
        Intrinsics.checkParameterIsNotNull(weightGoal, "weightGoal");
        Intrinsics.checkParameterIsNotNull(weightEntries, "weightEntries");
        this.items.clear();
        // The first entry becomes current and the last becomes starting, which fits entries
        // ordered newest first. getLastIndex is -1 for an empty list, and max keeps the index at
        // 0.
        this.items.add(new ListItem(0, new WeightGoalState(weightGoal, getEntryOrEmpty(0, weightEntries), getEntryOrEmpty(Math.max(0, CollectionsKt.getLastIndex(weightEntries)), weightEntries))));
        DateTime headerDate = null;
        for (TrackingEntry weightEntry : weightEntries) {
            Calendar entryCalendar = DateExtensionsKt.calendarFromMillis(weightEntry.getTimestamp());
            // Moving both dates to midnight makes daysBetween count calendar days rather than
            // 24-hour spans from the entry's time of day.
            DateExtensionsKt.toMidnight(entryCalendar);
            DateTime entryDate = new DateTime(entryCalendar);
            // A header is added for the first entry and whenever the entry lies on an earlier day than the current header.
            boolean addHeader = true;
            if (headerDate != null) {
                Days daysBetween = Days.daysBetween(entryDate, headerDate);
                // daysBetween(entryDate, headerDate) is positive only when the header day is
                // later, so newest-first input gets one header per day. For example, entries on
                // days D, D and D-1 give header, entry, entry, header, entry. An entry on a later
                // day than the current header gets no header of its own.
                if (daysBetween.getDays() <= 0) {
                    addHeader = false;
                }
            }
            if (addHeader) {
                this.items.add(new ListItem(2, Long.valueOf(weightEntry.getTimestamp())));
                headerDate = entryDate;
            }
            this.items.add(new ListItem(1, weightEntry));
        }
        this.items.add(new ListItem(3, Unit.INSTANCE));
        notifyDataSetChanged();
    }

    public WeightStatsAdapter(WeightStatsState weightStatsState) {
        super();
        Intrinsics.checkParameterIsNotNull(weightStatsState, "state");
        StateContainer stateContainer = new StateContainer(weightStatsState);
        this.delegates.put(0, LayoutAdapterDelegate.create(R.layout.list_item_weight_stats, WeightGoalViewHolder.class, stateContainer));
        this.delegates.put(1, LayoutAdapterDelegate.create(R.layout.list_item_weight, WeightItemViewHolder.class, stateContainer));
        this.delegates.put(2, LayoutAdapterDelegate.create(R.layout.list_item_date_header, DateHeaderViewHolder.class, stateContainer));
        this.delegates.put(3, LayoutAdapterDelegate.create(R.layout.list_item_footer, FooterViewHolder.class, stateContainer));
    }
}
