/*
 * Stand-in for AdMob's InterstitialAd (see MobileAds.java), named as the app calls it: f(id) is
 * setAdUnitId, d(listener) setAdListener, c(request) loadAd, b() isLoaded, i() show. Shown ads
 * close at once, as there is nothing to see; shownForTest() counts the shows, for tests.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private static int shown;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void f(String adUnitId) {
    }

    public void d(AdListener adListener) {
        listener = adListener;
    }

    public void c(AdRequest request) {
        final boolean filled = MobileAds.fills();
        MobileAds.post(() -> {
            loaded = filled;
            if (listener != null) {
                if (filled) {
                    listener.k();
                } else {
                    listener.g(3);
                }
            }
        });
    }

    public boolean b() {
        return loaded;
    }

    /** For tests only: how many interstitials have been shown in this process. */
    public static int shownForTest() {
        return shown;
    }

    public void i() {
        shown++;
        loaded = false;
        MobileAds.post(() -> {
            if (listener != null) {
                listener.f();
            }
        });
    }
}
