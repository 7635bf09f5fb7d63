/*
 * Performs the confirmed database restore: when the positive button of restoreDatabase's dialog is
 * clicked, it copies the backup file over the internal database file and toasts success or failure
 * through the owner's context.
 */
package com.pritafen.netguardian.lib;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.pritafen.net.NetUtils;
import com.pritafen.netguardian.StringIds;

import java.io.File;

/**
 * A class to handle "ok" button click
 */
final class RestoreClickListener implements DialogInterface.OnClickListener {

    private final NetGuardDbHelper owner;

    private final File backupFile;

    private final File targetFile;

    RestoreClickListener(NetGuardDbHelper owner, final File backupFile, final File targetFile) {

        this.owner = owner;
        this.backupFile = backupFile;
        this.targetFile = targetFile;
    }

    /**
     * Any click reaching this listener restores, because restoreDatabase registers it only for the
     * positive button and passes null for the negative one.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // Copies the backup over the database file
        boolean copySuccessful = NetUtils.copyFile(backupFile.getAbsolutePath(), targetFile.getAbsolutePath());

        if (copySuccessful) {

            NetUtils.copyFile(backupFile.getAbsolutePath(), targetFile.getAbsolutePath());

            Resources resources = this.owner.context.getResources();

            NetUtils.showToast(this.owner.context, resources.getString(StringIds.copySuccessMessage));

        } else {

            Resources resources = this.owner.context.getResources();

            NetUtils.showToast(this.owner.context, resources.getString(StringIds.copyFailedMessage));
        }
    }
}
