/*
 * Signs in to a QQ account inside a WebView. It clears the cache, history and cookies, then loads
 * the QQ login page. WebQQLoginClient opens account-management pages (registration, password
 * recovery, account, support) in an outside app. It treats the first navigation to the service's
 * home page or its registration-complete page as the end of login. The cookies for that address
 * are parsed into a CookieInfo, stored with LoginManager.setCookie under type 2001, and a
 * WebQQLoginRunnable is posted. That runnable calls LoginManager.autoLogin on a new thread.
 * WebQQLoginHandler then either finishes through LoginManager.autoLoginSuccess or logs the
 * failure.
 */
package com.tencent.qnet.ui.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qnet.R;
import com.tencent.qnet.global.GlobalSettings;
import com.tencent.qnet.ui.login.LoginActivity;
import com.tencent.qnet.ui.login.manager.LoginManager;
import com.tencent.qnet.ui.login.model.ConnInfo;
import com.tencent.qnet.ui.login.model.CookieInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class WebQQLoginActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String URL;
    private WebView mWebView;
    public final int REQ_QLOGIN = 0x100;

    /**
     * Becomes true after a successful login, so later navigations to the two finishing addresses
     * load normally instead of starting another login.
     */
    private boolean mLoginFlag;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so
     * messages are handled on the main looper.
     */
    private Handler mHandler = new WebQQLoginHandler(this);
    /**
     * Written by the worker thread before it sends its message, and read by the handler
     * afterwards.
     */
    private ConnInfo conninfo;
    private String mSkey;
    private String mUin;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_qqlogin);

        // 添加Toolbar控件
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebQQLoginActivity.this, LoginActivity.class);
                WebQQLoginActivity.this.startActivity(intent);
                WebQQLoginActivity.this.finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);
        mLoginFlag = false;

        // Turns off universal access from file URLs by reflection. Any failure is only printed, so
        // setWebview still runs.
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Method m = mWebView.getSettings().getClass().getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (m != null) {
                    m.invoke(mWebView.getSettings(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 需要使用webview，而不是浏览器打开，所以需要使用WebViewClient来对网页事件进行接管
        setWebview();
    }

    /**
     * Unlike the OA screen, this one also clears the WebView's history, and it logs the address it
     * loads. Cache, history and cookies are all cleared before loadUrl, so no earlier QQ session
     * can carry over.
     */
    public void setWebview() {
        // 不使用缓存
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // 每次清cookie。
        clearCookies(this);

        URL = "https://xui.ptlogin2.qq.com/cgi-bin/xlogin?appid=YOUR_PTLOGIN_APP_ID&pt_3rd_aid=YOUR_CONNECT_CLIENT_ID&daid=383&pt_skey_valid=0&style=9&s_url=http%3A%2F%2Fconnect.qq.com&refer_cgi=authorize&which=&response_type=code&client_id=YOUR_CONNECT_CLIENT_ID&redirect_uri=http%3A%2F%2Fwetest.qq.com%2Fauth%2Fqqconnect&state=check";

        // 使用WebViewClient来对网页事件进行处理
        mWebView.setWebViewClient(new WebQQLoginClient());

        // 设置Android加载ttp内容的方式
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // No-cache mode works with clearCache above, so every login page is fetched from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Runs after the client and settings are set, so the first redirects already go through
        // WebQQLoginClient.
        mWebView.loadUrl(URL);

        Log.v(GlobalSettings.LOG_TAG, "load url " + URL);
    }

    /**
     * On API 22 and later, removeAllCookies is called without a separate session-cookie call, then
     * flushed. Older versions clear all and session cookies inside a CookieSyncManager start, stop
     * and sync.
     */
    public static void clearCookies(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 22) {

            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截系统返回键
            // Back always leaves for a new LoginActivity instead of going back in WebView history.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Detached and emptied before destroy(), so the layout keeps no destroyed WebView.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar menu stays empty.
        return true;
    }

    // Webview
    private class WebQQLoginClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These links match by substring and open through an ACTION_VIEW intent outside the
            // WebView. Returning true stops the WebView from loading them itself.
            if (url.contains("https://ssl.ptlogin2.qq.com/j_newreg_url")
                    || url.contains("https://ssl.ptlogin2.qq.com/ptui_forgetpwd")
                    || url.contains("http://id.qq.com/index.html#account")
                    || url.contains("http://support.qq.com/write.shtml?guest")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
            // 如果有回调争取登录数据
            if (!mLoginFlag && (url.equals("https://wetest.qq.com/") ||
                    url.equals("https://wetest.qq.com/register/complete"))) {
                // Makes sure the legacy sync manager exists before cookies are read on older
                // platforms.
                CookieSyncManager.createInstance(WebQQLoginActivity.this);
                // Reads the cookies for the exact address that was hit, so both finishing pages
                // work. A null header leaves the CookieInfo empty, and it is still stored.
                String header = CookieManager.getInstance().getCookie(url);
                CookieInfo cookieInfo = new CookieInfo();

                if (header != null) {
                    LoginManager.parseCookie(header, cookieInfo);
                }

                // Type 2001 is saved as the login type; WetestMainActivity shows every type other
                // than 2002 as "QQ".
                LoginManager.setCookie(cookieInfo, 2001);

                // The login is posted and the navigation cancelled, so neither finishing page ever
                // loads in this WebView.
                mHandler.post(new WebQQLoginRunnable());
                return true;
            } else {
                // Every other address, including repeat visits after mLoginFlag is set, loads in
                // the WebView as usual.
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Posted to the main thread; it starts a new thread because LoginManager.autoLogin blocks
     * until it has a result.
     */
    class WebQQLoginRunnable implements Runnable {

        @Override
        public void run() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The message is bound to mHandler. what is 0 when conninfo reports success
                    // and 1 otherwise; it reaches handleMessage on the main thread.
                    Message msg = mHandler.obtainMessage();
                    conninfo = LoginManager.autoLogin(WebQQLoginActivity.this);
                    if (conninfo.isSuccess()) {
                        msg.what = 0;
                    } else {
                        msg.what = 1;
                    }

                    mHandler.sendMessage(msg);
                }
            }).start();
        }

    }

    /**
     * Runs on the main thread, dispatching on the worker's code and reading the result from the
     * activity's conninfo.
     */
    static class WebQQLoginHandler extends Handler {
        private final WeakReference<WebQQLoginActivity> mActivity;
        private final WebQQLoginActivity mContext;

        public WebQQLoginHandler(WebQQLoginActivity activity) {
            mActivity = new WeakReference<>(activity);
            mContext = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Sets the flag before finishing, so a late redirect to a finishing address
                    // cannot start a second login.
                    mContext.mLoginFlag = true;
                    mContext.finish();
                    LoginManager.autoLoginSuccess(mContext, mContext.conninfo.getResult());
                    break;
                case 1:
                    Log.e(GlobalSettings.LOG_TAG, "WebQQLogin Fail : " + mContext.conninfo.getResult());
                    break;
                default:
                    // WebQQLoginRunnable sends only 0 or 1, so any other code is logged as
                    // unexpected.
                    Log.e(GlobalSettings.LOG_TAG, "LoginWebQQResult is error : " + msg.what);
                    break;
            }
        }
    }
}
