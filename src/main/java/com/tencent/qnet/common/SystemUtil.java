/*
 * Returns the PackageInfo of the context's own package with flags 0, throwing
 * NameNotFoundException as the package manager does.
 */
package com.tencent.qnet.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SystemUtil {
    public static PackageInfo getAppVersionInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
