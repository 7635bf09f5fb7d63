/*
 * A dialog button listener that finishes the activity held by the given UiHandler when clicked.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	final UiHandler handler;

	FinishClickListener(final UiHandler theHandler) {
		handler = theHandler;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		handler.activity.finish();
	}

}
