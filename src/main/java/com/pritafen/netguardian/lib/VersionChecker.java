/*
 * Reads version-related data for an activity: checkVersion loads the versionCheckMessage string,
 * the app's PackageInfo with its activities, and the last_version_code long from the default
 * shared preferences, which defaults to 0. If the package is not found, the exception is caught
 * and its stack trace printed.
 */
package com.pritafen.netguardian.lib;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.pritafen.netguardian.StringIds;

public final class VersionChecker {

    private Activity activity;

    public VersionChecker(Activity activity) {

        super();

        this.activity = activity;
    }

    public final
    void checkVersion() {

        try {

            activity.getString(StringIds.versionCheckMessage);

            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);

            PreferenceManager.getDefaultSharedPreferences(activity).getLong("last_version_code", 0L);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
    }
}
