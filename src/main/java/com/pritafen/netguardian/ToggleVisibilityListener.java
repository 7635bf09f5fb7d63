/*
 * Click handler that shows or hides NetGuardian's details panel and swaps the toggle icon to
 * match.
 */
package com.pritafen.netguardian;

import android.view.View;
import android.widget.ImageView;

final class ToggleVisibilityListener implements View.OnClickListener {
	final NetGuardian guardian;

	ToggleVisibilityListener(NetGuardian g) {
		this.guardian = g;
	}

	public final void onClick(View v) {
		View detailsView = this.guardian.findViewById(IdResources.detailsPanel);
		ImageView imageView = (ImageView) this.guardian.findViewById(IdResources.toggleIcon);
		// VISIBLE becomes GONE with the expanded icon; any other state, INVISIBLE or GONE, becomes
		// VISIBLE with the collapsed icon.
		if(detailsView.getVisibility() == View.VISIBLE) {
			imageView.setImageResource(DrawableIds.expandedIcon);
			detailsView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(DrawableIds.collapsedIcon);
			detailsView.setVisibility(View.VISIBLE);
		}
	}
}
