/*
 * Click handler for the unlock button. After a recorded ad failure it only shows the connection
 * error. Otherwise it shows a spinner, waits for the ad manager to report a loaded ad and shows
 * that ad once. A timeout or stream error restores the buttons and shows the connection error,
 * which also starts a new ad load.
 */
package com.taldezo.tyf.view;

import android.view.View;

import com.taldezo.app.RewardedAdManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

final class UnlockClickListener implements View.OnClickListener {
	
	final LockableView lockable;
	
	@Override
	public final void onClick(View view) {
		if (this.lockable.getAdFailed()) {
			LockableView.notifyConnectionError(this.lockable);
		} else {
			LockableView.showProgressFor(this.lockable, false);
			CompositeDisposable disposables = LockableView.getDisposables(this.lockable);
			RewardedAdManager adManager = this.lockable.getAdManager();
			Observable loadedUpdates = adManager != null ? adManager.getLoadedSubject() : null;
			// A view that never went through configure has no ad manager, so a tap throws here.
			if (loadedUpdates == null) {
				throw new NullPointerException();
			} else {
				// Wait up to five seconds for the ad to load before giving up
				disposables.add(loadedUpdates.filter(new Predicate() {
					@Override
					public boolean test(Object loaded) {
						// false values are dropped before timeout sees them, so they don't count
						// as an emission: a true must arrive within 5000 ms of the tap, or the
						// error branch runs.
						return (Boolean) loaded;
					}
				}).timeout(5000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).take(1L).subscribe(new Consumer<Boolean>() {
					@Override
					public final void accept(Boolean loaded) {
						RewardedAdManager adManager = UnlockClickListener.this.lockable.getAdManager();
						if (adManager != null) {
							adManager.showAd();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public final void accept(Throwable error) {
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
