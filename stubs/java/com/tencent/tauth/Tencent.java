package com.tencent.tauth;
// SKELETON: replaced by the real class
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.tencent.connect.auth.QQToken;
public class Tencent {
    public static Tencent createInstance(String appId, Context context, String authorities) { return new Tencent(); }
    public boolean isSessionValid() { return false; }
    public void logout(Context context) { }
    public int login(Activity activity, String scope, IUiListener listener) { return 0; }
    public void setAccessToken(String token, String expiresIn) { }
    public void setOpenId(String openId) { }
    public QQToken getQQToken() { return null; }
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }
}
