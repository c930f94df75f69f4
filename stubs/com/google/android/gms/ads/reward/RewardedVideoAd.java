/*
 * Stand-in for AdMob's RewardedVideoAd (see MobileAds.java), named as the app calls it:
 * p(listener) is setRewardedVideoAdListener, o(id, request) loadAd, n() isLoaded, l() show.
 * Nothing rewards by itself: a shown ad waits for a test's own call to rewardForTest or
 * closeForTest.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void p(RewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }

    public void o(String adUnitId, AdRequest request) {
        final boolean filled = MobileAds.fills();
        MobileAds.post(() -> {
            loaded = filled;
            if (listener != null) {
                if (filled) {
                    listener.N0();
                } else {
                    listener.t0(3);
                }
            }
        });
    }

    public boolean n() {
        return loaded;
    }

    public void l() {
        loaded = false;
        MobileAds.post(() -> {
            if (listener != null) {
                listener.B0();
                listener.D0();
            }
        });
    }

    /** For tests only: the viewer watches the shown ad to its end and earns the reward. */
    public void rewardForTest() {
        MobileAds.post(() -> {
            if (listener != null) {
                listener.E0();
                listener.O0(new RewardItem() {
                });
                listener.O();
            }
        });
    }

    /** For tests only: the viewer closes the shown ad before its end, with no reward. */
    public void closeForTest() {
        MobileAds.post(() -> {
            if (listener != null) {
                listener.O();
            }
        });
    }
}
