/*
 * Checks how StatManager picks the main destination IP from the packets it is fed.
 */
package com.tencent.qnet.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatManagerTest {
    /**
     * Builds a bare 20-byte header: version in the high nibble, header length 5 in the low nibble,
     * and the first and last destination octets in bytes 16 and 19.
     */
    private static byte[] packet(int version, int first, int last) {
        byte[] p = new byte[20];
        p[0] = (byte) (version << 4 | 5);
        p[16] = (byte) first;
        p[19] = (byte) last;
        return p;
    }

    @Test
    public void mainIpIsTheMostFrequentIpv4DestinationWithTheFirstOctetLowest() {
        StatManager stat = new StatManager();
        assertEquals(0, stat.get_main_ip());
        stat.addPacket(packet(4, 10, 2), 20);
        stat.addPacket(packet(4, 127, 1), 20);
        stat.addPacket(packet(4, 127, 1), 20);
        for (int i = 0; i < 3; i++)
            stat.addPacket(packet(6, 10, 2), 20);
        assertEquals(0x0100007f, stat.get_main_ip());
    }
}
