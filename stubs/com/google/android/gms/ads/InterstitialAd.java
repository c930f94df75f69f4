/*
 * Stand-in for AdMob's InterstitialAd (see MobileAds.java). Shown ads close at once, as there is
 * nothing to see; shownForTest() counts the shows, for tests.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private static int shown;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        final boolean filled = MobileAds.fills();
        MobileAds.post(() -> {
            loaded = filled;
            if (listener != null) {
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** For tests only: how many interstitials have been shown in this process. */
    public static int shownForTest() {
        return shown;
    }

    /**
     * Counts a show and closes even when nothing is loaded, where the library shows nothing.
     */
    public void show() {
        shown++;
        loaded = false;
        MobileAds.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
