package com.tencent.qnet.global;

import android.content.SharedPreferences;

/**
 * App-wide values: the version shown and reported, the logged-in user, and the day of the last
 * login report.
 */
public class GlobalSettings {
    public static final String LOG_TAG = "QNet";
    private static GlobalSettings m_instance;

    public String appVersion = "";

    public static synchronized GlobalSettings getInstance() {
        if (m_instance == null)
            m_instance = new GlobalSettings();
        return m_instance;
    }

    private SharedPreferences setting() {
        return ((QnetApplication) QnetApplication.getContext()).getmSetting();
    }

    public String getUserName() {
        return setting().getString("nick", "");
    }

    public String getLastLoginDate() {
        return setting().getString("LastLoginDate", "");
    }

    public void setLastLoginDate(String date) {
        setting().edit().putString("LastLoginDate", date).apply();
    }
}
