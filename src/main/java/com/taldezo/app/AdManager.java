/*
 * Wraps a single InterstitialAd and registers itself as that ad's listener, so the load callbacks
 * land in this object. Each callback updates a BehaviorRelay, and callers observe that relay
 * through getLoadedState. The constructor starts the first load. Closing an ad resets the state to
 * false and requests the next ad at once. After release, loadAd and showAd do nothing, because
 * both read the field that release sets to null.
 */
package com.taldezo.app;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;

public final class AdManager extends AdListener {
    public static final Factory FACTORY = new Factory();
    /**
     * Holds the latest load result; because it is a BehaviorRelay, a new subscriber first gets the
     * current value and then each change.
     */
    private final BehaviorRelay<Boolean> loadedRelay;
    private InterstitialAd interstitialAd;

    public AdManager(Context context, String adUnitId) {
        super();
        loadedRelay = BehaviorRelay.create();
        // Seeded before the first loadAd, so getValue() is non-null there and subscribers start
        // from false.
        loadedRelay.accept(Boolean.FALSE);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(this);
        loadAd();
    }

    @Override
    public void onAdClosed() {
        Log.i("AdManager", "onAdClosed");
        loadedRelay.accept(Boolean.FALSE);
        // Resets to false before reloading; otherwise the guard in loadAd would see true and skip
        // the request.
        loadAd();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("AdManager", "onAdFailedToLoad: " + errorCode);
        // No retry here; a new request happens only when loadAd is called again or another ad
        // closes.
        loadedRelay.accept(Boolean.FALSE);
    }

    @Override
    public void onAdLoaded() {
        Log.i("AdManager", "onAdLoaded");
        loadedRelay.accept(Boolean.TRUE);
    }

    public final Observable<Boolean> getLoadedState() {
        return loadedRelay;
    }

    public final void loadAd() {
        // Skip loading while an ad is already loaded
        if (loadedRelay.getValue() != null) {
            Boolean loaded = loadedRelay.getValue();
            if (loaded) {
                return;
            }
        }
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.loadAd(new AdRequest.Builder().build());
        }
    }

    public final void release() {
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.setAdListener(null);
        }
        interstitialAd = null;
    }

    public final void showAd() {
        InterstitialAd ad = interstitialAd;
        // isLoaded guards show, so calling showAd before the load finishes or after a failure does
        // nothing.
        if (ad != null && ad.isLoaded()) {
            ad.show();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public final AdManager create(Context context) {
            return new AdManager(context, AdConfig.getAdUnitId());
        }
    }
}
