/*
 * A click listener for one device row. It flips the row's checkbox and writes the new value back
 * to the ListView at the position fixed at construction. DeviceListAdapter reads that checked
 * state when it binds the row.
 */
package com.pritafen.netguardian;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

final class ItemToggleListener implements View.OnClickListener {

	final DeviceListAdapter adapter;

	private final int position;
	private final ViewGroup listView;

	ItemToggleListener(final DeviceListAdapter theAdapter,
			final ViewGroup theListView, final int thePosition) {

		adapter = theAdapter;
		listView = theListView;
		position = thePosition;

	}

	@Override
	public final void onClick(View view) {

		CheckedTextView checkBox = (CheckedTextView) view
				.findViewById(IdResources.checkBox);

		checkBox.toggle();

		((ListView) listView).setItemChecked(position, checkBox.isChecked());

	}

}
