package com.tencent.qnet.ui.login.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.tencent.qnet.global.GlobalSettings;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.global.ServerHelper;
import com.tencent.qnet.ui.MainActivity;
import com.tencent.qnet.ui.login.model.ConnInfo;
import com.tencent.qnet.ui.login.model.CookieInfo;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Login state: the web login's session cookie and login type (kept in "login_cookie" for later
 * starts), auto-login with that cookie against the sign-in service, the stored QQ Connect login
 * and logout.
 */
public class LoginManager {
    public static boolean IS_LOGIN;

    // A QQ Connect login lasts as long as the token LoginActivity gives it.
    private static final long QQ_CONNECT_EXPIRES_S = 604800;

    private static SharedPreferences cookieStore() {
        return QnetApplication.getContext().getSharedPreferences("login_cookie", Context.MODE_PRIVATE);
    }

    private static SharedPreferences setting() {
        return ((QnetApplication) QnetApplication.getContext()).getmSetting();
    }

    /** Puts the name=value pairs of a Cookie header into info. */
    public static void parseCookie(String header, CookieInfo info) {
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                info.values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /** Stores the cookie and the login type (2001 QQ web, 2002 OA) for autoLogin. */
    public static void setCookie(CookieInfo info, int type) {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> pair : info.values.entrySet()) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            cookie.append(pair.getKey()).append('=').append(pair.getValue());
        }
        cookieStore().edit().putString("cookie", cookie.toString()).putInt("type", type).commit();
    }

    public static String getLoginCookie() {
        return cookieStore().getString("cookie", "");
    }

    /**
     * Asks the sign-in service for the user of the stored cookie: success with its answer, or
     * failure with the reason (no request without a cookie). Not for the UI thread.
     */
    public static ConnInfo autoLogin(Context context) {
        String cookie = getLoginCookie();
        if (cookie.isEmpty()) {
            return new ConnInfo(false, "no login cookie");
        }
        try {
            return new ConnInfo(true, ServerHelper.request("/userinfo", null, cookie));
        } catch (IOException e) {
            return new ConnInfo(false, e.toString());
        }
    }

    /** Stores the user of the sign-in service's answer and the login type, then starts MainActivity. */
    public static void autoLoginSuccess(Context context, String result) {
        try {
            JSONObject user = new JSONObject(result);
            setting().edit()
                    .putString("uid", user.getString("uid"))
                    .putString("nick", user.getString("nick"))
                    .putString("face", user.getString("face"))
                    .putString("projs", user.getString("projs"))
                    .putInt("LoginType", cookieStore().getInt("type", 0))
                    .commit();
        } catch (JSONException e) {
            Log.e(GlobalSettings.LOG_TAG, "login answer: " + e);
            return;
        }
        IS_LOGIN = true;
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * True when the QQ Connect login stored in "login_info" is younger than its token's lifetime;
     * its token and openid are then set on tencent.
     */
    public static boolean isAutoQQConnectLogin(Context context, Tencent tencent) {
        SharedPreferences info = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        String openid = info.getString("qq_connect_openid", "");
        long age = (System.currentTimeMillis() - info.getLong("qq_connect_lastlogintime", 0)) / 1000;
        if (openid.isEmpty() || age >= QQ_CONNECT_EXPIRES_S) {
            return false;
        }
        tencent.setAccessToken(info.getString("qq_connect_access", ""), String.valueOf(QQ_CONNECT_EXPIRES_S - age));
        tencent.setOpenId(openid);
        return true;
    }

    /** Drops the login: cookie, user values and QQ Connect login, so the next start shows the login screen. */
    public static void logOut(Context context) {
        IS_LOGIN = false;
        cookieStore().edit().clear().commit();
        setting().edit().remove("uid").remove("nick").remove("face").remove("projs").remove("LoginType").commit();
        context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** The image at url; null on any failure. */
    public static Bitmap getBitMapByUrl(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(GlobalSettings.LOG_TAG, "image " + url + ": " + e);
            return null;
        }
    }

    /** A copy of bitmap with its corners rounded by radius. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
