/* Stand-in for AdMob's RewardItem (see MobileAds.java): the app reads none of its members. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
