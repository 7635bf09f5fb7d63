/*
 * Holds two fixed integer constants for other classes to reference.
 */
package com.pritafen.netguardian;

public final class DimenIds {

	public static final int firstId = 2131034114;
	public static final int secondId = 2131034115;
}
