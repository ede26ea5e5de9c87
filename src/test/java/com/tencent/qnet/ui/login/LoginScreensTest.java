/*
 * Drives the login screens under Robolectric against a StubServer and checks two things: which
 * activity each screen starts, and what login state it leaves in LoginManager and the app
 * settings. Before each test the server starts on a free port, and its address is handed to
 * ServerHelper. A test plants a login either by parsing a cookie header into LoginManager through
 * storeCookie, or by setting LoginManager.IS_LOGIN directly. Background work is observed through
 * waitFor, which sleeps and idles the main looper in turns so that results posted to it get
 * delivered.
 */
package com.tencent.qnet.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.global.ServerHelper;
import com.tencent.qnet.ui.MainActivity;
import com.tencent.qnet.ui.login.activity.WebOALoginActivity;
import com.tencent.qnet.ui.login.activity.WebQQLoginActivity;
import com.tencent.qnet.ui.login.activity.WetestMainActivity;
import com.tencent.qnet.ui.login.manager.LoginManager;
import com.tencent.qnet.ui.login.model.CookieInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private StubServer server;
    private QnetApplication app;

    @Before
    public void setUp() throws Exception {
        // The data file path is relative to the working directory of the test run; port 0 lets the
        // system choose a free port.
        server = new StubServer(new File("stubs/data/server.json"));
        ServerHelper.setServerAddress(server.start(0));
        app = (QnetApplication) QnetApplication.getContext();
    }

    @After
    public void tearDown() {
        server.stop();
        // IS_LOGIN is static, so a value set by one test would otherwise carry into the next.
        LoginManager.IS_LOGIN = false;
    }

    // Lets worker threads run and idles the main looper until done holds or tries run out.
    private static void waitFor(int tries, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that already holds costs no
        // wait. With 100 tries the wait is about five seconds. When the tries run out the loop
        // just returns, and the assertion that follows is what fails.
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertStarted(Activity a, Class<?> cls) throws InterruptedException {
        // peek leaves the intent queued, so the next line can take it and check its target class.
        waitFor(100, () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(cls.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void storeCookie(String header, int type) {
        CookieInfo info = new CookieInfo();
        // parseCookie fills the CookieInfo from a header such as "uin=o10001; skey=demo-session",
        // and setCookie stores it under a login type (2001 or 2002 in these tests).
        LoginManager.parseCookie(header, info);
        LoginManager.setCookie(info, type);
    }

    // Started by an explicit intent, as Android would.
    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    @Test
    public void loginScreenShowsVersionAndSkipsAheadWhenLoggedIn() throws Exception {
        // The flag alone, with no stored cookie, is enough for the screen to skip to MainActivity.
        LoginManager.IS_LOGIN = true;
        LoginActivity a = start(LoginActivity.class);
        assertEquals("v1.0.10", ((TextView) a.findViewById(R.id.txtVersion)).getText().toString());
        assertStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginScreenLogsInWithStoredCookie() throws Exception {
        // The server's data file is expected to know this session and return the nick "demo"; the
        // login type 2002 given here must end up as LoginType.
        storeCookie("uin=o10001; skey=demo-session", 2002);
        LoginActivity a = start(LoginActivity.class);
        assertStarted(a, MainActivity.class);
        assertTrue(LoginManager.IS_LOGIN);
        assertEquals("demo", app.getmSetting().getString("nick", ""));
        assertEquals(2002, app.getmSetting().getInt("LoginType", 0));
    }

    @Test
    public void loginScreenFallsBackToQQConnectLoginOnlyWhileValid() throws Exception {
        // This cookie is one the server is not expected to accept, so the screen can only log in
        // through the saved qq_connect values.
        storeCookie("skey=unknown", 2001);
        SharedPreferences info = app.getSharedPreferences("login_info", 0);
        // 604801000 ms is seven days (604800000 ms) plus one second, so the saved login is just
        // past the age the screen accepts.
        info.edit().putString("qq_connect_openid", "OID").putString("qq_connect_access", "T")
                .putLong("qq_connect_lastlogintime", System.currentTimeMillis() - 604801000L).commit();
        LoginActivity a = start(LoginActivity.class);
        // The condition never holds, so this runs all 10 rounds (about half a second), giving
        // background work time to finish before the test checks that nothing was started.
        waitFor(10, () -> false);
        assertNull(shadowOf(a).getNextStartedActivity());

        // 600000000 ms is under seven days, so a fresh login screen is expected to use the saved
        // qq_connect login and open MainActivity.
        info.edit().putLong("qq_connect_lastlogintime", System.currentTimeMillis() - 600000000L).commit();
        assertStarted(start(LoginActivity.class), MainActivity.class);
    }

    @Test
    public void qqConnectResultLogsInOnlyWithOpenid() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        // The qqlogin button goes through Tencent.login, which starts an activity for result with
        // request code 11101.
        a.findViewById(R.id.qqlogin).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11101, ask.requestCode);
        // A result that has an access token but no openid must not log in, so the screen stays
        // open.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("result", "{\"access_token\":\"T\"}"));
        assertFalse(a.isFinishing());
        shadowOf(a).getNextStartedActivity(); // the sign-in request

        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"access_token\":\"T\",\"openid\":\"OID\"}"));
        assertStarted(a, MainActivity.class);
        assertEquals("OID", app.getSharedPreferences("login_info", 0).getString("qq_connect_openid", ""));
        // The nickname comes from UserInfo.getUserInfo, which builds it as "QQ user " followed by
        // the openid.
        assertEquals("QQ user OID", app.getmSetting().getString("nick", ""));
    }

    @Test
    public void oaLoginStoresRedirectCookieAndLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.oalogin).performClick();
        // The intent started by the OA button is reused to build WebOALoginActivity, so the
        // activity receives what the login screen sent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebOALoginActivity a = Robolectric.buildActivity(WebOALoginActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webview);
        // The cookie is set for the site before the redirect, because finishing the login takes
        // the cookie of that URL.
        CookieManager.getInstance().setCookie("https://wetest.qq.com/", "skey=demo-session");
        CookieSyncManager.createInstance(a); // a device's WebView allows CookieSyncManager.getInstance()
        // Loading the site root ends the OA login. The client takes over the load (returns true),
        // the cookie set above becomes the login cookie under type 2002, and MainActivity opens.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wetest.qq.com/"));
        assertStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("skey=demo-session", LoginManager.getLoginCookie());
        assertEquals(2002, app.getmSetting().getInt("LoginType", 0));
    }

    @Test
    public void oaLoginBackReturnsToLoginScreen() throws Exception {
        WebOALoginActivity a = start(WebOALoginActivity.class);
        // Back on the web login does not just close it: LoginActivity is started again and the web
        // screen finishes.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertStarted(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void qqWebLoginSendsLinksOutAndLogsInAs2001() throws Exception {
        WebQQLoginActivity a = start(WebQQLoginActivity.class);
        WebView web = a.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String link = "http://id.qq.com/index.html#account";
        // A link to another site is not loaded in the WebView; it is handed to the system with
        // ACTION_VIEW and the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());

        String done = "https://wetest.qq.com/register/complete";
        CookieManager.getInstance().setCookie(done, "skey=demo-session");
        // The register/complete URL ends the web login once its cookie is set, and this path
        // stores login type 2001.
        assertTrue(client.shouldOverrideUrlLoading(web, done));
        assertStarted(a, MainActivity.class);
        assertEquals(2001, app.getmSetting().getInt("LoginType", 0));
    }

    @Test
    public void accountScreenShowsLoginAndLogsOut() throws Exception {
        // The avatar is served only once the screen is up, so a download made in onCreate gets none.
        CountDownLatch shown = new CountDownLatch(1);
        // A second local server on a free port serves only the avatar, which lets the test control
        // when the picture arrives.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            byte[] png = Files.readAllBytes(Paths.get("stubs/data/demo.png"));
            try {
                // If countDown has not come within 2 seconds, await returns false and the answer
                // is a 404 with the same body.
                exchange.sendResponseHeaders(shown.await(2, TimeUnit.SECONDS) ? 200 : 404, png.length);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        String face = "http://127.0.0.1:" + images.getAddress().getPort() + "/demo.png";
        // These settings and the cookie below are what the account screen is expected to show on
        // its text line.
        app.getmSetting().edit().putString("uid", "10001").putString("nick", "demo").putString("face", face)
                .putInt("LoginType", 2002).putString("projs", "qnet").commit();
        storeCookie("skey=demo-session", 2002);
        LoginManager.IS_LOGIN = true;
        WetestMainActivity a = start(WetestMainActivity.class);
        shown.countDown();
        // The expected text lists the settings in order. LoginType 2002 is shown as RTX, and
        // seesionId is the stored login cookie.
        assertEquals("uid=10001\nnick=demo\ntype=RTX\nface=" + face + "\nprojs=qnet\nseesionId=skey=demo-session",
                ((TextView) a.findViewById(R.id.text)).getText().toString());
        // 64 is the width of the downloaded demo.png, so this proves the avatar came from the face
        // URL.
        assertEquals(64, avatarWidth(a));
        // The image server is stopped once the avatar is in, before logout, so no later screen can
        // fetch it.
        images.stop(0);

        a.findViewById(R.id.logout).performClick();
        assertStarted(a, LoginActivity.class);
        assertFalse(LoginManager.IS_LOGIN);
        // A new account screen after logout reads the cleared state: every setting is empty and
        // the type shows as QQ.
        a = start(WetestMainActivity.class);
        assertEquals("uid=\nnick=\ntype=QQ\nface=\nprojs=\nseesionId=", ((TextView) a.findViewById(R.id.text)).getText().toString());
        // With no face URL, a different picture of width 96 is expected instead of the downloaded
        // one.
        assertEquals(96, avatarWidth(a));
    }

    // The avatar is shown once its worker thread is done.
    private static int avatarWidth(Activity a) throws InterruptedException {
        ImageView pic = (ImageView) a.findViewById(R.id.user_pic);
        waitFor(100, () -> pic.getDrawable() != null);
        return ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth();
    }
}
