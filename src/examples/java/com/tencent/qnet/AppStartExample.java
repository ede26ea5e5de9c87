package com.tencent.qnet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.qnet.global.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;

import stubs.server.StubServer;

/**
 * The start: runs the app as Android would, under Robolectric. It starts the server stand-in on
 * 127.0.0.1, points the address setting at it, launches the manifest's launcher activity, and
 * follows the screens a user reaches (OA web login with the data file's session cookie, then the
 * main screen), printing what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(new File("stubs/data/server.json"));
        ServerHelper.setServerAddress(server.start(0));
        // The user has let the app draw over other apps, so the floating menu shows.
        ShadowSettings.setCanDrawOverlays(true);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity login = show(launch);

            // The user taps OA login; the sign-in page redirects home with a session cookie.
            login.findViewById(R.id.oalogin).performClick();
            Activity web = show(next(login));
            WebView webView = (WebView) web.findViewById(R.id.webview);
            CookieManager.getInstance().setCookie("https://wetest.qq.com/", "skey=demo-session");
            // On a device the WebView allows CookieSyncManager.getInstance(); the host needs this.
            CookieSyncManager.createInstance(web);
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://wetest.qq.com/");

            Activity main = show(next(web));
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
                if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                    System.out.println("== floating window");
                    print(window);
                }
            }
            System.out.println("reports received by the server: " + server.reports);
        } finally {
            server.stop();
        }
    }

    // The intent of the activity that from started.
    private static Intent next(Activity from) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    // Starts the activity of the intent as Android would and prints its visible texts.
    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            print(dialog.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
