package com.taldezo.tyf.billing;

import android.util.Log;

/**
 * Query errors from onResume end here; they are logged, never rethrown.
 */
final class ErrorLogConsumer<T> implements d.a.q.c_2<Throwable> {

    public static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    ErrorLogConsumer() {
    }

    @Override
    public final void g(Throwable th) {
        Log.e(BillingManager.TAG, "Error querying purchases", th);
    }
}
