package com.tencent.qnet.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.tencent.qnet.R;
import com.tencent.qnet.net.StatManager;
import com.tencent.qnet.ui.AppProxyManager;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The VPN of a test run. It carries only the chosen test app, hands the tunnel's IPv4 packets to
 * StatManager and runs the IcmpServer ping of their main address until IsRunning is cleared.
 * Listeners are told on the main thread.
 *
 * Not built: the engine that forwards the tunnel's packets to the network with the profile's
 * delays and losses. The test app's packets are counted and go no further.
 */
public class LocalVpnService extends VpnService implements Runnable {
    public static volatile boolean IsRunning;
    public static LocalVpnService Instance;

    private static final List<onStatusChangedListener> m_listeners = new ArrayList<>();
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private ParcelFileDescriptor m_vpn;
    private IcmpServer m_icmpServer;

    public interface onStatusChangedListener {
        void onStatusChanged(String status, Boolean isRunning);
        void onLogReceived(String logString);
    }

    public static void addOnStatusChangedListener(onStatusChangedListener listener) {
        m_listeners.add(listener);
    }

    public static void removeOnStatusChangedListener(onStatusChangedListener listener) {
        m_listeners.remove(listener);
    }

    public IcmpServer getIcmpServer() {
        return m_icmpServer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Instance = this;
        IsRunning = true;
        try {
            // The tunnel takes every IPv4 route, but only for the test app.
            m_vpn = new Builder()
                    .setSession(getString(R.string.app_name))
                    .addAddress(InetAddress.getByName("10.8.0.2"), 32)
                    .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                    .addAllowedApplication(AppProxyManager.Instance.getProxyApp().getPkgName())
                    .establish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_icmpServer = new IcmpServer();
        m_icmpServer.start();
        new Thread(this, LocalVpnService.class.getSimpleName()).start();
        tell(getString(R.string.vpn_started), true);
        return START_NOT_STICKY;
    }

    /** Reads the tunnel while IsRunning holds (its descriptor does not block), then shuts down. */
    public void run() {
        byte[] packet = new byte[32767];
        try {
            FileInputStream in = m_vpn == null ? null : new FileInputStream(m_vpn.getFileDescriptor());
            while (IsRunning) {
                int length = in == null ? 0 : in.read(packet);
                if (length > 0)
                    StatManager.Instance.addPacket(packet, length);
                else
                    Thread.sleep(100);
            }
            if (m_vpn != null)
                m_vpn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        IsRunning = false;
        m_icmpServer.stop();
        tell(getString(R.string.vpn_stopped), false);
        m_handler.post(new Runnable() {
            public void run() {
                stopSelf();
            }
        });
    }

    private void tell(final String status, final boolean isRunning) {
        m_handler.post(new Runnable() {
            public void run() {
                for (onStatusChangedListener listener : m_listeners)
                    listener.onStatusChanged(status, isRunning);
            }
        });
    }
}
