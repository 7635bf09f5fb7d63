/*
 * A dialog button listener that starts an ACTION_VIEW intent for the activity's
 * getMarketUrl(false) address. UiHandler attaches it to the OK button of its code 6 dialog.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PositiveLinkListener implements DialogInterface.OnClickListener {

	final UiHandler handler;

	PositiveLinkListener(final UiHandler theHandler) {
		handler = theHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(handler.activity.getMarketUrl(false)));
		handler.activity.startActivity(i);

	}

}
