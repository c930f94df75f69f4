/* Stand-in for Google Play Billing's SkuDetails (see BillingClient.java). */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    /**
     * Only the SKU, with no price or title, unlike the library.
     */
    public String getSku() {
        return sku;
    }
}
