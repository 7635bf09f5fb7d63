/*
 * Exposes a NetRange's usable host addresses, meaning those after its network address and before
 * its broadcast address, as dotted strings formatted through NetRange, plus a text form of its
 * address and netmask.
 */
package com.pritafen.net;

public final class HostRange {
    final NetRange source;

    HostRange(NetRange range) {
        this.source = range;
    }

    private int startIndex() {
        return 1 + this.source.networkAddress;
    }

    public final String[] listHosts() {
        String[] hosts = new String[size()];
        int i = 0;
        int j = -1 + (this.source.broadcastAddress - startIndex());
        int k = startIndex();
        while (i <= j) {
            hosts[i] = NetRange.format(NetRange.toOctets(k));
            k++;
            i++;
        }
        return hosts;
    }

    public final String rangeText() {
        return NetRange.formatRange(NetRange.format(NetRange.toOctets(this.source.address)), NetRange.format(NetRange.toOctets(this.source.netmask)));
    }

    /**
     * Example: networkAddress 10 and broadcastAddress 13 give a start of 11 and a size of 2, so
     * listHosts formats 11 and 12.
     */
    public final int size() {
        return this.source.broadcastAddress - startIndex();
    }
}
