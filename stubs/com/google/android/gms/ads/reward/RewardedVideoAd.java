/*
 * Stand-in for AdMob's RewardedVideoAd (see MobileAds.java). Nothing rewards by itself: a shown ad
 * waits for a test's own call to rewardForTest or closeForTest.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener rewardedVideoAdListener) {
        listener = rewardedVideoAdListener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean filled = MobileAds.fills();
        MobileAds.post(() -> {
            loaded = filled;
            if (listener != null) {
                if (filled) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(3);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Opens and starts even when no ad is loaded, where the library shows nothing.
     */
    public void show() {
        loaded = false;
        MobileAds.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }
        });
    }

    /** For tests only: the viewer watches the shown ad to its end and earns the reward. */
    public void rewardForTest() {
        MobileAds.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /** For tests only: the viewer closes the shown ad before its end, with no reward. */
    public void closeForTest() {
        MobileAds.post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
