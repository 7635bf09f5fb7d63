/*
 * Confirmation handler for TypeAction's reset dialog that calls resetSettings on the activity's
 * store and then shows a done toast.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;

final class ResetListener implements DialogInterface.OnClickListener {

	final TypeAction activity;

	ResetListener(TypeAction a) {
		this.activity = a;
	}

	public final void onClick(DialogInterface dlg, int whichButton) {
	this.activity.store.resetSettings();
	this.activity.netUtils.showToast(
            this.activity, 
            this.activity.getResources().getString(StringIds.doneMessage)
        );
	}

}
