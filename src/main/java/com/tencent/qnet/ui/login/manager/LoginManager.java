package com.tencent.qnet.ui.login.manager;
// SKELETON: replaced by the real class
import android.content.Context;
import android.graphics.Bitmap;
import com.tencent.qnet.ui.login.model.ConnInfo;
import com.tencent.qnet.ui.login.model.CookieInfo;
import com.tencent.tauth.Tencent;
public class LoginManager {
    public static boolean IS_LOGIN;
    public static ConnInfo autoLogin(Context context) { return new ConnInfo(false, ""); }
    public static void autoLoginSuccess(Context context, String result) { }
    public static boolean isAutoQQConnectLogin(Context context, Tencent tencent) { return false; }
    public static void logOut(Context context) { }
    public static String getLoginCookie() { return ""; }
    public static void parseCookie(String header, CookieInfo info) { }
    public static void setCookie(CookieInfo info, int type) { }
    public static Bitmap getBitMapByUrl(String url) { return null; }
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) { return bitmap; }
}
