package com.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network's client that starts on boot. No ad network is reachable here: it
 * only logs that it started.
 */
public class AdClient {
    private final String appId;

    public AdClient(Context context, String appId) {
        this.appId = appId;
    }

    public void start() {
        Log.i("AdClient", "started for " + appId);
    }
}
