/*
 * A dialog body for picking a start and an end date-time and reading them back as Dates. The
 * constructor inflates the layout into this LinearLayout and sets the title. It copies the given
 * epoch milliseconds into two Calendars and prints them on two buttons with a 12- or 24-hour
 * formatter chosen from the settings. Tapping a button hands its Calendar to a
 * DateTimePickerListener, whose callback copies the picked time into that Calendar and reprints
 * the button. getStartDate and getEndDate read the Calendars at call time, so they reflect the
 * latest pick.
 */
package com.taldezo.tyf.features.stats.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.DateFormats;
import com.taldezo.tyf.settings.SettingsFragment;

import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public final class FastingItemEditView extends LinearLayout {
    /**
     * Chosen once at construction from the 24-hour setting, so a later change to the setting does
     * not affect a view that is already open.
     */
    private final DateTimeFormatter formatter;
    /**
     * The mutable state behind the two buttons, updated in place by the picker callbacks.
     */
    private final Calendar startCalendar;
    private final Calendar endCalendar;
    private HashMap viewCache;

    /**
     * Calendar.getTime returns a new Date, so callers cannot change the stored time through it.
     */
    public final Date getEndDate() {
        Date endDate = this.endCalendar.getTime();
        return endDate;
    }

    public final Date getStartDate() {
        Date startDate = this.startCalendar.getTime();
        return startDate;
    }

    public FastingItemEditView(Context context, long start, long end, int titleResId) {
        super(context);
        this.formatter = SettingsFragment.Companion.uses24HourFormat() ? com.taldezo.tyf.common.DateFormats.getFullDateTime24() : DateFormats.getFullDateTime12();
        // Inflating with attachToRoot true puts the layout inside this view. This must happen
        // before any findCachedView call, and formatter must be set before showDate runs.
        LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_edit_fasting_history_item, this, true);
        ((TextView)this.findCachedView(ViewIds.text_edit_dialog_title)).setText(titleResId);
        this.startCalendar = this.createCalendar(start);
        this.endCalendar = this.createCalendar(end);
        this.showDate((Button)this.findCachedView(ViewIds.text_fasting_item_start_date), this.startCalendar);
        this.showDate((Button)this.findCachedView(ViewIds.text_fasting_item_end_date), this.endCalendar);

        Button dateButton = (Button)this.findCachedView(ViewIds.text_fasting_item_start_date);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new DateTimePickerListener(FastingItemEditView.this.getContext(), startCalendar, new Consumer<Calendar>() {
                    @Override
                    public final void accept(Calendar calendar) {
                        // Only the millisecond value is copied, so startCalendar stays the same
                        // object with its own zone.
                        startCalendar.setTimeInMillis(calendar.getTimeInMillis());
                        showDate(((Button) findCachedView(ViewIds.text_fasting_item_start_date)),
                                startCalendar);
                    }
                });
            }
        });
        dateButton = (Button)this.findCachedView(ViewIds.text_fasting_item_end_date);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new DateTimePickerListener(getContext(), endCalendar, new Consumer<Calendar>() {
                    @Override
                    public final void accept(Calendar calendar) {
                        // As for the start button, only the instant is copied into endCalendar
                        // before the end button is reprinted.
                        endCalendar.setTimeInMillis(calendar.getTimeInMillis());
                        showDate(((Button) findCachedView(ViewIds.text_fasting_item_end_date)), endCalendar);
                    }
                   });
            }
        });
    }

    // Uses the "edit item" title when bit 8 of the mask is set
    public FastingItemEditView(Context context, long start, long end, int titleResId, int mask, DefaultConstructorMarker marker) {
        // With mask 8 and titleResId 0, as modelSink passes, the title becomes R.string.edit_item;
        // with mask 0, titleResId is kept. The marker is never read.
        this(context, start, end, (mask & 8) != 0 ? R.string.edit_item : titleResId);
    }


    /**
     * new DateTime(calendar) takes the Calendar's instant and zone, so the text shows the time in
     * that zone.
     */
    private final void showDate(TextView dateView, Calendar calendar) {
        dateView.setText(formatter.print(new DateTime(calendar)));
    }

    private final Calendar createCalendar(long millis) {
        // Calendar.getInstance uses the default zone and locale; only the instant comes from
        // millis.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        return cal;
    }

    /**
     * Searches this view's own children, so no null-root check is needed. An id that is not found
     * caches null and is searched again on the next call.
     */
    public View findCachedView(int resId) {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            viewCache.put(resId, view);
        }

        return view;
    }
}
