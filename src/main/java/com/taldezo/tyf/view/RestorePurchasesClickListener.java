package com.taldezo.tyf.view;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.extensions.UiExtensionsKt;

final class RestorePurchasesClickListener implements View.OnClickListener {
	final LockableView lockable;

	@Override
	public final void onClick(View it) {
		// Shares the remove-ads spinner, since showProgress(true) serves both purchase and
		// restore.
		LockableView.showProgressFor(this.lockable, true);
		final Activity activity = UiExtensionsKt.findActivity((View)this.lockable);
		if (activity != null) {
			LockableView.getDisposables(this.lockable).c(UiExtensionsKt.restorePurchase(activity).I(d.a.n.b.a_2.a()).Q(new d.a.q.c_2<Boolean>() {
				@Override
				public final void g(Boolean success) {
					// true hides the lock, which also resets its buttons; false means nothing to
					// restore, so the buttons return with a message.
					if (success) {
						LockableView.hideLockableFor(lockable);
					} else {
						Toast.makeText(lockable.getContext(), R.string.no_purchases, Toast.LENGTH_LONG).show();
						LockableView.resetButtonsFor(lockable);
					}
				}
			}, new d.a.q.c_2<Throwable>() {
				@Override
				public final void g(Throwable error) {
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
