/*
 * A public, writable array of three dotted IPv4 host addresses, read by whatever code scans on the
 * emulator.
 */
package com.pritafen.netguardian.lib;

/**
 * Hosts scanned on the emulator (Build.BRAND "generic"): its virtual router, DNS server and the
 * emulated device.
 */
public final class EmulatorHosts {

	public static String[] addresses = { "10.0.2.2", "10.0.2.3", "10.0.2.15" };
}
