package com.taldezo.app;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import f.j;

/**
 * Wraps one rewarded video ad and passes its listener callbacks on through three subjects.
 * loadedSubject tracks whether an ad is ready.
 */
public final class RewardedAdManager implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;
    private final b.b.a.b_2<Boolean> loadedSubject;
    private final b.b.a.c_2<j> rewardEarnedSubject;
    private final b.b.a.c_2<j> adFailedSubject;

    public final b.b.a.b_2<Boolean> getLoadedSubject() {
        return this.loadedSubject;
    }

    public final b.b.a.c_2<j> getRewardEarnedSubject() {
        return this.rewardEarnedSubject;
    }

    public final b.b.a.c_2<j> getAdFailedSubject() {
        return this.adFailedSubject;
    }

    /**
     * destroyAd runs first, so at most one ad object holds this listener and loadedSubject
     * restarts at false.
     */
    public final void loadAd(Context context) {
        f.n.b.f_2.c(context, "context");
        destroyAd();
        this.rewardedVideoAd = MobileAds.a(context);
        this.rewardedVideoAd.p(this);
        this.rewardedVideoAd.o(AdUnitIds.getAdUnitId(), new AdRequest.Builder().d());
    }

    public final void showAd() {
        // Does nothing when no ad is held or n() returns false.
        if (this.rewardedVideoAd != null && this.rewardedVideoAd.n()) {
            this.rewardedVideoAd.l();
        }
    }

    public final void destroyAd() {
        // Reset before the ad is dropped, so subscribers never see true for an ad that is gone.
        this.loadedSubject.g(Boolean.FALSE);
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.p(null);
        }
        this.rewardedVideoAd = null;
    }

    public RewardedAdManager(Context context) {
        super();
        // The subjects must exist before loadAd runs, because destroyAd writes to loadedSubject.
        this.loadedSubject = b.b.a.b_2.Z();
        this.rewardEarnedSubject = b.b.a.c_2.Z();
        this.adFailedSubject = b.b.a.c_2.Z();
        loadAd(context);
    }

    @Override
    public void B0() {
    }

    @Override
    public void D0() {
    }

    @Override
    public void E0() {
    }

    @Override
    public void L() {
    }

    @Override
    public void N0() {
        this.loadedSubject.g(Boolean.TRUE);
    }

    @Override
    public void O() {
        // rewardEarnedSubject fires before loaded turns false, and the next request reuses the
        // same ad object.
        this.rewardEarnedSubject.g(j.a);
        this.loadedSubject.g(Boolean.FALSE);
        // Request the next ad right away
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.o(AdUnitIds.getAdUnitId(), new AdRequest.Builder().d());
        }
    }

    @Override
    public void O0(RewardItem item) {
    }

    @Override
    public void t0(int errorCode) {
        // errorCode is dropped; subscribers only learn that a failure happened.
        this.adFailedSubject.g(j.a);
    }
}
