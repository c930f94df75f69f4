/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads): no ad network is reached, so every ad
 * load fails with NO_FILL (3), unless a test's own call to setFillForTest makes loads fill.
 * Listener calls are posted to the main thread, as the SDK does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static boolean fill;
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /** For tests only: whether ad loads from now on fill. */
    public static void setFillForTest(boolean fillAds) {
        fill = fillAds;
    }

    public static boolean fills() {
        return fill;
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static void initialize(Context context, String applicationId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
        }
        return rewardedVideoAd;
    }
}
