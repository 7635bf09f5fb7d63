/*
 * Touch listener that ignores every event and returns false, so the touch is left unconsumed.
 */
package com.alrano.android.module;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
