/*
 * Checks the exit path. The back key brings up a confirmation dialog, and confirming finishes the
 * activity. Destroying the activity then leaves the service with no registered messengers, stopped
 * by itself, with no alarm pending. A nonzero delay is set before start, so a scan has already
 * scheduled an alarm for the end state to clear.
 */
package com.pritafen.netguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void backAsksThenLeavingStopsTheService() throws Exception {
		// A delay of 5 makes the first scan start from the Wi-Fi broadcasts and schedule the next
		// one, which awaitScan then waits for.
		PreferenceManager.getDefaultSharedPreferences(Phone.app()).edit().putString("delay", "5").commit();
		ActivityController<NetGuardian> controller = Phone.start();
		NetGuardian activity = controller.get();
		Phone.awaitScan();
		// The banner must sit directly inside ad_layout.
		assertEquals(activity.findViewById(R.id.ad_layout), activity.findViewById(R.id.banner).getParent());
		AlarmManager alarms = activity.getSystemService(AlarmManager.class);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

		// A full press, down then up, as a real key would send.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit NetGuardian?", shadowOf(exit).getMessage());
		// The dialog alone must not finish the activity; only its positive button does.
		assertFalse(activity.isFinishing());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertTrue(activity.isFinishing());

		// Finishing only marks the activity. The lifecycle has to be driven through destroy before
		// the service sees it leave.
		controller.pause().stop().destroy();
		Phone.idle();
		assertTrue(Phone.service.messengers.isEmpty());
		assertTrue(shadowOf(Phone.service).isStoppedBySelf());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}
}
