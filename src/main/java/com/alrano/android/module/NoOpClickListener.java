/*
 * Click listener whose onClick does nothing, so taps have no effect.
 */
package com.alrano.android.module;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
