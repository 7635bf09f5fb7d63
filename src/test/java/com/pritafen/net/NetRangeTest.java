/*
 * Checks NetRange and HostRange host counts, host lists and CIDR text for a /24, a /30 and a /32,
 * and checks that each kind of invalid input throws only from getInfo.
 */
package com.pritafen.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class NetRangeTest {

	@Test
	public void hostsLieBetweenNetworkAndBroadcast() {
		HostRange lan = new NetRange("10.77.0.0", "255.255.255.0").getInfo();
		// A /24 spans 256 addresses; leaving out the network and broadcast addresses gives 254
		// hosts, from .1 to .254.
		assertEquals(254, lan.size());
		String[] hosts = lan.listHosts();
		assertEquals(254, hosts.length);
		assertEquals("10.77.0.1", hosts[0]);
		assertEquals("10.77.0.254", hosts[253]);
		assertEquals("10.77.0.0/24", lan.rangeText());

		HostRange small = new NetRange("192.168.1.4", "255.255.255.252").getInfo();
		// A /30 at .4 spans .4 to .7, so the only hosts are .5 and .6.
		assertArrayEquals(new String[] { "192.168.1.5", "192.168.1.6" }, small.listHosts());
		assertEquals("192.168.1.4/30", small.rangeText());
		// With a /32 the network and broadcast are the same address, so there are no hosts; the
		// test accepts 0 or a negative size.
		assertTrue(new NetRange("10.0.0.7", "255.255.255.255").getInfo().size() <= 0);
	}

	@Test
	public void badAddressOrMaskIsReportedByGetInfo() {
		// The cases cover null input, a three-part address, an octet of 256 and a non-contiguous
		// mask.
		String[][] bad = { { null, null }, { "10.77.0", "255.255.255.0" }, { "10.77.0.256", "255.255.255.0" },
				{ "10.77.0.0", "255.0.255.0" } };
		for (String[] range : bad) {
			NetRange netRange = new NetRange(range[0], range[1]);
			try {
				netRange.getInfo();
				// Reached only if getInfo returned normally instead of throwing.
				fail(range[0] + "/" + range[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
