/*
 * Holds the footer row that the adapter appends last, with Unit.INSTANCE as its model; it adds
 * nothing beyond StatefulViewHolder.
 */
package com.taldezo.tyf.features.stats.weight;

import android.view.View;

import com.taldezo.tyf.common.adapter.StatefulViewHolder;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FooterViewHolder extends StatefulViewHolder<Unit> {

    public FooterViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
    }
}
