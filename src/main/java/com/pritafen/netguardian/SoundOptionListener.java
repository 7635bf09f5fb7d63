/*
 * Handles OK in the sound-choice dialog. It reads the index Action holds from the dialog, writes
 * it into the tag of the row's value view, toasts when nothing was chosen, and sets the value's
 * bold style to match.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SoundOptionListener implements DialogInterface.OnClickListener {

	/**
	 * Read at click time, so selectedIndex must already be set by the dialog's item clicks.
	 */
	final Action action;
	private final View anchorView;
	
	SoundOptionListener(Action a, View v) {
		this.action = a;
		this.anchorView = v;
	}

    public final void onClick(DialogInterface dialog, int which) {
    	// The count view is looked up in the anchor's parent, so the anchor must sit directly
    	// inside a RelativeLayout.
    	TextView valueView = (TextView) 
    		((RelativeLayout) this.anchorView.getParent()).findViewById(IdResources.actionValue);
    	// A negative index means no choice was made; the old tag stays and a toast is shown
    	// instead.
    	if( this.action.selectedIndex >= 0 ) {
    		// Stored as text, for example index 1 becomes the tag "1", which is the form later
    		// saved as the setting.
    		valueView.setTag("" + this.action.selectedIndex);
    	} else {
    		this.action.netUtils.showToast(this.action, this.action.getResources().getString(StringIds.invalidMessage));
    	}
    	// Only indexes above 0 are bold; index 0 is stored but drawn plain.
    	valueView.setTypeface(this.action.selectedIndex > 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

}
