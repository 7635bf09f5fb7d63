package com.pritafen.netguardian;

import android.content.DialogInterface;

final class ActionChoiceListener implements DialogInterface.OnClickListener {

	final Action action;

	ActionChoiceListener(Action a) {
		this.action = a;
	}

	/**
	 * Plays the alert for the chosen index first, then stores it for SoundOptionListener.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		this.action.helper.playAlert(this.action, which);
		this.action.selectedIndex = which;
	}

}
