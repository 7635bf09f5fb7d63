/*
 * Scan tests on the test network. Each test starts the app through Phone.start, scans with
 * Phone.scan or awaitScan, and then checks the nodes table through Phone.devices along with the
 * list, notification, toasts, the alarm flag and the service's scanning state. Preferences that
 * shape a scan (delay, deep_scan, wait) are committed before start so the first scan already sees
 * them. Two tests change the environment mid-test: one sends a Wi-Fi-disabled broadcast, and one
 * replaces the DHCP info after start.
 */
package com.pritafen.netguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Test
	public void toggleScansTheNetworkAndListsItsDevices() throws Exception {
		NetGuardian activity = Phone.start().get();
		Phone.scan(activity);

		Map<String, String> devices = Phone.devices();
		// The scan names the phone's own row and the gateway row itself, with an empty state; the
		// web host is saved as "printer" with state U; nothing else is saved.
		assertEquals("This device live=1 state=", devices.get(Phone.SELF));
		assertEquals("Gateway live=1 state=", devices.get(Phone.GATEWAY));
		assertEquals("printer live=1 state=U", devices.get(Phone.WEB));
		assertEquals(3, devices.size());
		assertEquals(3, activity.getListView().getAdapter().getCount());
		assertEquals("3 devices", StartTest.text(activity, R.id.node_count));
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		// The service posts its notification under the id R.string.service_notification.
		assertEquals("Scanning the network", shadowOf(notifications).getNotification(R.string.service_notification)
				.extras.getCharSequence("android.text").toString());
		// Without a delay preference, no repeating alarm is set.
		assertFalse(activity.app.alarmSet);
	}

	@Test
	public void deviceThatNoLongerAnswersTurnsGreyAndLeavesTheList() throws Exception {
		NetGuardian activity = Phone.start().get();
		Phone.scan(activity);
		// Seeded as live, this device is listed after a reload, which makes 4 devices.
		Phone.addDevice("02:77:00:00:00:09", "10.77.0.9", "old laptop", "K", null, 1);
		activity.loadNodes();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("4 devices", StartTest.text(activity, R.id.node_count));

		Phone.scan(activity);

		// The rescan keeps the silent device in the table with live 0 and its state. It stays in
		// the list, greyed, until the next load, while the count already reads 3.
		assertEquals("old laptop live=0 state=K", Phone.devices().get("10.77.0.9"));
		TextView name = (TextView) activity.getListView().findViewWithTag("10.77.0.9").findViewById(R.id.name);
		assertEquals(Color.GRAY, name.getCurrentTextColor());
		assertEquals("3 devices", StartTest.text(activity, R.id.node_count));
		activity.loadNodes();
		assertEquals(3, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void toggleDuringAScanStopsIt() throws Exception {
		NetGuardian activity = Phone.start().get();
		activity.findViewById(R.id.wifi_toggle).performClick();
		Phone.idle();
		// Polls for up to 500 × 10 ms = 5 s until the secondary progress moves, so the second tap
		// is known to land during a scan.
		for (int i = 0; i < 500 && activity.secondaryProgress.getProgress() == 0; i++) {
			Thread.sleep(10);
			Phone.idle();
		}
		assertEquals(android.view.View.VISIBLE, activity.progressBar.getVisibility());
		assertTrue(activity.secondaryProgress.getProgress() > 0);
		activity.findViewById(R.id.wifi_toggle).performClick();
		Phone.idle();

		assertEquals(android.view.View.INVISIBLE, activity.progressBar.getVisibility());
		// Stopping the scan drops the app's scan Timer.
		assertNull(activity.app.scanTimer);
		NetGuardianService service = Phone.service;
		int scanned;
		// Waits until scannedCount stays the same for 300 ms, then requires fewer than the 254
		// host addresses of the /24.
		do {
			scanned = service.scannedCount;
			Thread.sleep(300);
		} while (scanned != service.scannedCount);
		assertTrue("scanned " + scanned, scanned < 254);
		assertFalse(activity.app.alarmSet);
	}

	@Test
	public void scansRepeatOnlyWithADelay() throws Exception {
		// With a delay of 5, the broadcasts at start already run the first scan, so awaitScan is
		// enough. The scan leaves a "Next scan at" toast, keeps the Timer and schedules an alarm.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("delay", "5").commit();
		NetGuardian activity = Phone.start().get();
		// with a delay, the scan results broadcast already started the first scan
		Phone.awaitScan();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Next scan at"));
		assertNotNull(activity.app.scanTimer);
		assertNotNull(shadowOf(activity.getSystemService(android.app.AlarmManager.class)).peekNextScheduledAlarm());
		assertEquals(3, Phone.devices().size());

		// A delay of 0 turns the repeat off, so a manual scan shows no toast.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("delay", "0").commit();
		ShadowToast.reset();
		Phone.scan(activity);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiStateSetsTheScanningFlag() throws Exception {
		NetGuardian activity = Phone.start().get();
		// The enabled broadcast from start sets scanning. A disabled broadcast clears it, and a
		// scan then saves nothing.
		assertTrue(Phone.service.scanning);
		Phone.app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		Phone.idle();
		assertFalse(Phone.service.scanning);
		Phone.scan(activity);
		assertTrue(Phone.devices().isEmpty());
	}

	@Test
	public void deepScanFindsAHostThroughAnOpenPort() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putBoolean("deep_scan", true)
				.putString("wait", "20").commit();
		NetGuardian activity = Phone.start().get();
		// the host serving port 80 is not in the ARP table yet
		new ProcessBuilder("ip", "neigh", "del", Phone.WEB, "dev", "wlan0").inheritIO().start().waitFor();

		Phone.scan(activity);

		assertEquals("printer live=1 state=U", Phone.devices().get(Phone.WEB));
	}

	@Test
	public void addressOutsideTheInterfacesIsReportedAsAnInvalidSubnet() throws Exception {
		NetGuardian activity = Phone.start().get();
		android.net.DhcpInfo dhcp = new android.net.DhcpInfo();
		dhcp.ipAddress = Phone.dhcpInt("10.77.0.50");
		dhcp.netmask = Phone.dhcpInt("255.255.255.0");
		dhcp.gateway = Phone.dhcpInt(Phone.GATEWAY);
		shadowOf(activity.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);

		Phone.scan(activity);

		assertEquals("The network's address range is not valid.", ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.devices().isEmpty());
	}
}
