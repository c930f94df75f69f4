/*
 * Error handler for the onResume purchase query; it logs the throwable under BillingManager's tag
 * so the error counts as handled.
 */
package com.taldezo.tyf.billing;

import android.util.Log;

import io.reactivex.functions.Consumer;

final class ErrorLogConsumer<T> implements Consumer<Throwable> {

    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    ErrorLogConsumer() {
    }

    @Override
    public final void accept(Throwable th) {
        Log.e(BillingManager.TAG, "Error querying purchases", th);
    }
}
