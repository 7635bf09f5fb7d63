/*
 * Holds a single fixed integer constant named bootstrapId for reference elsewhere.
 */
package com.pritafen.netguardian;

public final class MiscIds {

	public static final int bootstrapId = 2131492864;
}
