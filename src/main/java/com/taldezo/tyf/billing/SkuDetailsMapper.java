package com.taldezo.tyf.billing;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import f.k.h_2;

import java.util.List;

final class SkuDetailsMapper<T, R> implements d.a.q.d_2 {

    public static final SkuDetailsMapper INSTANCE = new SkuDetailsMapper();

    SkuDetailsMapper() {
    }

    /**
     * The flow params carry the SKU details returned by querySkuDetails, which asks for one in-app
     * SKU.
     */
    public final BillingFlowParams buildFlowParams(List<? extends SkuDetails> list) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(h_2.g(list));
        return builder.build();
    }

    @Override
    public Object e(Object o) {
        return buildFlowParams((List) o);
    }
}
