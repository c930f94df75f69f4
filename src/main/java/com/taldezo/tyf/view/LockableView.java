/*
 * View that stays visible until a rewarded ad is watched or a purchase unlocks it. configure reads
 * a stored unlock-expiry time under the given key. If that time has passed and ads aren't
 * disabled, it shows the buttons and subscribes to the reward, billing and ad-failure streams;
 * otherwise it hides the view. The click listeners reach private state through the static helpers.
 * All subscriptions go into one CompositeDisposable, which release clears before destroying the
 * ad. configure must run before an unlock tap, because that tap needs the ad manager configure
 * creates.
 */
package com.taldezo.tyf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.appsbybrent.trackyourfast.R;
import com.taldezo.app.RewardedAdManager;
import com.taldezo.app.ViewIds;
import com.taldezo.tyf.billing.BillingManager;
import com.taldezo.tyf.common.DateUtils;
import com.taldezo.tyf.extensions.AdsKt;

import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import kotlin.Unit;

import java.util.Calendar;
import java.util.HashMap;

public final class LockableView extends FrameLayout {
	
	/**
	 * Holds the subscriptions made by configure and the click listeners; clear() disposes them but
	 * leaves the container usable.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	
	private RewardedAdManager adManager;
	
	private String key;
	
	/**
	 * Set true when the ad manager reports a failure; the next unlock tap then shows the
	 * connection error instead of waiting for an ad.
	 */
	private boolean adFailed;
	
	private HashMap viewCache;
	
	public LockableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_lockable, this, true);
		((Button) findCachedView(ViewIds.btn_lockable_unlock)).setOnClickListener(new UnlockClickListener(this));
		((Button) findCachedView(ViewIds.btn_remove_ads)).setOnClickListener(new RemoveAdsClickListener(this));
		((Button) findCachedView(ViewIds.btn_already_purchased)).setOnClickListener(new RestorePurchasesClickListener(this));
	}

	/**
	 * Clears adFailed and asks the ad manager to load again, so a later tap retries the ad.
	 */
	private final void showConnectionError() {
		Toast.makeText(getContext(), R.string.connect_to_internet, Toast.LENGTH_LONG).show();
		this.adFailed = false;
		RewardedAdManager manager = this.adManager;
		if (manager != null) {
			manager.loadAd(this.getContext());
		}
	}
	
	private final void resetButtons() {
		Button btnUnlock = (Button) findCachedView(ViewIds.btn_lockable_unlock);
		btnUnlock.setVisibility(View.VISIBLE);
		ProgressBar progress1 = (ProgressBar) findCachedView(ViewIds.progress_lockable1);
		progress1.setVisibility(View.GONE);
		Button btnRemoveAds = (Button) findCachedView(ViewIds.btn_remove_ads);
		btnRemoveAds.setVisibility(View.VISIBLE);
		ProgressBar progress2 = (ProgressBar) findCachedView(ViewIds.progress_lockable2);
		progress2.setVisibility(View.GONE);
	}
	
	private final void hideLockable() {
		this.resetButtons();
		this.setVisibility(GONE);
	}
	
	/**
	 * true swaps the remove-ads button for its spinner (both purchase listeners pass true); false
	 * swaps the unlock button for the other spinner; resetButtons undoes either.
	 */
	final void showProgress(boolean removeAdsClicked) {
		ProgressBar progressBar;
		if (!removeAdsClicked) {
			Button btnUnlock = (Button) this.findCachedView(ViewIds.btn_lockable_unlock);
			btnUnlock.setVisibility(View.GONE);
			progressBar = (ProgressBar) this.findCachedView(ViewIds.progress_lockable1);
			progressBar.setVisibility(VISIBLE);
		} else {
			Button btnRemoveAds = (Button) this.findCachedView(ViewIds.btn_remove_ads);
			btnRemoveAds.setVisibility(View.GONE);
			progressBar = (ProgressBar) this.findCachedView(ViewIds.progress_lockable2);
			progressBar.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Same lazy id-to-view cache as in CustomGoalPicker; a null result triggers a fresh lookup on
	 * the next call.
	 */
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		
		View view = (View) this.viewCache.get(id);
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		}
		
		return view;
	}
	
	public final boolean getAdFailed() {
		return this.adFailed;
	}
	
	public final RewardedAdManager getAdManager() {
		return this.adManager;
	}
	
	public final String getKey() {
		return this.key;
	}
	
	/**
	 * Call this when the view goes away: it clears the subscriptions, then destroys the ad; only
	 * another configure call rebuilds them.
	 */
	public final void release() {
		this.disposables.clear();
		RewardedAdManager manager = this.adManager;
		if (manager != null) {
			manager.destroyAd();
		}
	}
	
	public final void configure(final String key, BillingManager billingManager) {
		this.key = key;
		Context context = this.getContext();
		this.adManager = new RewardedAdManager(context);
		Calendar now = DateUtils.now();
		// With no stored value the default is the current time, and the second now below is at
		// least that, so a key never written shows the unlock buttons.
		long resetTime = Prefs.getLong(key, now.getTimeInMillis());
		now = DateUtils.now();
		// Example: a reward at time T stores T + 86,400,000 ms; configuring at T + 1 hour finds
		// now below that and hides the view, while at T + 25 hours the buttons come back. Disabled
		// ads also hide it.
		if (now.getTimeInMillis() >= resetTime && !AdsKt.isAdsDisabled()) {
			this.resetButtons();
			RewardedAdManager manager = this.adManager;
			if (manager == null) {
				throw new NullPointerException();
			}
			this.disposables.add(manager.getRewardEarnedSubject().subscribe(new Consumer<Unit>() {
				@Override
				public final void accept(Unit unit) {
					Calendar rewardTime = DateUtils.now();
					// The view stays unlocked for one day after a reward
					Prefs.putLong(key, rewardTime.getTimeInMillis() + 86400000L);
					LockableView.this.setVisibility(GONE);
				}
			}));
			
			// Billing streams are watched only when a manager is given; responses are shown as
			// toasts on the main thread.
			if (billingManager != null) {
				this.disposables.add(billingManager.getBillingResponseUpdates().observeOn(AndroidSchedulers.mainThread()).subscribe(
					new Consumer<Integer>() {
						@Override
						public final void accept(Integer responseCode) {
							int message;
							if (responseCode == null) {
								message = R.string.unknown_error;
							} else {
								// Codes map to message strings: 2, 3 and -1 share
								// billing_unavailable, and null or any unlisted code gives
								// unknown_error.
								switch (responseCode) {
									case 0:
										message = R.string.purchase_successful;
										break;
									case 1:
										message = R.string.purchase_cancelled;
										break;
									case 3:
									case -1:
									case 2:
										message = R.string.billing_unavailable;
										break;
									case 8:
										message = R.string.not_owned;
										break;
									case 4:
										message = R.string.item_unavailable;
										break;
									case 7:
										message = R.string.item_owned;
										break;
									default:
										message = R.string.unknown_error;
								}
							}
							
							Toast.makeText(LockableView.this.getContext(), message, Toast.LENGTH_SHORT).show();
						}
					}
				));
				
				// Only a true value passes, and take(1) ends the subscription after the first one,
				// so the view hides once and later updates are ignored.
				this.disposables.add(billingManager.getUnlockEverythingUpdates().filter(
					new Predicate() {
						@Override
						public boolean test(Object unlocked) {
							return (Boolean) unlocked;
						}
					}
				).take(1L).subscribe(
					new Consumer<Boolean>() {
						@Override
						public final void accept(Boolean it) {
							LockableView.this.setVisibility(GONE);
						}
					}
				));
			}
			
			manager = this.adManager;
			if (manager == null) {
				throw new NullPointerException();
			}
			// This only records the failure; the retry happens when the user next taps unlock.
			this.disposables.add(manager.getAdFailedSubject().subscribe(new Consumer<Unit>() {
				@Override
				public final void accept(Unit unit) {
					LockableView.this.setAdFailed(true);
				}
			}));
		} else {
			this.hideLockable();
		}
	}
	
	public final void setAdFailed(boolean adFailed) {
		this.adFailed = adFailed;
	}
	
	public final void setAdManager(RewardedAdManager adManager) {
		this.adManager = adManager;
	}
	
	public final void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * These static helpers give the listener classes access to LockableView's private members and
	 * its disposables.
	 */
	public static final void notifyConnectionError(LockableView view) {
		view.showConnectionError();
	}
	
	public static final CompositeDisposable getDisposables(LockableView view) {
		return view.disposables;
	}
	
	public static final void resetButtonsFor(LockableView view) {
		view.resetButtons();
	}
	
	public static final void hideLockableFor(LockableView view) {
		view.hideLockable();
	}
	
	public static final void showProgressFor(LockableView view, boolean removeAdsClicked) {
		view.showProgress(removeAdsClicked);
	}
}
