/*
 * Application-wide state: caches user preferences in fields, owns a NetGuardDbHelper, and keeps a
 * static AdManager through which server requests for exceptions, version and device id go.
 * onCreate creates the helpers, records the package versionCode, registers itself for preference
 * changes and applies every preference once with a null key, which also loads hosts. After that
 * each change reapplies only the changed key. Scanning state is a plain flag toggled by
 * startScanning and stopScanning.
 */
package com.pritafen.netguardian;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.pritafen.net.NetUtils;
import com.pritafen.netguardian.lib.AdManager;
import com.pritafen.netguardian.lib.NetGuardDbHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NetGuardianApp extends Application implements 
SharedPreferences.OnSharedPreferenceChangeListener { 
	protected NetGuardDbHelper store;
	/**
	 * Host settings rows, filled by loadHosts from getSettings with an empty type.
	 */
	public ArrayList hosts;
	public TimerTask scanTask;
	private NetUtils netUtils;
	private int delayMillis = 0;
	private int waitMillis = 30;
	private boolean unusedFlag = true;
	private int counter = 0;
	private boolean hostnameOnly;
	private boolean showMac;
	private boolean autostart;
	private boolean deepScan;
	private boolean sendExceptions;
	/**
	 * Empty until onCreate applies preferences; then the summary preference, defaulting to ip_oui.
	 */
	private static String summary = "";
	public static String versionCode = "";
	private static AdManager adManager;
	private boolean scanning = false;
	public static boolean debugMode = false;
	public static long scanIntervalMillis = 30000; // 30 seconds
	public AlarmManager alarmManager = null;
	public PendingIntent alarmIntent = null;
	public boolean alarmSet = false;
	public long lastScanTime = 0;
	public Timer scanTimer = null;
	
	public static void log(String message) {
		android.util.Log.d("NetGuardian", message);
	}

	/**
	 * Sends the stack trace text with the version code under request type exception; adManager is
	 * set in onCreate.
	 */
	public static void logException(String stackTrace) {
		adManager.requestServer(versionCode, "exception", stackTrace);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		this.netUtils = new NetUtils();
		NetGuardianApp.adManager = new AdManager();
		store = new NetGuardDbHelper(this);
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// If the package lookup fails, versionCode keeps its empty string.
			NetGuardianApp.versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Registering before the full apply means no change made after this line goes unseen.
		prefs.registerOnSharedPreferenceChangeListener(this);
		applyPreference(null, prefs);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		this.applyPreference(key, prefs);
	}

	/**
	 * A null key applies every block; a non-null key applies only the block whose key matches, and
	 * unknown keys change nothing.
	 */
	private void applyPreference(String key, SharedPreferences prefs) {
		if(key == null || key.equals("delay")) {
			// Stored as a string of minutes: "5" gives 60*1000*5 = 300000 ms, the default "0"
			// gives 0.
			this.delayMillis = 60 * 1000 * Integer.parseInt(prefs.getString("delay", "0"));
			if(key != null && this.unusedFlag != true) {
			}
		}
		if(key == null || key.equals("wait")) {
			// Used as milliseconds without scaling; the startup apply replaces the initial 30 with
			// the stored value or 250.
			this.waitMillis = Integer.parseInt(prefs.getString("wait", "250" ));
		}
		if(key == null || key.equals("hostname_only")) {
			this.hostnameOnly = prefs.getBoolean("hostname_only", true);
		}
		if(key == null || key.equals("show_mac")) {
			this.showMac = prefs.getBoolean("show_mac", false);
		}
		if(key == null || key.equals("autostart")) {
			this.autostart = prefs.getBoolean("autostart", false);
		}
		if(key == null || key.equals("deep_scan")) {
			this.deepScan = prefs.getBoolean("deep_scan", false);
		}
		if(key == null || key.equals("summary")) {
			NetGuardianApp.summary = prefs.getString("summary", "ip_oui");
		}
		if(key == null || key.equals("send_exceptions")) {
			this.sendExceptions = prefs.getBoolean("send_exceptions", false);
		}
		// Hosts are reloaded only on the full apply, not when a single preference changes.
		if(key == null) this.loadHosts();
	}

	public static String getSummary() {
		return NetGuardianApp.summary;
	}
	
	public static String getRemoteVersion() {
		// Returns the server's answer to an over request; UpdateCheckThread parses it as an
		// integer version.
		return NetGuardianApp.adManager.requestServer(versionCode, "over", "NGL");
	}
	
	public final int getDelayMillis() {
		return this.delayMillis;
	}
	
	public final boolean isSendExceptions() {
		return this.sendExceptions;
	}

	public final boolean isDeepScan() {
		return this.deepScan;
	}

	public final int getWaitMillis() {
		return this.waitMillis;
	}

	public final boolean isHostnameOnly() {
		return this.hostnameOnly;
	}

	public final boolean isAutostart() {
		return this.autostart;
	}

	public final boolean isShowMac() {
		return this.showMac;
	}

	public final ArrayList getHosts() {
		return hosts;
	}

	public final void loadHosts() {
		this.hosts = this.store.getSettings("");
	}

	public final void startScanning() {
		this.scanning = true;
	}

	public final void stopScanning() {
		this.scanning = false;
	}
	
	public final boolean isScanning() {
		return this.scanning;
	}
	
	public final void reportDeviceId() {
		// Case-insensitive check: packages ending in .noads report nothing.
		if(!this.getPackageName().toLowerCase().endsWith(".noads")) { 
			String deviceId = "" + android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			// When the secure id string is empty, the telephony device id prefixed with + is sent
			// instead.
			if(deviceId.equals("")) {
				deviceId = "+" + ((TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();			
			}
			adManager.requestServer(versionCode, "id", deviceId);
		}
	}
	
}
