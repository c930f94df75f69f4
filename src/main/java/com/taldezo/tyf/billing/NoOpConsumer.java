/*
 * Success handler for the onResume purchase query that discards the result, because
 * handlePurchases has already updated the unlock state.
 */
package com.taldezo.tyf.billing;

import com.android.billingclient.api.Purchase;

import io.reactivex.functions.Consumer;

final class NoOpConsumer<T> implements Consumer<Purchase.PurchasesResult> {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    NoOpConsumer() {
    }

    @Override
    public final void accept(Purchase.PurchasesResult result) {
    }
}
