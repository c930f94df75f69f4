/*
 * Error raised by restorePurchases and queryPurchases when a query returns a nonzero code; code 3
 * gives "Purchase failed with response code 3".
 */
package com.taldezo.tyf.billing;

public final class PurchaseFailedException extends Throwable {

    private final int responseCode;

    public PurchaseFailedException(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("Purchase failed with response code ");
        sb.append(responseCode);
        return sb.toString();
    }
}
