/*
 * Decides whether the app counts as pro or free and whether ads show: ads are off when isFree
 * holds or a stored purchase flag is set.
 */
package com.taldezo.tyf.extensions;

import com.pixplicity.easyprefs.library.Prefs;

import kotlin.jvm.internal.Intrinsics;

public final class AdsKt {
    public static final boolean isPro() {
        return !isFree();
    }

    // Compares the build flavour against the "pro" flavour.
    public static final boolean isFree() {
        return Intrinsics.areEqual("free", "pro");
    }

    public static final boolean isAdsDisabled() {
        // An absent flag reads as false.
        return isFree() || Prefs.getBoolean("pref_ads_disabled_forever_purchased", false);
    }

    public static final boolean areAdsEnabled() {
        return !isAdsDisabled();
    }
}
