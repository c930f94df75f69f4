/*
 * Pushes Unit.INSTANCE, a signal carrying no data, into the goal relay on tap;
 * WeightGoalViewHolder attaches this listener to its edit button in setState.
 */
package com.taldezo.tyf.features.stats.weight;

import android.view.View;

import kotlin.Unit;

final class EditGoalClickListener implements View.OnClickListener {
    final WeightStatsState state;

    @Override
    public final void onClick(View view) {
        state.getGoalRelay().accept(Unit.INSTANCE);
    }

    EditGoalClickListener(WeightStatsState weightStatsState) {
        this.state = weightStatsState;
    }
}
