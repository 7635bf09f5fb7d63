/*
 * Dialog button handler that cancels the dialog it belongs to; the stored guardian is not
 * consulted.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {

	final NetGuardian guardian;

	CancelListener(NetGuardian g) {
		this.guardian = g;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}

}
