/*
 * Rename dialog handler: trims the typed text, reads the _id of the cursor row at NetGuardian's
 * selected position, and writes the name through dbHelper.updateName.
 */
package com.pritafen.netguardian;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

final class RenameListener implements DialogInterface.OnClickListener {

	final NetGuardian guardian;
	private final EditText input;

	RenameListener(NetGuardian g, EditText i) {
		this.guardian = g;
		this.input = i;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		String rename = this.input.getText().toString().trim();
		Cursor cursor = (Cursor) this.guardian.listView.getAdapter().getItem(this.guardian.selected);
		int colIndex = cursor.getColumnIndex("_id");
		long nodeId = cursor.getLong(colIndex);
		// The list is requeried only when updateName reports exactly one row changed.
		if(this.guardian.dbHelper.updateName(nodeId, rename) == 1) 
			this.guardian.cursor.requery();
	}

}
