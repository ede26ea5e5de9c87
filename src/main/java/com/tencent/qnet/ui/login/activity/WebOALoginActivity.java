/*
 * Signs in to the OA account inside a WebView. It clears the cache and cookies, loads the login
 * page and watches each navigation in WebLoginClient. On the first navigation to the service's
 * home address, it parses that address's cookies into a CookieInfo, stores it with
 * LoginManager.setCookie under type 2002, and posts a WebOALoginRunnable. That runnable calls
 * LoginManager.autoLogin on a new thread and reports 0 or 1 to WebQQLoginHandler. On success the
 * handler sets mLoginFlag, closes the screen and passes the result to
 * LoginManager.autoLoginSuccess. The Back key and toolbar navigation both return to a new
 * LoginActivity.
 */
package com.tencent.qnet.ui.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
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
import android.webkit.SslErrorHandler;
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

public class WebOALoginActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private String URL;
    private WebView mWebView;

    private int finish = 0;

    /**
     * Becomes true once login succeeds, so later navigations to the home address load normally
     * instead of starting another login.
     */
    private boolean mLoginFlag;
    /**
     * Built in a field initializer while the activity is constructed on the main thread, so
     * messages are handled on the main thread's looper.
     */
    private Handler mHandler = new WebQQLoginHandler(this);
    /**
     * Written by the worker thread and read in handleMessage. The value is assigned before
     * sendMessage, so the handler sees the result of the same attempt.
     */
    private ConnInfo conninfo;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_oalogin);

        // 添加Toolbar控件
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebOALoginActivity.this, LoginActivity.class);
                WebOALoginActivity.this.startActivity(intent);
                WebOALoginActivity.this.finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);
        mLoginFlag = false;

        // Websetting
        WebSettings webSettings = mWebView.getSettings();
        // 设置在webview中使用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture, which the login page may need for
        // its own steps.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Turns off universal access from file URLs by reflection. Any failure is only printed, so
        // setup goes on to load the page.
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
     * Order matters: the cache and cookies are cleared before loading, so cookies from an earlier
     * session cannot let the page skip sign-in or be read back as the new login.
     */
    public void setWebview() {
        // 不使用缓存
        mWebView.clearCache(true);
        // 每次清cookie。
        clearCookies(this);

        URL = "https://tapd.tencent.com/ptlogin/ptlogins/login?site=WeTest&ref=https://wetest.qq.com/auth/tapd/";

        // 使用WebViewClient来对网页事件进行处理
        mWebView.setWebViewClient(new WebLoginClient());

        // 设置Android加载ttp内容的方式
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // No-cache mode works with clearCache above, so every page of the login is fetched from
        // the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Loaded last, after the client and settings are in place, so the first redirects already
        // go through WebLoginClient.
        mWebView.loadUrl(URL);
    }

    /**
     * On API 22 and later, cookies are removed through the asynchronous calls with no callbacks,
     * then flushed. Older versions wrap the removal in a CookieSyncManager start, stop and sync.
     */
    public static void clearCookies(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager
                    .createInstance(context);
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
            // That activity's task was cleared when this one started, so there is nothing below to
            // return to.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent and emptied before destroy(), so the view tree
        // keeps no destroyed WebView.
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
        // Returns true without inflating anything, so the toolbar shows an empty options menu.
        return true;
    }

    // Webview
    private class WebLoginClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果有回调争取登录数据
            if (!mLoginFlag && url.equals("https://wetest.qq.com/")) {
                // Reads the cookie header for the home address. When there are no cookies, the
                // header is null and an empty CookieInfo is still stored.
                String header = CookieManager.getInstance().getCookie("https://wetest.qq.com/");
                CookieSyncManager.getInstance().sync();
                CookieInfo cookieInfo = new CookieInfo();

                if (header != null) {
                    LoginManager.parseCookie(header, cookieInfo);
                }

                // Type 2002 marks this as the OA login; WetestMainActivity shows that type as
                // "RTX".
                LoginManager.setCookie(cookieInfo, 2002);

                // The login is posted rather than run inline, and returning true cancels the
                // navigation, so the home page never loads in this WebView.
                mHandler.post(new WebOALoginRunnable());
                return true;
            } else {
                // Every other address loads normally in the WebView, including repeat visits to
                // the home address after mLoginFlag is set.
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page stops instead of going on.
            handler.cancel();
        }
    }

    /**
     * Posted to the main thread and then moves the blocking autoLogin call onto a new thread.
     */
    class WebOALoginRunnable implements Runnable {

        @Override
        public void run() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // obtainMessage targets mHandler, so the message sent below reaches
                    // handleMessage on the main thread. what is 0 for success and 1 for failure.
                    Message msg = mHandler.obtainMessage();
                    conninfo = LoginManager.autoLogin(WebOALoginActivity.this);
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
     * Turns the worker's result code into UI actions on the main thread, reading the result from
     * the activity's conninfo field.
     */
    static class WebQQLoginHandler extends Handler {
        private final WeakReference<WebOALoginActivity> mActivity;
        private final WebOALoginActivity mContext;

        public WebQQLoginHandler(WebOALoginActivity activity) {
            mActivity = new WeakReference<>(activity);
            mContext = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The flag is set before finishing so that a late navigation to the home
                    // address cannot start a second login.
                    mContext.mLoginFlag = true;
                    mContext.finish();
                    LoginManager.autoLoginSuccess(mContext, mContext.conninfo.getResult());
                    break;
                case 1:
                    Log.e(GlobalSettings.LOG_TAG, "WebOALogin Fail : " + mContext.conninfo.getResult());
                    break;
                default:
                    // WebOALoginRunnable only ever sends 0 or 1, so any other code is logged as
                    // unexpected.
                    Log.e(GlobalSettings.LOG_TAG, "LoginWebOAResult is error : " + msg.what);
                    break;
            }
        }
    }
}
