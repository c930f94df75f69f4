/*
 * Stand-in for AdMob's RewardedVideoAdListener (see MobileAds.java), named as the app calls it:
 * N0 onRewardedVideoAdLoaded, t0(errorCode) onRewardedVideoAdFailedToLoad, B0
 * onRewardedVideoAdOpened, D0 onRewardedVideoStarted, O0(item) onRewarded, O
 * onRewardedVideoAdClosed (the app loads the next ad there), E0 onRewardedVideoCompleted, L
 * onRewardedVideoAdLeftApplication.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void B0();

    void D0();

    void E0();

    void L();

    void N0();

    void O();

    void O0(RewardItem item);

    void t0(int errorCode);
}
