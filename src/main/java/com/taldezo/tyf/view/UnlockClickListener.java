package com.taldezo.tyf.view;

import android.view.View;

import com.taldezo.app.RewardedAdManager;

import java.util.concurrent.TimeUnit;

final class UnlockClickListener implements View.OnClickListener {
	
	final LockableView lockable;
	
	@Override
	public final void onClick(View it) {
		// After an ad failure, a tap only shows the error, which clears the flag and reloads, so
		// the following tap tries again.
		if (this.lockable.getAdFailed()) {
			LockableView.notifyConnectionError(this.lockable);
		} else {
			LockableView.showProgressFor(this.lockable, false);
			d.a.o.a_2 disposables = LockableView.getDisposables(this.lockable);
			RewardedAdManager adManager = this.lockable.getAdManager();
			d.a.d_2 loadedUpdates = adManager != null ? adManager.getLoadedSubject() : null;
			if (loadedUpdates == null) {
				throw new NullPointerException();
			} else {
				// Wait up to five seconds for the ad to load before giving up
				disposables.c(loadedUpdates.v(new d.a.q.e_2() {
					@Override
					public boolean a(Object loaded) {
						return (Boolean) loaded;
					}
				}).V(5000L, TimeUnit.MILLISECONDS).I(d.a.n.b.a_2.a()).U(1L).Q(new d.a.q.c_2<Boolean>() {
					@Override
					public final void g(Boolean loaded) {
						// adManager is read again when the ad loads, since setAdManager may have
						// replaced it meanwhile.
						RewardedAdManager adManager = UnlockClickListener.this.lockable.getAdManager();
						if (adManager != null) {
							adManager.showAd();
						}
					}
				}, new d.a.q.c_2<Throwable>() {
					@Override
					public final void g(Throwable error) {
						// On timeout or error the buttons come back before the connection toast.
						LockableView.resetButtonsFor(UnlockClickListener.this.lockable);
						LockableView.notifyConnectionError(UnlockClickListener.this.lockable);
					}
				}));
			}
		}
	}
	
	UnlockClickListener(LockableView lockable) {
		this.lockable = lockable;
	}
}
