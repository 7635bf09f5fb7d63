/*
 * Static helpers shared by the tests and the launcher, playing the Android system's side. start()
 * runs the steps in a fixed order. The test hosts are made to talk, a default ping wait is set,
 * and Wi-Fi info is installed on the shadow managers. Then the service is created and registered
 * for bindService, and only after that is the activity set up. The Wi-Fi broadcasts come last, so
 * the activity's receivers and binding are in place to get them. The static service field keeps
 * the bound instance for tests to inspect. The remaining helpers write and read the nodes table,
 * wait on the app's scan Timer, and run an external server process whose output lines are queued.
 */
package com.pritafen.netguardian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Android system's part for the launcher and the tests: Wi-Fi connected to the test network
 * (stubs/testnet), NetGuardianService bound, the Wi-Fi broadcasts, and the maker's server
 * (stubs/server).
 */
final class Phone {
	/**
	 * The nodes table stores this in upper case as base_mac, which addDevice and devices() match
	 * on.
	 */
	static final String BSSID = "0a:77:00:00:00:02";
	static final String SSID = "NetGuardianLab";
	static final String MAC = "02:77:00:00:00:01";
	/**
	 * SELF is the phone's own address, GATEWAY the DHCP gateway, and WEB the host the scan tests
	 * expect to be saved as "printer".
	 */
	static final String SELF = "10.77.0.1", GATEWAY = "10.77.0.2", WEB = "10.77.0.3";

	/** The service that start() bound. */
	static NetGuardianService service;

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An address as DhcpInfo holds it: first octet in the lowest byte. */
	static int dhcpInt(String dotted) throws Exception {
		byte[] b = InetAddress.getByName(dotted).getAddress();
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	/**
	 * Builds a connected Wi-Fi state: connection info with link speed 72, DHCP for a /24 around
	 * SELF, three scan results with the own BSSID first, and an active CONNECTED Wi-Fi network.
	 */
	static void connectWifi() throws Exception {
		WifiManager wifi = app().getSystemService(WifiManager.class);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(BSSID);
		shadowOf(info).setSSID(SSID);
		shadowOf(info).setMacAddress(MAC);
		shadowOf(info).setLinkSpeed(72);
		shadowOf(info).setInetAddress(InetAddress.getByName(SELF));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = dhcpInt(SELF);
		dhcp.netmask = dhcpInt("255.255.255.0");
		dhcp.gateway = dhcpInt(GATEWAY);
		shadowOf(wifi).setDhcpInfo(dhcp);
		ScanResult own = new ScanResult(), other = new ScanResult(), third = new ScanResult();
		own.BSSID = BSSID;
		other.BSSID = "0a:77:00:00:00:10";
		third.BSSID = "0a:77:00:00:00:11";
		shadowOf(wifi).setScanResults(Arrays.asList(own, other, third));
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** What the system does for bindService: the service is created and its binder handed out. */
	static NetGuardianService bindService() {
		// The service runs through its create step, and its binder is registered so that a later
		// bindService for NetGuardianService connects to this very instance.
		NetGuardianService service = Robolectric.buildService(NetGuardianService.class).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), NetGuardianService.class),
				service.onBind(null));
		return service;
	}

	static void wifiBroadcasts() {
		// The enabled state goes first and scan results second, and idle() then runs the receivers
		// on the main looper.
		app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_ENABLED));
		app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();
	}

	/** Has the peers ping the phone again (stubs/testnet/make-net), as on a live LAN. */
	static void peersTalk() throws Exception {
		// Blocks until the external script ends. The path is relative to the working directory.
		new ProcessBuilder("stubs/testnet/make-net").inheritIO().start().waitFor();
	}

	/** Wi-Fi connected, the service bound and NetGuardian started, as a user finds it. */
	static ActivityController<NetGuardian> start() throws Exception {
		peersTalk();
		// the scan waits this long (ms) for each silent host's ping; a short wait keeps a scan short
		android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app());
		// A wait already set by a test before start is kept.
		if (!prefs.contains("wait")) {
			prefs.edit().putString("wait", "20").commit();
		}
		connectWifi();
		service = bindService();
		// setup() takes the activity through create, start and resume, so it is on screen when
		// this returns.
		ActivityController<NetGuardian> controller = Robolectric.buildActivity(NetGuardian.class).setup();
		// Lets the activity's startup work run before the broadcasts arrive.
		idle();
		wifiBroadcasts();
		return controller;
	}

	/** Saves a device for the test network, as an earlier scan would have. */
	static void addDevice(String mac, String ip, String name, String state, String type, int live) {
		// Writes the row directly with fixed scan timestamps; name and type may be null, which
		// saveNodeTellsNewAndChangedDevicesFromUnchangedOnes relies on.
		android.content.ContentValues device = new android.content.ContentValues();
		device.put("mac", mac);
		device.put("ip", ip);
		device.put("base_mac", BSSID.toUpperCase());
		device.put("name", name);
		device.put("first_scanned", "2026-12-01 10:00:00");
		device.put("last_scanned", "2026-12-01 10:00:00");
		device.put("state", state);
		device.put("type", type);
		device.put("live", live);
		com.pritafen.netguardian.lib.NetGuardDbHelper db = new com.pritafen.netguardian.lib.NetGuardDbHelper(app());
		db.getWritableDatabase().insert("nodes", null, device);
		db.close();
	}

	/** The name, live and state of each device saved for the test network, by IP. */
	static java.util.Map<String, String> devices() {
		// Keyed by IP in string order, each value reads "name live=N state=S"; a NULL name or
		// state prints as "null". Only rows for the test network's base_mac are included.
		java.util.Map<String, String> devices = new java.util.TreeMap<String, String>();
		com.pritafen.netguardian.lib.NetGuardDbHelper db = new com.pritafen.netguardian.lib.NetGuardDbHelper(app());
		android.database.Cursor c = db.getReadableDatabase().rawQuery("select ip, name, live, state from nodes where base_mac=?", new String[] { BSSID.toUpperCase() });
		while (c.moveToNext()) {
			devices.put(c.getString(0), c.getString(1) + " live=" + c.getInt(2) + " state=" + c.getString(3));
		}
		c.close();
		db.close();
		return devices;
	}

	/** Taps the scan toggle and waits for the scan to end. */
	static void scan(NetGuardian activity) throws Exception {
		// The click's posted work must run before the scan can be awaited.
		activity.findViewById(R.id.wifi_toggle).performClick();
		idle();
		awaitScan();
	}

	/** Waits until the scan on the service's Timer has run, then delivers its messages. */
	static void awaitScan() throws Exception {
		NetGuardianApp app = (NetGuardianApp) app();
		CountDownLatch done = new CountDownLatch(1);
		// A Timer runs its tasks one after another on a single thread, so this marker runs only
		// once an already queued scan task has returned.
		app.scanTimer.schedule(new TimerTask() {
			public void run() {
				done.countDown();
			}
		}, 200);
		// Allows the scan up to 180 s, then fails the test.
		if (!done.await(180, TimeUnit.SECONDS)) {
			throw new AssertionError("the scan did not end");
		}
		// Delivers the messages the scan posted to the main looper.
		idle();
	}

	/** The maker's server stand-in (stubs/server), recording what it is sent. */
	static final class Server implements AutoCloseable {
		final Process process;
		/**
		 * Filled by the reader thread with every output line of the process, in order.
		 */
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		Server(String newestVersion) throws Exception {
			// Runs the server source file with the current JDK's java launcher, passing "8089" and
			// the newest version as arguments. Error output is merged into the same stream, so it
			// is queued too.
			process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"stubs/server/MakerServer.java", "8089", newestVersion).redirectErrorStream(true).start();
			// A daemon thread, so a server that never closes its output cannot keep the JVM alive.
			// It stops silently when the stream ends or fails.
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String line; (line = in.readLine()) != null;) {
						lines.add(line);
					}
				} catch (Exception e) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			// Waits up to 60 s for the first line. Anything other than "listening", including null
			// on timeout, aborts with that line in the message.
			String first = lines.poll(60, TimeUnit.SECONDS);
			if (!"listening".equals(first)) {
				throw new IllegalStateException("maker server: " + first);
			}
		}

		/** The next command recorded starting with prefix, or null after 10 s. */
		String next(String prefix) throws InterruptedException {
			return next(prefix, 10);
		}

		String next(String prefix, int seconds) throws InterruptedException {
			// Non-matching lines are consumed and lost to later calls. Each poll waits up to the
			// given seconds, so a steady flow of other lines can stretch the total wait.
			for (String line; (line = lines.poll(seconds, TimeUnit.SECONDS)) != null;) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
			return null;
		}

		public void close() throws Exception {
			// Waits for the process to exit after destroy, so the next server can start cleanly.
			process.destroy();
			process.waitFor();
		}
	}
}
