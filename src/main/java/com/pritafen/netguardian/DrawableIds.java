/*
 * Copies drawable resource ids from R into constants under the names the rest of the app uses.
 */
package com.pritafen.netguardian;

/**
 * Drawable ids, taken from R.
 */
public final class DrawableIds {

	public static final int collapsedIcon = R.drawable.collapsed;
	public static final int expandedIcon = R.drawable.expanded;
	public static final int deviceIcon = R.drawable.device;
	public static final int startIcon = R.drawable.scan_running;
	public static final int stopIcon = R.drawable.scan_stopped;
	public static final int stateOn = R.drawable.device_on;
	public static final int stateOff = R.drawable.device_off;
	/**
	 * These two alias the same drawables as stateOn and stateOff, so changing one pair's resource
	 * does not change the other's name.
	 */
	public static final int transitionOnIcon = R.drawable.device_on;
	public static final int transitionOffIcon = R.drawable.device_off;
}
