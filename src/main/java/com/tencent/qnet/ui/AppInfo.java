package com.tencent.qnet.ui;

import android.graphics.drawable.Drawable;

/**
 * An installed app that can be tested: its package, label and icon (null when not loaded).
 */
public class AppInfo {
    private final String pkgName;
    private final String appLabel;
    private final Drawable appIcon;

    public AppInfo(String pkgName, String appLabel, Drawable appIcon) {
        this.pkgName = pkgName;
        this.appLabel = appLabel;
        this.appIcon = appIcon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }
}
