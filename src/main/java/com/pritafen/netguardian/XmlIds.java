/*
 * Names the preferences XML constant that Settings loads at creation.
 */
package com.pritafen.netguardian;

public final class XmlIds {

	public static final int prefsXmlId = R.xml.prefs;
	
}
