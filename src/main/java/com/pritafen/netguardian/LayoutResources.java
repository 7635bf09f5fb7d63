/*
 * Copies layout resource ids from R into constants, some renamed, for example deviceItem is
 * R.layout.node_row.
 */
package com.pritafen.netguardian;

/**
 * Layout ids, taken from R.
 */
public final class LayoutResources {

	public static final int actionRow = R.layout.action_row;
	public static final int actionScreen = R.layout.action;
	public static final int deviceItem = R.layout.node_row;
	public static final int displayAlert = R.layout.display_alert;
	public static final int info = R.layout.info;
	/**
	 * The tests find inflated transition groups by a view id equal to this layout id.
	 */
	public static final int transitionGroup = R.layout.transition_group;
	public static final int typeActionLayout = R.layout.type_action;
}
