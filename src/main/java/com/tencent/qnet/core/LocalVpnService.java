package com.tencent.qnet.core;
// SKELETON: replaced by the real class
import android.net.VpnService;
public class LocalVpnService extends VpnService {
    public static boolean IsRunning;
    public static LocalVpnService Instance;
    public interface onStatusChangedListener {
        void onStatusChanged(String status, Boolean isRunning);
        void onLogReceived(String logString);
    }
    public static void addOnStatusChangedListener(onStatusChangedListener listener) { }
    public static void removeOnStatusChangedListener(onStatusChangedListener listener) { }
}
