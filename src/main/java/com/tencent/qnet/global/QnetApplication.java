package com.tencent.qnet.global;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

/**
 * The app's Application: gives the app context to classes without one, and the app's settings
 * (uid, nick, face, LoginType, projs of the stored login, and the app's own values).
 */
public class QnetApplication extends Application {
    private static QnetApplication m_instance;
    private SharedPreferences mSetting;

    @Override
    public void onCreate() {
        super.onCreate();
        m_instance = this;
        mSetting = getSharedPreferences("qnet_setting", Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return m_instance;
    }

    public SharedPreferences getmSetting() {
        return mSetting;
    }

    // A debuggable build is a test build.
    public boolean ReleaseMode() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
