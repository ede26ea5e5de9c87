package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK (a sign-in service that can't be had here), with only the
 * members the app calls. login() starts an activity for result with request 11101, the code
 * LoginActivity checks; a run plays the sign-in by handing back a result Intent whose extra
 * "result" holds the login JSON (openid, access_token), which onActivityResultData gives the listener.
 */
public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.accessToken != null && System.currentTimeMillis() < token.expiresAt;
    }

    public void logout(Context context) {
        token.accessToken = null;
        token.openId = null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(), 11101);
        return 0;
    }

    public void setAccessToken(String token, String expiresIn) {
        this.token.accessToken = token;
        this.token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public QQToken getQQToken() {
        return token;
    }

    /** onComplete with the result's JSON, onCancel when cancelled, onError when it is not JSON. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra("result"))));
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
        }
        return true;
    }
}
