/*
 * Sends unit code 2 to the unit relay on tap; WeightGoalViewHolder checks its segment_lbs button
 * when the unit setting is 2.
 */
package com.taldezo.tyf.features.stats.weight;

import android.view.View;

final class SelectLbsClickListener implements View.OnClickListener {
    final WeightStatsState state;

    @Override
    public final void onClick(View view) {
        state.getUnitRelay().accept(2);
    }

    SelectLbsClickListener(WeightStatsState weightStatsState) {
        this.state = weightStatsState;
    }
}
