/*
 * Offers two ways to sign in: a QQ Connect SDK login started from one image button, and an OA web
 * login handed to WebOALoginActivity from the other. The SDK result arrives in onActivityResult
 * and goes to LoginCallBack. LoginCallBack stores the openid and access token in the "login_info"
 * preferences and requests the user profile. GetUserInfoCallBack then saves the nickname and calls
 * startMainActivity. On creation the screen goes straight to MainActivity when
 * LoginManager.IS_LOGIN is set; otherwise it tries an automatic login on a background thread.
 */
package com.tencent.qnet.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.connect.UserInfo;
import com.tencent.qnet.R;
import com.tencent.qnet.common.SystemUtil;
import com.tencent.qnet.global.GlobalSettings;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.ui.MainActivity;
import com.tencent.qnet.ui.login.activity.WebOALoginActivity;
import com.tencent.qnet.ui.login.manager.LoginManager;
import com.tencent.qnet.ui.login.model.ConnInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * SDK entry point created in onCreate. Both callbacks and onClick use it, so it must exist
     * before either button can be pressed.
     */
    private Tencent mTencent;
    private LoginCallBack loginCallBack = new LoginCallBack();
    private GetUserInfoCallBack getUserInfoCallBack = new GetUserInfoCallBack();

    private ImageView qqLogin;
    private ImageView oaLogin;

    /**
     * Second stage of the SDK flow, fired by the profile request that LoginCallBack.onComplete
     * sends.
     */
    class GetUserInfoCallBack implements IUiListener {
        @Override
        public void onComplete(Object o) {
            Log.v(GlobalSettings.LOG_TAG, "GetUserInfoCallBack");
            try {
                // The profile arrives as an object and is parsed from its string form. When the
                // "nickname" key is missing, nothing is stored but the flow still moves on.
                JSONObject userInfoJSON = new JSONObject(o.toString());
                if (userInfoJSON.has("nickname")) {
                    Log.v(GlobalSettings.LOG_TAG, "nick name : " + userInfoJSON.getString("nickname"));
                    SharedPreferences info = LoginActivity.this.getSharedPreferences("login_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = info.edit();
                    editor.putString("qq_connect_nick", userInfoJSON.getString("nickname"));
                    // commit writes synchronously, so the getString below reads back the nickname
                    // just saved.
                    editor.commit();

                    // Copies the nickname under "nick" in the application-wide settings, where
                    // WetestMainActivity reads it.
                    QnetApplication app = (QnetApplication) QnetApplication.getContext();
                    app.getmSetting().edit().putString("nick",
                            info.getString("qq_connect_nick", "")).apply();
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }

            // Also reached after a JSONException, so the main screen opens even when the profile
            // cannot be parsed.
            startMainActivity();
        }

        /**
         * On error or cancel the profile step only logs, so the user stays on this screen and
         * MainActivity is not opened.
         */
        @Override
        public void onError(UiError e) {
            Log.e(GlobalSettings.LOG_TAG, "user info error.");
        }

        @Override
        public void onCancel() {
            Log.v(GlobalSettings.LOG_TAG, "user info cancel");
        }
    }

    /**
     * First stage of the SDK flow, given the login result by Tencent.onActivityResultData.
     */
    class LoginCallBack implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.v(GlobalSettings.LOG_TAG, "LoginCallBack");
            try {
                JSONObject loginResultJSON = new JSONObject(o.toString());

                // Token and openid are set on the SDK instance before UserInfo is built, because
                // getQQToken below carries them into the profile request. The expiry is a fixed
                // string, not a value from the response.
                mTencent.setAccessToken(loginResultJSON.getString("access_token"), "604800");
                mTencent.setOpenId(loginResultJSON.getString("openid"));

                // Keeps the openid, the token and the current time in milliseconds in
                // "login_info", so they outlive this activity.
                SharedPreferences info = LoginActivity.this.getSharedPreferences("login_info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = info.edit();
                editor.putString("qq_connect_openid", loginResultJSON.getString("openid"));
                editor.putString("qq_connect_access", loginResultJSON.getString("access_token"));
                editor.putLong("qq_connect_lastlogintime", System.currentTimeMillis());
                editor.commit();

                UserInfo userInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                userInfo.getUserInfo(getUserInfoCallBack);
            } catch (final JSONException e) {
                // If "access_token" or "openid" is missing, the profile request is never sent and
                // the user stays here with only a stack trace.
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError e) {
            Log.e(GlobalSettings.LOG_TAG, "Login error.");
        }

        @Override
        public void onCancel() {
            Log.v(GlobalSettings.LOG_TAG, "Login cancel");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes used by the QQ connect SDK
        if (requestCode == 11101 || requestCode == 10102) {
            // Forwards only the SDK's request codes; any other result gets just the default
            // handling from super.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginCallBack);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Any session still valid from an earlier login is logged out, so every visit starts a
        // fresh login; otherwise onClick would skip the login call.
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext(), "");
        if (mTencent.isSessionValid()) {
            mTencent.logout(this);
        }

        oaLogin = (ImageView) findViewById(R.id.oalogin);
        qqLogin = (ImageView) findViewById(R.id.qqlogin);

        qqLogin.setOnClickListener(this);
        oaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, WebOALoginActivity.class);
                // NEW_TASK with CLEAR_TASK clears the current task, removing this activity, so the
                // web screen later comes back by starting a new LoginActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                LoginActivity.this.startActivity(intent);
            }
        });

        // 登录成功直接跳转
        if (LoginManager.IS_LOGIN) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // LoginManager.autoLogin is called synchronously and its result checked straight away,
            // so it runs on a worker thread rather than the UI thread.
            new Thread(new AutoLoginRunnable()).start();
        }


        // A failure while reading the version name is caught, so the label stays as laid out and
        // the screen still opens.
        try {
            TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
            final String version = String.format("v%s", SystemUtil.getAppVersionInfo(LoginActivity.this).versionName);
            txtVersion.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qqlogin) {
            Log.v(GlobalSettings.LOG_TAG, "qq login onclick");
            // onCreate logs out any valid session, so on a first tap login normally starts; while
            // a session is valid, taps do nothing.
            if (!mTencent.isSessionValid()) {
                mTencent.login(this, "all", loginCallBack);
            }
        }
    }

    /**
     * Worker-thread auto-login. On success it passes the ConnInfo result to
     * LoginManager.autoLoginSuccess and closes this screen. On failure it checks the stored QQ
     * Connect login and opens the main screen only when that check returns true.
     */
    class AutoLoginRunnable implements Runnable {

        @Override
        public void run() {
            ConnInfo conninfo = LoginManager.autoLogin(LoginActivity.this);
            if (conninfo.isSuccess()) {
                LoginManager.autoLoginSuccess(LoginActivity.this, conninfo.getResult());
                finish();
            } else {
                //qq connect login
                if (LoginManager.isAutoQQConnectLogin(LoginActivity.this, mTencent)) {
                    LoginActivity.this.startMainActivity();
                }
            }
        }

    }

    /**
     * Shared by the profile callback and the auto-login thread. It finishes this activity so Back
     * does not return to the login screen.
     */
    public void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
