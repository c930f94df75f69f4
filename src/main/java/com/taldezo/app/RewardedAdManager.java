/*
 * Keeps one rewarded video ad loaded and reports its state through relays: loadedSubject holds
 * whether an ad is ready, rewardEarnedSubject fires when the viewer earns the reward, and
 * adFailedSubject fires when a load fails. The constructor starts the first load. After that,
 * closing an ad requests the next one on the same ad object, while a failed load is not retried
 * here and leaves loaded false. The manager is also the ad's listener, so every state change
 * reaches it through its callbacks.
 */
package com.taldezo.app;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class RewardedAdManager implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;
    /**
     * A BehaviorRelay keeps its latest value, so a subscriber that arrives late still learns
     * whether an ad is ready.
     */
    private final BehaviorRelay<Boolean> loadedSubject;
    private final PublishRelay<Unit> rewardEarnedSubject;
    private final PublishRelay<Unit> adFailedSubject;

    public final BehaviorRelay<Boolean> getLoadedSubject() {
        return this.loadedSubject;
    }

    public final PublishRelay<Unit> getRewardEarnedSubject() {
        return this.rewardEarnedSubject;
    }

    public final PublishRelay<Unit> getAdFailedSubject() {
        return this.adFailedSubject;
    }

    public final void loadAd(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Clears any earlier ad first, so that ad stops sending callbacks here and loaded reads
        // false until the new load finishes.
        destroyAd();
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
        this.rewardedVideoAd.loadAd(AdUnitIds.getAdUnitId(), new AdRequest.Builder().build());
    }

    public final void showAd() {
        // Does nothing when no ad is held or isLoaded() returns false.
        if (this.rewardedVideoAd != null && this.rewardedVideoAd.isLoaded()) {
            this.rewardedVideoAd.show();
        }
    }

    public final void destroyAd() {
        this.loadedSubject.accept(Boolean.FALSE);
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.setRewardedVideoAdListener(null);
        }
        this.rewardedVideoAd = null;
    }

    public RewardedAdManager(Context context) {
        super();
        // The relays must exist before loadAd runs, because its destroyAd call pushes false into
        // loadedSubject.
        this.loadedSubject = BehaviorRelay.create();
        this.rewardEarnedSubject = PublishRelay.create();
        this.adFailedSubject = PublishRelay.create();
        loadAd(context);
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        this.loadedSubject.accept(Boolean.TRUE);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The ad is closed, watched or not: loaded turns false, and the next request reuses the
        // same ad object.
        this.loadedSubject.accept(Boolean.FALSE);
        // Request the next ad right away
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.loadAd(AdUnitIds.getAdUnitId(), new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewarded(RewardItem item) {
        // Only the reward callback, for an ad watched far enough, earns the reward.
        this.rewardEarnedSubject.accept(Unit.INSTANCE);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is dropped, so subscribers only learn that a load failed.
        this.adFailedSubject.accept(Unit.INSTANCE);
    }
}
