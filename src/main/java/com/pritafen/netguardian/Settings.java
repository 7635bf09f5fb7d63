/*
 * Preferences screen built from the XML named in XmlIds; its backup and restore entries call
 * backupDatabase and restoreDatabase on its own NetGuardDbHelper, and that result becomes the
 * click's handled flag.
 */
package com.pritafen.netguardian;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.pritafen.netguardian.lib.NetGuardDbHelper;

public class Settings extends PreferenceActivity 
	implements Preference.OnPreferenceClickListener {

	protected NetGuardDbHelper store;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(XmlIds.prefsXmlId);
        this.store = new NetGuardDbHelper(this);
	       
	     // Both keys must exist in the preferences XML, since findPreference returns null for a
	     // missing key.
	     this.findPreference("backupPref")
	         .setOnPreferenceClickListener(this);
	     this.findPreference("restorePref")
	         .setOnPreferenceClickListener(this);
	 }

	public boolean onPreferenceClick(Preference preference) {
		if(preference.getKey().equals("backupPref")) {
			return this.store.backupDatabase();
		} else if(preference.getKey().equals("restorePref")) {
			return this.store.restoreDatabase();
		}
		// Any other key is reported as not handled.
		return false;
		}
}
