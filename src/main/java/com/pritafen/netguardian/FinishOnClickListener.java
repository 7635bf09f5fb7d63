/*
 * Dialog button handler that finishes the owning Action activity whichever button was pressed.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final Action action;

	FinishOnClickListener(Action a) {
		this.action = a;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.action.finish();
	}

}
