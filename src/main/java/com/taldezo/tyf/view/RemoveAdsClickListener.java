/*
 * Click handler for the remove-ads button: it shows that button's spinner, then starts the
 * purchase flow from the view's Activity. The subscription is tracked in the view's disposables so
 * release cancels it.
 */
package com.taldezo.tyf.view;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.extensions.UiExtensionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import kotlin.Unit;

final class RemoveAdsClickListener implements View.OnClickListener {
	final LockableView lockable;

	@Override
	public final void onClick(View view) {
		LockableView.showProgressFor(this.lockable, true);
		final Activity activity = UiExtensionsKt.findActivity((View)this.lockable);
		if (activity != null) {
			// Success does nothing here; the view is hidden by configure's unlock-everything
			// subscription when that stream emits true. On error the user sees billing_unavailable
			// and the buttons return.
			LockableView.getDisposables(this.lockable).add(UiExtensionsKt.startPurchaseFlow(activity).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Unit>() {
				@Override
				public final void accept(Unit unit) {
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

	RemoveAdsClickListener(LockableView lockable) {
		this.lockable = lockable;
	}
}
