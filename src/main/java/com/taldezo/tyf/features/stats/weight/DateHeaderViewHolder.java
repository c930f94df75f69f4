/*
 * Renders a date header row from a timestamp: bind unboxes the Number model, and bindTimestamp
 * stores it as the model and shows today, yesterday or the formatted date.
 */
package com.taldezo.tyf.features.stats.weight;

import android.view.View;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.adapter.StatefulViewHolder;
import com.taldezo.tyf.extensions.DateExtensionsKt;

import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

public final class DateHeaderViewHolder extends StatefulViewHolder<Object> {
    public void bindTimestamp(long timestamp) {
        super.bind(Long.valueOf(timestamp));
        Calendar calendar = DateExtensionsKt.calendarFromMillis(timestamp);
        String dateText = DateExtensionsKt.formatMillis(calendar.getTimeInMillis());
        // The today and yesterday strings replace the formatted date; any other day keeps the
        // formatMillis text.
        if (DateExtensionsKt.isToday(calendar)) {
            dateText = itemView.getResources().getString(R.string.today);
        } else if (DateExtensionsKt.isYesterday(calendar)) {
            dateText = itemView.getResources().getString(R.string.yesterday);
        }
        TextView textView = itemView.findViewById(ViewIds.text_date_header);
        textView.setText(dateText);
    }

    @Override
    public void bind(Object obj) {
        // The adapter stores header timestamps as Long, so the cast to Number fits; any other
        // model type throws ClassCastException.
        bindTimestamp(((Number) obj).longValue());
    }

    public DateHeaderViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
