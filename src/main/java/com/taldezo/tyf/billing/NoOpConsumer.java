package com.taldezo.tyf.billing;

import com.android.billingclient.api.Purchase;

/**
 * Ignores the result, since queryPurchases already passed it to handlePurchases.
 */
final class NoOpConsumer<T> implements d.a.q.c_2<Purchase.PurchasesResult> {

    public static final NoOpConsumer INSTANCE = new NoOpConsumer();

    NoOpConsumer() {
    }

    @Override
    public final void g(Purchase.PurchasesResult result) {
    }
}
