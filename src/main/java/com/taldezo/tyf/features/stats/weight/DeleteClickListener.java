package com.taldezo.tyf.features.stats.weight;

import android.view.View;

import kotlin.TuplesKt;

/**
 * Sends holder.getAdapterPosition() paired with the bound model to the entry relay. Both are read
 * at click time, not when the listener is attached.
 */
final class DeleteClickListener implements View.OnClickListener {
    final WeightItemViewHolder holder;
    final WeightStatsState state;

    @Override
    public final void onClick(View view) {
        state.getEntryRelay().accept(TuplesKt.to(holder.getAdapterPosition(), WeightItemViewHolder.getModel(holder)));
    }

    DeleteClickListener(WeightStatsState weightStatsState, WeightItemViewHolder weightItemViewHolder) {
        this.state = weightStatsState;
        this.holder = weightItemViewHolder;
    }
}
