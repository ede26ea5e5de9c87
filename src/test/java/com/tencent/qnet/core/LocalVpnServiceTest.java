/*
 * Runs LocalVpnService under Robolectric from start to self-stop. A listener records each running
 * state it is told about. The test expects true after startCommand, and the service to become the
 * static Instance. After the ICMP server has opened its socket, clearing the static IsRunning flag
 * must report false, close that socket and make the service stop itself.
 */
package com.tencent.qnet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tencent.qnet.ui.AppInfo;
import com.tencent.qnet.ui.AppProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalVpnServiceTest {
    /**
     * Running states received by the listener, in order.
     */
    private final List<Boolean> told = new ArrayList<>();

    @Test
    public void runsUntilIsRunningIsCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The application's own package is set as the proxy app before the service starts.
        new AppProxyManager(app).setProxyApp(new AppInfo(app.getPackageName(), "QNet", null));
        LocalVpnService.onStatusChangedListener listener = new LocalVpnService.onStatusChangedListener() {
            public void onStatusChanged(String status, Boolean isRunning) {
                told.add(isRunning);
            }
            public void onLogReceived(String logString) {
            }
        };
        LocalVpnService.addOnStatusChangedListener(listener);
        // Creates the service and calls onStartCommand with flags 0 and start id 1.
        LocalVpnService service = Robolectric.buildService(LocalVpnService.class, new Intent()).create().startCommand(0, 1).get();
        // Idling the main looper delivers the status callbacks posted to it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), told);
        assertTrue(LocalVpnService.IsRunning && LocalVpnService.Instance == service);

        IcmpServer icmp = service.getIcmpServer();
        // Waits up to about 1 s for the socket to open, so the later check for 0 shows it was
        // closed and not just never opened.
        for (int i = 0; i < 50 && icmp.m_socket == 0; i++)
            Thread.sleep(20);
        // Clearing the static flag is what ends the service; the loop polls up to 50 times, 50 ms
        // apart, idling the looper so the false status is delivered.
        LocalVpnService.IsRunning = false;
        for (int i = 0; i < 50 && told.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The listener list is static, so the listener is removed before the asserts and does not
        // stay registered for later tests.
        LocalVpnService.removeOnStatusChangedListener(listener);
        assertEquals(Arrays.asList(true, false), told);
        assertEquals(0, icmp.m_socket);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
