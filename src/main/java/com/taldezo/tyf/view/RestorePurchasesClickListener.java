/*
 * Click handler for the already-purchased button: it shows the spinner in the remove-ads slot,
 * then asks the view's Activity to restore purchases. A true result hides the view. A false result
 * shows no_purchases and restores the buttons, and an error shows billing_unavailable and restores
 * them too.
 */
package com.taldezo.tyf.view;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.extensions.UiExtensionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

final class RestorePurchasesClickListener implements View.OnClickListener {
	final LockableView lockable;

	@Override
	public final void onClick(View view) {
		LockableView.showProgressFor(this.lockable, true);
		final Activity activity = UiExtensionsKt.findActivity((View)this.lockable);
		if (activity != null) {
			// The subscription joins the view's disposables, so release cancels a pending restore;
			// results are delivered on the main thread for the UI calls.
			LockableView.getDisposables(this.lockable).add(UiExtensionsKt.restorePurchase(activity).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
				@Override
				public final void accept(Boolean success) {
					if (success) {
						LockableView.hideLockableFor(lockable);
					} else {
						Toast.makeText(lockable.getContext(), R.string.no_purchases, Toast.LENGTH_LONG).show();
						LockableView.resetButtonsFor(lockable);
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public final void accept(Throwable error) {
					Toast.makeText(lockable.getContext(), R.string.billing_unavailable, Toast.LENGTH_LONG).show();
					LockableView.resetButtonsFor(lockable);
				}
			}));
		}
	}

	RestorePurchasesClickListener(LockableView view) {
		this.lockable = view;
	}
}
