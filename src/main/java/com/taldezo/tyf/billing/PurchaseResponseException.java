/*
 * Error raised by querySkuDetails for a nonzero code; its message text matches
 * PurchaseFailedException, so only the type tells the two apart.
 */
package com.taldezo.tyf.billing;

public final class PurchaseResponseException extends Throwable {

    private final int responseCode;

    public PurchaseResponseException(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("Purchase failed with response code ");
        sb.append(responseCode);
        return sb.toString();
    }
}
