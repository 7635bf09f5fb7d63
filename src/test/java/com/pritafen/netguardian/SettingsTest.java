/*
 * Drives the Settings screen and the boot and wake-lock receivers. Values set on the screen must
 * reach NetGuardianApp's getters and the scan. The backup and restore items copy the netguard
 * database to and from external storage, upgrading an old backup on the way. The receivers must
 * hold a wake lock only until a service takes it or a timeout ends it.
 */
package com.pritafen.netguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import com.pritafen.netguardian.lib.NetGuardDbHelper;

import java.io.File;
import java.nio.file.Files;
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
		// wait is written straight to the preferences rather than through the screen, and is read
		// back unchanged as milliseconds: 40 gives 40.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wait", "40").commit();

		// delay is in minutes, so 15 gives 15 × 60 × 1000 = 900000 ms.
		assertEquals(15 * 60 * 1000, app.getDelayMillis());
		assertEquals(40, app.getWaitMillis());
		assertFalse(app.isHostnameOnly());
		assertTrue(app.isShowMac() && app.isDeepScan() && app.isAutostart() && app.isSendExceptions());
		assertEquals("oui", NetGuardianApp.getSummary());

		((ListPreference) settings.findPreference("delay")).setValue("0");
		// With the settings above in force and delay now 0, one scan gives this recorded line for
		// Phone.WEB.
		NetGuardian activity = Phone.start().get();
		Phone.scan(activity);
		assertEquals("printer.lan live=1 state=U", Phone.devices().get(Phone.WEB));
	}

	@Test
	public void backupAndRestoreTheDatabase() throws Exception {
		// Backup and restore need external storage mounted; the last restore test shows the
		// message given otherwise.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.addDevice("02:77:00:00:00:50", "10.77.0.50", "laptop", "K", "P", 1);
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

		// Backup returns true and copies the database file as it is, so equal lengths are the
		// check.
		assertTrue(settings.onPreferenceClick(settings.findPreference("backupPref")));
		assertEquals("Copy done", ShadowToast.getTextOfLatestToast());
		File backup = new File(Environment.getExternalStorageDirectory(), "com.pritafen.netguardian/netguard");
		assertEquals(Phone.app().getDatabasePath("netguard").length(), backup.length());

		// Edits the live database directly. Emptying nodes and adding a device the backup lacks
		// lets the list below show whether restore really replaced the file.
		NetGuardDbHelper db = new NetGuardDbHelper(Phone.app());
		db.getWritableDatabase().execSQL("delete from nodes");
		Phone.addDevice("02:77:00:00:00:51", "10.77.0.51", "intruder", "R", "P", 1);
		// Restore only asks at first; the copy happens on the positive button.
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
	public void restoredBackupOfAnOlderVersionIsUpgradedStepByStep() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Phone.addDevice("02:77:00:00:00:50", "10.77.0.50", "laptop", "K", "P", 1);
		File backup = new File(Environment.getExternalStorageDirectory(), "com.pritafen.netguardian/netguard");
		// Files.copy does not create missing folders, so the backup folder is made first.
		backup.getParentFile().mkdirs();
		// The backup starts as a copy of the current database and is then edited below into the
		// old form.
		Files.copy(Phone.app().getDatabasePath("netguard").toPath(), backup.toPath());
		// as version 6 left it: no picture column yet, and a device without a network (gone in 7)
		SQLiteDatabase old = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.execSQL("alter table nodes drop column picture");
		old.execSQL("insert into nodes (mac, ip, first_scanned, last_scanned) values ('02:77:00:00:00:51', '10.77.0.51', '', '')");
		// The stored version 6 is what makes the restore upgrade the file, one version at a time
		// up to the current one.
		old.setVersion(6);
		old.close();

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		settings.onPreferenceClick(settings.findPreference("restorePref"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		NetGuardDbHelper db = new NetGuardDbHelper(Phone.app());
		// Selecting picture fails unless the upgrade added that column back. A single row, the
		// laptop, means the row inserted above was removed.
		android.database.Cursor nodes = db.getReadableDatabase().rawQuery("select ip, picture from nodes", null);
		assertEquals(1, nodes.getCount());
		nodes.moveToFirst();
		assertEquals("10.77.0.50", nodes.getString(0));
		nodes.close();
		db.close();
	}

	@Test
	public void restoreWithoutBackupOrStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Restore returns false when it cannot start, and a dialog says why: first there is no
		// backup file, then storage is not mounted.
		assertFalse(settings.onPreferenceClick(settings.findPreference("restorePref")));
		assertEquals("No backup was found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(settings.onPreferenceClick(settings.findPreference("restorePref")));
		assertEquals("External storage is not mounted.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void bootStartsTheServiceOnlyWithAutostartAndHoldsAWakeLockUntilItStarts() throws Exception {
		Context app = Phone.app();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Called directly with autostart never set, the receiver starts no service but still takes
		// a wake lock.
		new BootUpReceiver().onReceive(app, boot);
		assertNull(shadowOf(Phone.app()).getNextStartedService());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// The lock stays held until WAKE_LOCK_TIMEOUT passes, and the extra 1000 ms puts the clock
		// past it. A receive that starts nothing therefore keeps the phone awake only that long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CoreReceiver.WAKE_LOCK_TIMEOUT + 1000));
		assertFalse(lock.isHeld());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autostart", true).commit();
		app.sendBroadcast(boot);
		Phone.idle();
		PowerManager.WakeLock bootLock = ShadowPowerManager.getLatestWakeLock();
		Intent started = shadowOf(Phone.app()).getNextStartedService();
		assertEquals(NetGuardianService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("autostart", false));
		// The boot lock stays held across the service start and is released once the service
		// handles its start command.
		assertTrue(bootLock.isHeld());
		Robolectric.buildService(NetGuardianService.class, started).create().startCommand(0, 1);
		assertFalse(bootLock.isHeld());

		// a package without ads starts it too
		new BootUpReceiver().onReceive(new ContextWrapper(app) {
			public String getPackageName() {
				return "com.pritafen.netguardian.noads";
			}
		}, boot);
		assertNotNull(shadowOf(Phone.app()).getNextStartedService());
	}

	@Test
	public void wakeLockGoesWithReleaseOrAtOnceWhenNothingTakesIt() {
		// An array cell, so the anonymous subclass can hand the id out to the test.
		final Integer[] handedOn = new Integer[1];
		new CoreReceiver() {
			// Returning the id keeps the lock held until releaseWakeLock is called with that same
			// id.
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
				// Returning null means nothing took the lock, so onReceive releases it at once.
				return null;
			}
		}.onReceive(Phone.app(), new Intent());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
