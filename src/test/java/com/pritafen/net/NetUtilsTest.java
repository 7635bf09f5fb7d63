/*
 * Checks that NetUtils.ping tells an answering host from a silent one within its timeout, and that
 * ipToInt keeps all 32 bits of an address.
 */
package com.pritafen.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/** Runs in the test network (stubs/testnet): 10.77.0.2 answers, 10.77.0.60 is silent. */
public class NetUtilsTest {

	@Test
	public void pingTellsAnAnsweringHostFromASilentOne() throws Exception {
		assertTrue(NetUtils.ping(InetAddress.getByName("10.77.0.2"), 250));
		long start = System.currentTimeMillis();
		assertFalse(NetUtils.ping(InetAddress.getByName("10.77.0.60"), 250));
		// The silent host must fail within 2 seconds, which bounds how long ping may wait beyond
		// its 250 ms timeout.
		assertTrue(System.currentTimeMillis() - start < 2000);
	}

	@Test
	public void ipToIntKeepsAHighFirstOctet() {
		// 0xC0A80101 is negative as an int, so the conversion must carry 192 into the sign bit
		// rather than clamp or fail.
		assertEquals(0xC0A80101, NetUtils.ipToInt("192.168.1.1"));
	}
}
