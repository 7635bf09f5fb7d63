/*
 * A dialog button listener that starts an ACTION_VIEW intent for the activity's
 * getMarketUrl(false) address. UiHandler attaches it to the OK button of the code 10 dialog, whose
 * cancel button finishes the activity.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateLinkListener implements DialogInterface.OnClickListener {

	final UiHandler handler;

	UpdateLinkListener(final UiHandler theHandler) {
		handler = theHandler;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(handler.activity.getMarketUrl(false)));
		handler.activity.startActivity(i);
	}

}
