/*
 * Holds the ad unit id that RewardedAdManager sends with every ad request.
 */
package com.taldezo.app;

public final class AdUnitIds {
    private static final String adUnitId;

    public static final String getAdUnitId() {
        return adUnitId;
    }

    static {
        adUnitId = "ca-app-pub-0000000000000000/0000000000";
    }
}
