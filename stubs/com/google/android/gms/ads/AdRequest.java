/* Stand-in for AdMob's AdRequest (see MobileAds.java); d() is Builder.build. */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest d() {
            return new AdRequest();
        }
    }
}
