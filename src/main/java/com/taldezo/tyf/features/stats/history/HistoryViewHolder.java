/*
 * Binds one FastSession to a history row. setModel writes the fasted duration and the formatted
 * start and end times into the row. setState wires the delete and edit buttons so that each
 * publishes the row's session and adapter position on the HistoryEvents relays found in the state
 * container.
 */
package com.taldezo.tyf.features.stats.history;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.DateFormats;
import com.taldezo.tyf.common.DurationUtils;
import com.taldezo.tyf.common.adapter.StateContainer;
import com.taldezo.tyf.common.adapter.StatefulViewHolder;
import com.taldezo.tyf.model.FastSession;
import com.taldezo.tyf.settings.SettingsFragment;

import kotlin.Triple;
import kotlin.TuplesKt;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public final class HistoryViewHolder extends StatefulViewHolder<FastSession> {

    public HistoryViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Static accessor that the click listeners use to read the holder's model at click time.
     */
    public static final FastSession modelOf(HistoryViewHolder holder) {
        return holder.mModel;
    }

    @Override
    public void setState(StateContainer stateMap) {
        super.setState(stateMap);

        final HistoryEvents events = this.state.get(HistoryEvents.class);

        ((Button) itemView.findViewById(ViewIds.btn_history_item_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Position and model are read when the button is clicked, not when the listener is
                // set, so a recycled holder reports its current row.
                events.deleteEvents.accept(TuplesKt.to(getAdapterPosition(), HistoryViewHolder.modelOf(HistoryViewHolder.this)));
            }
        });

        ((Button) itemView.findViewById(ViewIds.btn_history_item_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Edit events put the session first and the position second.
                events.editEvents.accept(TuplesKt.to(HistoryViewHolder.modelOf(HistoryViewHolder.this), getAdapterPosition()));
            }
        });
    }

    @Override
    public void setModel(FastSession model) {
        super.setModel(model);

        Triple<Long, Long, Long> time = DurationUtils.durationBetween(model.getStartTime(), model.getEndTime())
                .toDaysHoursMinutes();

        TextView textHistoryItemTimeFasted = (TextView) itemView.findViewById(ViewIds.text_history_item_time_fasted);
        String fastedString;
        // Days are shown only when there is at least one: a triple of (1, 2, 5) gives "1 days 2
        // hours 5 mins", while (0, 3, 0) gives "3 hours 0 mins".
        if (time.getFirst() > 0L) {
            fastedString = String.valueOf(time.getFirst()) + " days " + time.getSecond();
        } else {
            fastedString = String.valueOf(time.getSecond());
        }
        fastedString = fastedString + " hours " + time.getThird() + " mins";
        textHistoryItemTimeFasted.setText(fastedString);

        DateTimeFormatter formatter;
        // The 24-hour or 12-hour pattern is chosen from the setting on each bind, so a change in
        // settings shows up when the row is next bound.
        if (SettingsFragment.Companion.uses24HourFormat()) {
            formatter = DateFormats.getFullDateTime24();
        } else {
            formatter = DateFormats.getFullDateTime12();
        }

        TextView textHistoryItemFrom = (TextView) itemView.findViewById(ViewIds.text_history_item_from);
        textHistoryItemFrom.setText(formatter.print(new DateTime(model.getStartTime())));

        TextView textHistoryItemTo = (TextView) itemView.findViewById(ViewIds.text_history_item_to);
        textHistoryItemTo.setText(formatter.print(new DateTime(model.getEndTime())));

    }
}
