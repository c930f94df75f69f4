package com.taldezo.tyf.view;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.tyf.extensions.UiExtensionsKt;

import f.j;

final class RemoveAdsClickListener implements View.OnClickListener {
	final LockableView lockable;

	@Override
	public final void onClick(View it) {
		// The spinner shows before the activity lookup; with no activity found, no purchase starts
		// and the spinner stays.
		LockableView.showProgressFor(this.lockable, true);
		final Activity activity = UiExtensionsKt.findActivity((View)this.lockable);
		if (activity != null) {
			LockableView.getDisposables(this.lockable).c(UiExtensionsKt.purchaseRemoveAds(activity).I(d.a.n.b.a_2.a()).Q(new d.a.q.c_2<j>() {
				@Override
				public final void g(j unit) {
				}
			}, new d.a.q.c_2<Throwable>() {
				@Override
				public final void g(Throwable error) {
					// A purchase error puts the buttons back and reports billing as unavailable.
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
