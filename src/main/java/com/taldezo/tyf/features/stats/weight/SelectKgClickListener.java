/*
 * Sends unit code 1 to the unit relay on tap; WeightGoalViewHolder checks its segment_kg button
 * when the unit setting is 1.
 */
package com.taldezo.tyf.features.stats.weight;

import android.view.View;

final class SelectKgClickListener implements View.OnClickListener {
    final WeightStatsState state;

    @Override
    public final void onClick(View view) {
        state.getUnitRelay().accept(1);
    }

    SelectKgClickListener(WeightStatsState weightStatsState) {
        this.state = weightStatsState;
    }
}
