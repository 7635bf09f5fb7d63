/*
 * Holds two public, writable static settings that any class can read or change.
 */
package com.pritafen.netguardian.lib;

public final class AdConfig {

	/** Format of the timestamps stored in the database. */
	public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

	/** True until the first update check. */
	public static boolean enabled = true;
}
