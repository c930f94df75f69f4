/* Stand-in for Google Play Billing's PurchaseHistoryRecord (see BillingClient.java). */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    static String productId(String json) {
        try {
            // JSON that fails to parse gives an empty SKU here, while the library's constructor
            // throws JSONException instead.
            return new JSONObject(json).optString("productId");
        } catch (JSONException e) {
            return "";
        }
    }

    public String getSku() {
        return productId(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
