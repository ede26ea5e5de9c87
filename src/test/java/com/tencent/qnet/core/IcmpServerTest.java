/*
 * Tests IcmpServer against the loopback address. One test checks that a started server pings the
 * main destination found by StatManager. Another sends one ping and reads the reply late, to check
 * that the round trip is not stretched by the delay. The last checks that stop straight after
 * start still closes the socket.
 */
package com.tencent.qnet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qnet.net.StatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IcmpServerTest {
    @Test
    public void pingsTheMainIpOfStatManagerWhateverItsLastOctet() throws Exception {
        LocalVpnService.Instance = Robolectric.setupService(LocalVpnService.class);
        byte[] packet = new byte[20];
        // 0x45 marks IPv4 with a 20-byte header; bytes 16 to 19 are the destination, here
        // 127.0.0.200.
        packet[0] = 0x45;
        packet[16] = 127;
        packet[19] = (byte) 200;
        StatManager.Instance.addPacket(packet, 20);
        IcmpServer server = new IcmpServer();
        server.start();
        // Polls up to 50 times, 100 ms apart, about 5 s, until a ping has been measured.
        for (int i = 0; i < 50 && server.get_effective_ping() == 0; i++)
            Thread.sleep(100);
        server.stop();
        assertEquals(0xc800007f, server.get_main_ip());
        assertTrue(server.get_ping() > 0 && server.get_effective_ping() > 0);
        assertTrue(IcmpServer.icmpTryGetPingCount(0xc800007f) > 0);
    }

    @Test
    public void aReplyReadLateKeepsItsOwnRoundTrip() throws Exception {
        int so = IcmpServer.icmpSocket();
        // The kernel turns receive timestamps on a moment after the first socket asks for them.
        Thread.sleep(100);
        assertTrue(IcmpServer.icmpPing(so, 0x0100007f) > 0);
        // The reply is read about 300 ms after sending, so a result under 100 ms shows the round
        // trip was not measured up to the time of reading.
        Thread.sleep(300);
        int rtt = IcmpServer.icmpTryGetPing(0x0100007f);
        IcmpServer.icmpClose(so);
        assertTrue("round trip " + rtt, rtt > 0 && rtt < 100);
    }

    @Test
    public void aStopRightAfterStartEndsThePingerAndClosesItsSocket() throws Exception {
        LocalVpnService.Instance = Robolectric.setupService(LocalVpnService.class);
        IcmpServer server = new IcmpServer();
        server.start();
        server.stop();
        // The delay gives the pinger time to notice the stop; m_socket of 0 means its socket was
        // closed.
        Thread.sleep(300);
        assertEquals(0, server.m_socket);
    }
}
