/*
 * Builds the add-weight dialog body. It inflates its layout into itself, puts the current weight
 * unit label in the title, and keeps a Calendar that starts at the current time. Tapping the date
 * button hands that Calendar and a callback to DatePickerHelper, and the callback copies the
 * chosen time back and refreshes the button text. getWeightEntry reads the Calendar, the weight
 * text and the unit setting at call time, so it should be called once the user is done editing.
 */
package com.taldezo.tyf.features.stats.weight;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.extensions.DateExtensionsKt;
import com.taldezo.tyf.extensions.ViewExtensionsKt;
import com.taldezo.tyf.extensions.WeightUnitsKt;
import com.taldezo.tyf.model.TrackingEntry;
import com.taldezo.tyf.settings.SettingsFragment;
import com.taldezo.tyf.view.DatePickerHelper;

import java.util.Calendar;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AddWeightView extends FrameLayout {
    /**
     * Maps view ids to views, filled lazily by findCachedView.
     */
    private HashMap viewCache;
    private Calendar calendar;

    /**
     * Searches the hierarchy only on a cache miss. A null result is stored too, but get then
     * yields null, so the search repeats on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    public final TrackingEntry getWeightEntry() {
        TrackingEntry trackingEntry = new TrackingEntry();
        // Uses the time last copied in by the date picker callback, or the construction time if no
        // date was picked.
        trackingEntry.updateTimestamp(this.calendar.getTimeInMillis());
        EditText editText = (EditText) findCachedView(ViewIds.edit_add_weight);
        Editable weightText = editText.getText();
        trackingEntry.updateWeight(ViewExtensionsKt.toDoubleOrZero(weightText));
        // The current weight unit is stored through updateUnit. The entry's getUnit() is
        // what later goes to UnitConverter.convert beside the weight.
        trackingEntry.updateUnit(SettingsFragment.Companion.getWeightUnit());
        return trackingEntry;
    }

    public AddWeightView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.calendar = Calendar.getInstance();
        // Inflation must come before any findCachedView call, since every lookup below searches
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.dialog_add_weight_entry, this, true);
        TextView textView = (TextView) findCachedView(ViewIds.text_add_weight_title);
        Resources resources = getResources();
        int weightUnit = SettingsFragment.Companion.getWeightUnit();
        Resources labelResources = getResources();
        // The add_weight string takes the unit label as a format argument, so the title names the
        // unit the entry will be saved in.
        textView.setText(resources.getString(R.string.add_weight, new Object[]{WeightUnitsKt.weightUnitLabel(weightUnit, labelResources)}));
        Button button = (Button) findCachedView(ViewIds.btn_add_weight_date);
        button.setText(DateExtensionsKt.formatMillis(this.calendar.getTimeInMillis()));
        ((Button) findCachedView(ViewIds.btn_add_weight_date)).setOnClickListener(new View.OnClickListener() {

            // Stores the picked date and shows it on the date button.
            final class DateSelectedCallback extends Lambda<Unit> implements Function1<Calendar, Unit> {
                final AddWeightView addWeightView;

                @Override
                public Unit invoke(Calendar calendar) {
                    Intrinsics.checkParameterIsNotNull(calendar, "calendar");
                    // Copies the picked time into the existing Calendar instead of replacing the
                    // field, so getWeightEntry and later picker launches read the same object.
                    addWeightView.calendar.setTimeInMillis(calendar.getTimeInMillis());
                    Button button = (Button) addWeightView.findCachedView(ViewIds.btn_add_weight_date);
                    button.setText(DateExtensionsKt.formatMillis(addWeightView.calendar.getTimeInMillis()));
                    return Unit.INSTANCE;
                }

                DateSelectedCallback(AddWeightView addWeightView) {
                    super(1);
                    this.addWeightView = addWeightView;
                }
            }

            @Override
            public final void onClick(View view) {
                Context context = getContext();
                // Each tap builds a new DatePickerHelper with the current Calendar and a new
                // callback; the helper object itself is not kept.
                new DatePickerHelper(context, AddWeightView.this.calendar, new DateSelectedCallback(AddWeightView.this));
            }
        });
    }
}
