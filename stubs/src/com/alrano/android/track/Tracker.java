package com.alrano.android.track;

import java.util.ArrayList;

import com.alrano.android.util.Logger;

/**
 * Stand-in for the ad SDK's event tracker. No ad server is reachable here: it logs each batch.
 */
public final class Tracker {
    public static void process(ArrayList events) {
        Logger.info("AlraNo", "Tracked " + events);
    }
}
