/*
 * Passes data-callback results to Tracker.process, but only when the list is non-null and not
 * empty.
 */
package com.alrano.android.module;

import java.util.ArrayList;

import com.alrano.android.listener.DataListener;
import com.alrano.android.track.Tracker;

final class TrackingListener implements DataListener {
    @Override
    public final void onData(ArrayList arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            Tracker.process(arrayList);
        }
    }
}
