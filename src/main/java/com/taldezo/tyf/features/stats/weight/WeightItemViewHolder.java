/*
 * Renders one weight entry row. bind converts the entry's stored weight into the unit setting read
 * at bind time and shows it with that unit's label. setState wires the delete button to a
 * DeleteClickListener, which reports this holder's position and model to the shared
 * WeightStatsState relay.
 */
package com.taldezo.tyf.features.stats.weight;

import android.view.View;
import android.widget.TextView;

import com.taldezo.app.ViewIds;
import com.taldezo.tyf.common.UnitConverter;
import com.taldezo.tyf.common.adapter.StateContainer;
import com.taldezo.tyf.common.adapter.StatefulViewHolder;
import com.taldezo.tyf.extensions.WeightUnitsKt;
import com.taldezo.tyf.model.TrackingEntry;
import com.taldezo.tyf.settings.SettingsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class WeightItemViewHolder extends StatefulViewHolder<TrackingEntry> {

    // Gives click listeners outside this class access to the bound model.
    public static final TrackingEntry getModel(WeightItemViewHolder holder) {
        return holder.mModel;
    }

    @Override
    public void bind(TrackingEntry trackingEntry) {
        Intrinsics.checkParameterIsNotNull(trackingEntry, "model");
        super.bind(trackingEntry);
        // The setting is read on each bind, so rows bound again after a unit change show the new
        // unit.
        int weightUnit = SettingsFragment.Companion.getWeightUnit();
        TextView textView = itemView.findViewById(ViewIds.text_weight_item_weight);
        // The stored weight is converted from its own getUnit() value into the current unit,
        // so the number and the label below agree.
        textView.setText(WeightUnitsKt.formatWeight(UnitConverter.convert(trackingEntry.getWeight(), trackingEntry.getUnit(), weightUnit)));
        textView = itemView.findViewById(ViewIds.text_weight_item_unit);
        textView.setText(WeightUnitsKt.weightUnitLabel(weightUnit, itemView.getResources()));
    }

    @Override
    public void setState(StateContainer stateContainer) {
        Intrinsics.checkParameterIsNotNull(stateContainer, "stateMap");
        super.setState(stateContainer);
        WeightStatsState weightStatsState = stateContainer.get(WeightStatsState.class);
        if (weightStatsState != null) {
            // The listener keeps this holder rather than a fixed position, so it reports the row's
            // position as it stands when tapped.
            itemView.findViewById(ViewIds.btn_weight_item_delete).setOnClickListener(new DeleteClickListener(weightStatsState, this));
        }
    }

    public WeightItemViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
