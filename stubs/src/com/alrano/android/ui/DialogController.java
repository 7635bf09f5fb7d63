package com.alrano.android.ui;

import android.app.Dialog;

/**
 * Stand-in for the ad SDK's dialog holder.
 */
public class DialogController {
    public Dialog dialog;
}
