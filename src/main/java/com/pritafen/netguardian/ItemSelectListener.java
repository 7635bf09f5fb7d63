/*
 * Type chooser handler: takes the type string of the typeList entry at index whichButton, applies
 * it to NetGuardian's checked items through applyToChecked, then dismisses the dialog.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;

final class ItemSelectListener implements DialogInterface.OnClickListener {

	final NetGuardian guardian;

	ItemSelectListener(NetGuardian g) {
		this.guardian = g;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		this.guardian.adapter.getItemId(this.guardian.selected);
		this.guardian.applyToChecked(IdResources.typeSelector, (String) this.guardian.typeList.get(whichButton).get("type"));
		dialog.dismiss();
	}

}
