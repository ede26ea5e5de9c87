package com.tencent.qnet.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the destination address of each IPv4 packet the VPN hands over. The main IP is the most
 * frequent one, as an int whose low byte is the first octet (sin_addr.s_addr's byte order on
 * little-endian machines), the form IcmpServer's native ping takes.
 */
public class StatManager {
    public static final StatManager Instance = new StatManager();

    private final Map<Integer, Integer> m_counts = new HashMap<>();
    private int m_main_ip = 0;
    private int m_main_count = 0;

    /** Counts the packet's destination; packets other than IPv4 are left out. */
    public synchronized void addPacket(byte[] packet, int length) {
        if (length < 20 || (packet[0] >> 4) != 4)
            return;
        int ip = (packet[16] & 0xff) | (packet[17] & 0xff) << 8 | (packet[18] & 0xff) << 16 | (packet[19] & 0xff) << 24;
        Integer old = m_counts.get(ip);
        int count = old == null ? 1 : old + 1;
        m_counts.put(ip, count);
        if (count > m_main_count) {
            m_main_count = count;
            m_main_ip = ip;
        }
    }

    public synchronized int get_main_ip() {
        return m_main_ip;
    }
}
