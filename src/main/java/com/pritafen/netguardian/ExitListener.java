/*
 * Exit button handler: lets AdManager show its exit dialog, and finishes NetGuardian directly only
 * when showExitDialog returns false.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;

import com.pritafen.netguardian.lib.AdManager;

final class ExitListener implements DialogInterface.OnClickListener {

	final NetGuardian guardian;

	ExitListener(NetGuardian g) {
		this.guardian = g;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		if (!AdManager.showExitDialog(this.guardian)) {
			this.guardian.finish();
		}
	}
	
}
