/*
 * Long-click handler for NetGuardian's list that does nothing and returns false, so the long click
 * is reported as not consumed.
 */
package com.pritafen.netguardian;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final NetGuardian guardian;

	ItemLongClickListener(NetGuardian g) {
		this.guardian = g;
	}
	
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

}
