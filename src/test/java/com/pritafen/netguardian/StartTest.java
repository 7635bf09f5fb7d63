/*
 * Checks what a freshly started NetGuardian screen shows about the Phone test network before any
 * scan. It also checks that each open screen registers its own messenger with the service.
 */
package com.pritafen.netguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startRegistersWithTheServiceAndShowsTheNetwork() throws Exception {
		NetGuardian activity = Phone.start().get();

		// code 1 registered the screen, code 3 handed back the WifiManager
		assertNotNull(activity.wifiManager);
		assertEquals(Phone.BSSID.toUpperCase(), activity.base_mac);
		assertTrue(text(activity, R.id.network).contains(Phone.SSID));
		assertTrue(text(activity, R.id.network_summary).contains("2"));
		assertEquals("72 mbps", text(activity, R.id.link_speed));
		assertEquals("10.77.0.0/24", text(activity, R.id.range));
		// No scan has run yet, so the count is 0.
		assertEquals("0 devices", text(activity, R.id.node_count));
	}

	@Test
	public void aSecondScreenRegistersBesideTheFirst() throws Exception {
		Phone.start();
		// e.g. opened from the scan notification while the first is still open
		NetGuardian second = Robolectric.buildActivity(NetGuardian.class).setup().get();
		Phone.idle();
		// Each open screen keeps its own messenger in the service, so two screens give 2.
		assertEquals(2, Phone.service.messengers.size());
		assertEquals("72 mbps", text(second, R.id.link_speed));
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is not in the layout.
	 */
	static String text(NetGuardian activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
