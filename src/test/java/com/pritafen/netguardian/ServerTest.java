/*
 * Runs the app against Phone.Server and checks the version check, crash reports and device-id
 * request that reach it. Each test reads requests back, one at a time, with next. The version the
 * server reports is chosen per test: 11 is above the 10 the app sends, so it must offer an update,
 * while 10 or a non-number must not. Before each test a default uncaught-exception handler is
 * installed that only records what it gets. The crash tests require every throwable to reach it,
 * whether or not a report is sent, and @After removes it again.
 */
package com.pritafen.netguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.pritafen.netguardian.lib.AdConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time. Throwables
	 * are added in the order they reach the handler, which lets the crash tests index into it.
	 */
	private final List<Throwable> previousHandlerSaw = new ArrayList<Throwable>();

	@Before
	public void systemHandlerAndFirstCheck() {
		// Android's runtime always has a default handler for uncaught exceptions
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previousHandlerSaw.add(e));
		AdConfig.enabled = true;
	}

	@After
	public void noHandler() {
		// Leaves no recording handler behind for later test classes in the same JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Idles the main looper until a dialog shows, for at most tenths / 10 s. */
	private static AlertDialog awaitDialog(int tenths) throws InterruptedException {
		// Stops as soon as a dialog exists. Each round sleeps 100 ms so work off the main thread
		// can go on, then idles the main looper to run what was posted. awaitDialog(100) waits up
		// to about 10 s and awaitDialog(10) about 1 s; null comes back if no dialog showed.
		for (int i = 0; i < tenths && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			Phone.idle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionOffersTheUpdateOnce() throws Exception {
		// The argument is the version the server reports as newest; 11 is above the 10 the app
		// sends.
		try (Phone.Server server = new Phone.Server("11")) {
			NetGuardian activity = Phone.start().get();
			Phone.scan(activity);
			// A scan makes the app send one over request carrying version 10. The test waits for
			// it before looking for the dialog.
			assertEquals("over\t10\tNGL", server.next("over"));
			AlertDialog update = awaitDialog(100);
			assertEquals("A newer version of NetGuardian is available. Update now?", shadowOf(update).getMessage());
			// Yes opens the store page for the package; No, pressed on the same dialog, finishes
			// the screen.
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Phone.idle();
			Intent market = shadowOf(activity).getNextStartedActivity();
			assertEquals("market://details?id=com.pritafen.netguardian", market.getDataString());
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			Phone.idle();
			assertTrue(activity.isFinishing());

			// A second scan in the same run must send no further over request, so the offer comes
			// only once.
			Phone.scan(activity);
			assertNull(server.next("over", 2));
		}
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		try (Phone.Server server = new Phone.Server("10")) {
			NetGuardian activity = Phone.start().get();
			Phone.scan(activity);
			assertNotNull(server.next("over"));
			// An answer equal to the app's own version shows no dialog within 1 s.
			assertNull(awaitDialog(10));
		}
	}

	@Test
	public void answerThatIsNoNumberOffersNothingAndCrashesNothing() throws Exception {
		// An answer that is not a number must be ignored: no dialog appears, and no throwable
		// reaches the default handler.
		try (Phone.Server server = new Phone.Server("busy")) {
			NetGuardian activity = Phone.start().get();
			Phone.scan(activity);
			assertNotNull(server.next("over"));
			assertNull(awaitDialog(10));
			assertTrue(previousHandlerSaw.isEmpty());
		}
	}

	@Test
	public void crashIsReportedOnlyWhenSendExceptionsIsOn() throws Exception {
		try (Phone.Server server = new Phone.Server("10")) {
			// With send_exceptions unset, an uncaught throwable goes straight on to the earlier
			// handler and nothing is reported.
			Phone.start();
			IllegalStateException quiet = new IllegalStateException("quiet");
			Thread thread = new Thread(() -> {
				throw quiet;
			});
			thread.start();
			thread.join();
			assertSame(quiet, previousHandlerSaw.get(0));

			PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putBoolean("send_exceptions", true).commit();
			IllegalStateException boom = new IllegalStateException("boom");
			thread = new Thread(() -> {
				throw boom;
			});
			thread.start();
			thread.join();

			// The report's data begins with 10, an escaped line break and "uncaughtException:
			// Thread ", and names the message and the exception class. The throwable still reaches
			// the earlier handler, as its second entry.
			String report = server.next("exception");
			assertTrue(report, report.startsWith("exception\t10\t10\\nuncaughtException: Thread ") && report.contains("boom"));
			assertTrue(report.contains("IllegalStateException"));
			assertSame(boom, previousHandlerSaw.get(1));
			// Exactly one notification is posted, so the first, unreported crash posted none.
			List<Notification> shown = shadowOf(Phone.app().getSystemService(NotificationManager.class)).getAllNotifications();
			assertEquals(1, shown.size());
			assertEquals("NetGuardian stopped; a report was sent", shown.get(0).extras.getCharSequence("android.text").toString());
		}
	}

	@Test
	public void serviceStartSendsTheDeviceId() throws Exception {
		try (Phone.Server server = new Phone.Server("10")) {
			Phone.start();
			// Starting the app, with no scan at all, already sends an id request with non-empty
			// data after the version.
			String id = server.next("id");
			assertTrue(id, id.startsWith("id\t10\t") && id.length() > "id\t10\t".length());
		}
	}

	@Test
	public void unreachableServerLeavesEverythingQuiet() throws Exception {
		// No Phone.Server is open here, so every request to the server fails.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putBoolean("send_exceptions", true).commit();
		NetGuardian activity = Phone.start().get();
		// The remote version stays empty and the scan still finds all 3 devices. A crash with
		// reporting on reaches the earlier handler exactly once.
		assertEquals("", NetGuardianApp.getRemoteVersion());
		Phone.scan(activity);
		assertNull(awaitDialog(10));
		assertEquals(3, Phone.devices().size());
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("offline");
		});
		thread.start();
		thread.join();
		assertEquals(1, previousHandlerSaw.size());
	}
}
