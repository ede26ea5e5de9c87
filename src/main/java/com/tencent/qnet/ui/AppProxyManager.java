package com.tencent.qnet.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Keeps the app under test, the only app the VPN carries. The choice is saved, so a restart keeps
 * it while that app is still installed.
 */
public class AppProxyManager {
    public static AppProxyManager Instance;
    private static final String KEY_PROXY_APP = "ProxyApp";
    private final SharedPreferences m_preferences;
    private AppInfo m_proxyApp;

    public AppProxyManager(Context context) {
        Instance = this;
        m_preferences = context.getSharedPreferences("proxy_app", Context.MODE_PRIVATE);
        String pkgName = m_preferences.getString(KEY_PROXY_APP, null);
        if (pkgName != null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                m_proxyApp = new AppInfo(pkgName, pm.getApplicationLabel(info).toString(), null);
            } catch (PackageManager.NameNotFoundException e) {
                m_proxyApp = null;
            }
        }
    }

    public AppInfo getProxyApp() {
        return m_proxyApp;
    }

    public void setProxyApp(AppInfo app) {
        m_proxyApp = app;
        m_preferences.edit().putString(KEY_PROXY_APP, app.getPkgName()).apply();
    }
}
