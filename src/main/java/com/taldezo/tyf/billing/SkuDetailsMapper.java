/*
 * Turns the product details list from querySkuDetails into launch parameters for
 * startPurchaseFlow; the raw apply casts its input to a List before building.
 */
package com.taldezo.tyf.billing;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import io.reactivex.functions.Function;

import kotlin.collections.CollectionsKt;

import java.util.List;

final class SkuDetailsMapper<T, R> implements Function {

    public static final SkuDetailsMapper INSTANCE = new SkuDetailsMapper();

    SkuDetailsMapper() {
    }

    /**
     * Only the first entry is used; CollectionsKt.first throws NoSuchElementException on an empty
     * list, which ends the purchase flow in error.
     */
    public final BillingFlowParams buildFlowParams(List<? extends SkuDetails> list) {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(CollectionsKt.first(list));
        return builder.build();
    }

    @Override
    public Object apply(Object o) {
        return buildFlowParams((List) o);
    }
}
