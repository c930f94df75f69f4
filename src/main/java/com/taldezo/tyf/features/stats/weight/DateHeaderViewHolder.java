package com.taldezo.tyf.features.stats.weight;

import android.view.View;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.adapter.StatefulViewHolder;
import com.taldezo.tyf.extensions.DateExtensionsKt;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

/**
 * Row showing the day for a group of weight entries. It is bound with a Long timestamp.
 */
public final class DateHeaderViewHolder extends StatefulViewHolder<Object> {
    public void bindTimestamp(long timestamp) {
        super.bind(Long.valueOf(timestamp));
        Calendar calendarFromMillis = DateExtensionsKt.calendarFromMillis(timestamp);
        String formatMillis = DateExtensionsKt.formatMillis(calendarFromMillis.getTimeInMillis());
        // A date that falls on today or yesterday shows that string resource instead of the
        // formatted date.
        if (DateExtensionsKt.isToday(calendarFromMillis)) {
            View view = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
            formatMillis = view.getResources().getString(R.string.today);
            Intrinsics.checkExpressionValueIsNotNull(formatMillis, "itemView.resources.getString(R.string.today)");
        } else if (DateExtensionsKt.isYesterday(calendarFromMillis)) {
            View yesterdayView = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull(yesterdayView, "itemView");
            formatMillis = yesterdayView.getResources().getString(R.string.yesterday);
            Intrinsics.checkExpressionValueIsNotNull(formatMillis, "itemView.resources.getString(R.string.yesterday)");
        }
        View headerView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(headerView, "itemView");
        TextView textView = (TextView) headerView.findViewById(ViewIds.text_date_header);
        Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.text_date_header");
        textView.setText(formatMillis);
    }

    @Override
    public void bind(Object obj) {
        bindTimestamp(((Number) obj).longValue());
    }

    public DateHeaderViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
