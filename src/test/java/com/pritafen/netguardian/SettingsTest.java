package com.pritafen.netguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.pritafen.netguardian.lib.NetGuardDbHelper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void changedPreferencesReachTheAppAndTheScan() throws Exception {
		NetGuardianApp app = (NetGuardianApp) Phone.app();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		((ListPreference) settings.findPreference("delay")).setValue("15");
		((CheckBoxPreference) settings.findPreference("hostname_only")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("show_mac")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("deep_scan")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("autostart")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("send_exceptions")).setChecked(true);
		((ListPreference) settings.findPreference("summary")).setValue("oui");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wait", "40").commit();

		assertEquals(15 * 60 * 1000, app.getDelayMillis());
		assertEquals(40, app.getWaitMillis());
		assertFalse(app.isHostnameOnly());
		assertTrue(app.isShowMac() && app.isDeepScan() && app.isAutostart() && app.isSendExceptions());
		assertEquals("oui", NetGuardianApp.getSummary());

		((ListPreference) settings.findPreference("delay")).setValue("0");
		NetGuardian activity = Phone.start().get();
		Phone.scan(activity);
		assertEquals("printer.lan live=1 state=U", Phone.devices().get(Phone.WEB));
	}

	@Test
	public void backupAndRestoreTheDatabase() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.addDevice("02:77:00:00:00:50", "10.77.0.50", "laptop", "K", "P", 1);
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

		assertTrue(settings.onPreferenceClick(settings.findPreference("backupPref")));
		assertEquals("Copy done", ShadowToast.getTextOfLatestToast());
		File backup = new File(Environment.getExternalStorageDirectory(), "com.pritafen.netguardian/netguard");
		assertEquals(Phone.app().getDatabasePath("netguard").length(), backup.length());

		NetGuardDbHelper db = new NetGuardDbHelper(Phone.app());
		db.getWritableDatabase().execSQL("delete from nodes");
		Phone.addDevice("02:77:00:00:00:51", "10.77.0.51", "intruder", "R", "P", 1);
		assertTrue(settings.onPreferenceClick(settings.findPreference("restorePref")));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Replace the database with the backup?", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals("Copy done", ShadowToast.getTextOfLatestToast());

		NetGuardian activity = Phone.start().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, activity.getListView().getAdapter().getCount());
		assertTrue(activity.getListView().findViewWithTag("10.77.0.50") != null);
	}

	@Test
	public void restoreWithoutBackupOrStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertFalse(settings.onPreferenceClick(settings.findPreference("restorePref")));
		assertEquals("No backup was found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(settings.onPreferenceClick(settings.findPreference("restorePref")));
		assertEquals("External storage is not mounted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void bootStartsTheServiceOnlyWithAutostartAndHoldsAWakeLockUntilItsTimeout() throws Exception {
		Context app = Phone.app();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		new BootUpReceiver().onReceive(app, boot);
		assertNull(shadowOf(Phone.app()).getNextStartedService());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CoreReceiver.WAKE_LOCK_TIMEOUT + 1000));
		assertFalse(lock.isHeld());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autostart", true).commit();
		app.sendBroadcast(boot);
		Phone.idle();
		Intent started = shadowOf(Phone.app()).getNextStartedService();
		assertEquals(NetGuardianService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("autostart", false));
	}

	@Test
	public void wakeLockGoesWithReleaseOrAtOnceWhenNothingTakesIt() {
		final Integer[] handedOn = new Integer[1];
		new CoreReceiver() {
			public Integer handleReceive(Context context, Intent intent, Integer id) {
				return handedOn[0] = id;
			}
		}.onReceive(Phone.app(), new Intent());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		CoreReceiver.releaseWakeLock(Phone.app(), handedOn[0]);
		assertFalse(lock.isHeld());

		new CoreReceiver() {
			public Integer handleReceive(Context context, Intent intent, Integer id) {
				return null;
			}
		}.onReceive(Phone.app(), new Intent());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
