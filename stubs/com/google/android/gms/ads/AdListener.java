/*
 * Stand-in for AdMob's AdListener (see MobileAds.java), named as the app calls it: f() is
 * onAdClosed, g(errorCode) onAdFailedToLoad, k() onAdLoaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void f() {
    }

    public void g(int errorCode) {
    }

    public void k() {
    }
}
