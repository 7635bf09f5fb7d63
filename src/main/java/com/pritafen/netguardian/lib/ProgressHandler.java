/*
 * Turns every message it receives into a one-step increment of the owning NetGuardDbHelper's
 * progress dialog, ignoring the message contents.
 */
package com.pritafen.netguardian.lib;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

    private final NetGuardDbHelper database;

    ProgressHandler(NetGuardDbHelper database) {

        super();

        this.database = database;
    }

    /**
     * Handle a progress message by incrementing the progressDialog by one.
     */
    @Override
    public final void handleMessage(Message msg) {

        this.database.progressDialog.incrementProgressBy(1);
    }
}
