package com.taldezo.tyf.billing;

import com.android.billingclient.api.BillingFlowParams;

import f.j;

final class UnitMapper<T, R> implements d.a.q.d_2<T, R> {

    public static final UnitMapper INSTANCE = new UnitMapper();

    UnitMapper() {
    }

    public final void consume(BillingFlowParams params) {
    }

    // Maps every value to Unit.
    @Override
    public Object e(Object o) {
        consume((BillingFlowParams) o);
        return j.a;
    }
}
