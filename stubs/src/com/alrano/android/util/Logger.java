package com.alrano.android.util;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger; writes to android.util.Log.
 */
public final class Logger {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
