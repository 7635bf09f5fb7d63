/*
 * Dialog button handler that closes the owning controller's dialog, whichever button index it
 * receives.
 */
package com.alrano.android.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final DialogController host;

    DismissListener(DialogController controller) {
        this.host = controller;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.host.dialog.dismiss();
    }
}
