/*
 * Puts a small overlay window above other apps while the service runs. It shows the active
 * profile's name, a ping value refreshed every second, and one tappable row per profile in
 * MainActivity's list. onCreate adds the window, fills it once and starts run, which reposts
 * itself on the handler until onDestroy removes the callback and the window. Profile rows are read
 * from MainActivity's adapter on each onProfileChanged call, so MainActivity must exist whenever
 * the window is created or refreshed.
 */
package com.tencent.qnet.ui.float_window;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.core.LocalVpnService;
import com.tencent.qnet.ui.MainActivity;
import com.tencent.qnet.ui.profile.NetProfileAdapter;
import com.tencent.qnet.ui.profile.NetProfileItem;

/**
 * The floating window of a test run: the active profile's name, the ping of the main address
 * (refreshed every second) and MainActivity's profiles, a tap on one switching to it.
 */
public class FWService extends Service implements Runnable {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no window is
     * shown.
     */
    private static FWService instance;
    private final Handler m_handler = new Handler();
    private View m_window;

    public static FWService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        m_window = LayoutInflater.from(this).inflate(R.layout.float_window, null);
        // TYPE_APPLICATION_OVERLAY is required from Android O on, and TYPE_PHONE before it;
        // FLAG_NOT_FOCUSABLE leaves key input and outside touches to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(m_window, params);
        onProfileChanged();
        // Called directly so the ping shows at once; each run then schedules the next.
        run();
    }

    /** Shows the active profile and lists the profiles of MainActivity's adapter. */
    public void onProfileChanged() {
        MainActivity main = MainActivity.getMainActivity();
        NetProfileItem current = main.getCurrentSelectedProfile();
        ((TextView) m_window.findViewById(R.id.fw_profile)).setText(current == null ? "" : current.getProfile().Name);
        LinearLayout list = (LinearLayout) m_window.findViewById(R.id.fw_list);
        // Rows are rebuilt from scratch on each call, so the earlier rows are dropped first.
        list.removeAllViews();
        NetProfileAdapter adapter = (NetProfileAdapter) ((ListView) main.findViewById(R.id.net_config_list)).getAdapter();
        for (final NetProfileItem item : adapter.getItems()) {
            TextView row = new TextView(this);
            row.setText(item.getProfile().Name);
            row.setTextColor(Color.WHITE);
            row.setPadding(0, 8, 0, 8);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.getMainActivity().profileChangedByFW(item.getProfile().ID, false);
                    // Refreshes the name and rows after the switch.
                    onProfileChanged();
                }
            });
            list.addView(row);
        }
    }

    /** Shows the running IcmpServer's effective ping, again a second later. */
    public void run() {
        // Shows 0 while no VPN service instance exists.
        int ping = LocalVpnService.Instance == null ? 0 : LocalVpnService.Instance.getIcmpServer().get_effective_ping();
        ((TextView) m_window.findViewById(R.id.fw_ping)).setText(getString(R.string.fw_ping, ping));
        // Reposts itself, giving a one-second refresh loop that only removeCallbacks in onDestroy
        // stops.
        m_handler.postDelayed(this, 1000);
    }

    @Override
    public void onDestroy() {
        m_handler.removeCallbacks(this);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(m_window);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
