/*
 * Final step of startPurchaseFlow: once the billing screen is launched, the params are replaced by
 * Unit for callers.
 */
package com.taldezo.tyf.billing;

import com.android.billingclient.api.BillingFlowParams;

import io.reactivex.functions.Function;

import kotlin.Unit;

final class UnitMapper<T, R> implements Function<T, R> {

    public static final UnitMapper INSTANCE = new UnitMapper();

    UnitMapper() {
    }

    /**
     * Does nothing; the cast in apply makes a value that is not BillingFlowParams fail with
     * ClassCastException.
     */
    public final void consume(BillingFlowParams params) {
    }

    // Maps every value to Unit.
    @Override
    public Object apply(Object o) {
        consume((BillingFlowParams) o);
        return Unit.INSTANCE;
    }
}
