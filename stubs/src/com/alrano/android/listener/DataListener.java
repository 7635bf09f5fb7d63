package com.alrano.android.listener;

import java.util.ArrayList;

/**
 * Stand-in for the ad SDK's data callback type.
 */
public interface DataListener {
    void onData(ArrayList arrayList);
}
