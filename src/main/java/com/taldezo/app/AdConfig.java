/*
 * Supplies the interstitial ad unit id that AdManager.Factory uses, and starts the Mobile Ads SDK
 * with an app id when MainApplication starts up.
 */
package com.taldezo.app;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

public final class AdConfig {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static final String getAdUnitId() {
        return AD_UNIT_ID;
    }

    public static final void initAds(Context context) {
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
    }
}
