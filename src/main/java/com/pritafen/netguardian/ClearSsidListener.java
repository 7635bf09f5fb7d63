/*
 * Confirmation handler for TypeAction's clear dialog: deletes stored nodes whose base MAC equals
 * the activity intent's base_ssid extra, then shows a done toast.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;

final class ClearSsidListener implements DialogInterface.OnClickListener {

	final TypeAction activity;

	ClearSsidListener(TypeAction a) {
		this.activity = a;
	}
	
	public final void onClick(DialogInterface dlg, int whichButton) {
		String baseMac = this.activity.getIntent().getStringExtra("base_ssid"); 
        this.activity.store.deleteNodesByBaseMac(baseMac);
        this.activity.netUtils.showToast(
            this.activity, 
            this.activity.getResources().getString(StringIds.doneMessage)
        );
    }

}
