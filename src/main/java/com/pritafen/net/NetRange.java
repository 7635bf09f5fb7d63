/*
 * Parses a dotted IPv4 address and netmask into ints, checks that the mask's one bits are
 * contiguous, and derives the network and broadcast addresses from them. Invalid input is not
 * thrown at construction; the constructor records it in valid, and only getInfo throws, otherwise
 * handing this object to a new HostRange. The static helpers convert between dotted text,
 * four-octet arrays and ints, always with the most significant octet first.
 */
package com.pritafen.net;

/**
 * An IPv4 address with its netmask. A bad or missing address or mask is kept as given and
 * reported by getInfo() with an IllegalArgumentException.
 */
public final class NetRange {
    final int address;
    final int netmask;
    final int networkAddress;
    final int broadcastAddress;
    private final boolean valid;
    private final String text;

    public NetRange(String address, String mask) {
        int[] addressOctets = parse(address);
        int[] maskOctets = parse(mask);
        // Kept exactly as given, so the error message shows the caller's text; null arguments
        // appear as "null/null".
        this.text = address + "/" + mask;
        this.valid = addressOctets != null && maskOctets != null && prefixLength(toInt(maskOctets)) >= 0;
        // On invalid input the address and mask become 0, so networkAddress is 0 and
        // broadcastAddress is all ones (-1); getInfo never exposes these values.
        this.address = valid ? toInt(addressOctets) : 0;
        this.netmask = valid ? toInt(maskOctets) : 0;
        this.networkAddress = this.address & this.netmask;
        this.broadcastAddress = this.networkAddress | ~this.netmask;
    }

    public final HostRange getInfo() {
        if (!valid) {
            throw new IllegalArgumentException("Not a valid address and netmask: " + text);
        }
        return new HostRange(this);
    }

    /** Octets to dotted text. */
    static String format(int[] octets) {
        return octets[0] + "." + octets[1] + "." + octets[2] + "." + octets[3];
    }

    /** An address, most significant octet first, to its four octets. */
    static int[] toOctets(int value) {
        // The top octet needs no & 0xFF because the unsigned shift >>> 24 leaves only eight bits;
        // 0xC0A80101 gives 192, 168, 1, 1.
        return new int[] { value >>> 24, (value >>> 16) & 0xFF, (value >>> 8) & 0xFF, value & 0xFF };
    }

    /** CIDR text such as 10.77.0.0/24. */
    static String formatRange(String address, String mask) {
        return address + "/" + prefixLength(toInt(parse(mask)));
    }

    /** The four octets of dotted text, or null when it is not an IPv4 address. */
    private static int[] parse(String dotted) {
        // The pattern demands exactly four groups of one to three digits, so signs, spaces and a
        // three-part address fail here; values up to 999 still pass and are range-checked below.
        if (dotted == null || !dotted.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return null;
        }
        String[] parts = dotted.split("\\.");
        int[] octets = new int[4];
        for (int i = 0; i < 4; i++) {
            // Leading zeros are accepted and dropped: "010" parses as 10.
            octets[i] = Integer.parseInt(parts[i]);
            if (octets[i] > 255) {
                return null;
            }
        }
        return octets;
    }

    private static int toInt(int[] octets) {
        // A first octet of 128 or more makes the int negative, for example 192 << 24, but the bit
        // pattern is kept intact for the masking done in the constructor.
        return (octets[0] << 24) | (octets[1] << 16) | (octets[2] << 8) | octets[3];
    }

    /** The number of leading one bits, or -1 when the mask's ones are not contiguous. */
    private static int prefixLength(int mask) {
        int prefix = Integer.bitCount(mask);
        return (prefix == 0 ? 0 : -1 << (32 - prefix)) == mask ? prefix : -1;
    }
}
