package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdBuddiz interstitial SDK. No ad network is reachable here: no ad is ever
 * ready to show.
 */
public final class AdBuddiz {
    public static void setPublisherKey(String key) {
    }

    /**
     * Caches nothing in this stub, unlike AdBuddiz, which starts fetching ads in the background.
     */
    public static void cacheAds(Activity activity) {
    }

    public static boolean isReadyToShowAd(Activity activity) {
        return false;
    }

    public static void showAd(Activity activity) {
    }
}
