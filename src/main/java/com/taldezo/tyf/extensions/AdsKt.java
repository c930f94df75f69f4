package com.taldezo.tyf.extensions;

import kotlin.jvm.internal.Intrinsics;

public final class AdsKt {
    /**
     * Always the opposite of isFree.
     */
    public static final boolean isPro() {
        return !isFree();
    }

    // Compares the build flavour against the "pro" flavour.
    public static final boolean isFree() {
        return Intrinsics.areEqual("free", "pro");
    }

    /**
     * Either condition alone turns ads off.
     */
    public static final boolean isAdsDisabled() {
        return isFree() || b.c.a.a.a_2.b("pref_ads_disabled_forever_purchased", false);
    }
}
