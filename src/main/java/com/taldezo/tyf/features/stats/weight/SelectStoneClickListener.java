/*
 * Sends unit code 3 to the unit relay on tap; WeightGoalViewHolder checks its segment_stone button
 * when the unit setting is 3.
 */
package com.taldezo.tyf.features.stats.weight;

import android.view.View;

final class SelectStoneClickListener implements View.OnClickListener {
    final WeightStatsState state;

    @Override
    public final void onClick(View view) {
        state.getUnitRelay().accept(3);
    }

    SelectStoneClickListener(WeightStatsState weightStatsState) {
        this.state = weightStatsState;
    }
}
