/*
 * Drives MainActivity against a stub HTTP server: the version check and its dialogs, the profile
 * list after download, the once-a-day login report, choosing a test app through AppManager, the
 * checks before a test starts, starting and stopping the VPN test, logout, and the settings menu,
 * title and back key. Each test starts a fresh stub server, stores the nick demo, grants overlay
 * drawing and empties the in-memory profiles. tearDown clears the static running flag and stops
 * the server. Results that arrive later reach the UI through the main looper, so the helpers poll
 * while idling it.
 */
package com.tencent.qnet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.core.LocalVpnService;
import com.tencent.qnet.global.GlobalSettings;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.global.ServerHelper;
import com.tencent.qnet.profile.ProposalManager;
import com.tencent.qnet.ui.float_window.FWService;
import com.tencent.qnet.ui.login.LoginActivity;
import com.tencent.qnet.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/data/server.json"));
        // The stub server is started with port 0 and ServerHelper is pointed at the address it
        // returns.
        ServerHelper.setServerAddress(server.start(0));
        ((QnetApplication) QnetApplication.getContext()).getmSetting().edit().putString("nick", "demo").commit();
        // Makes overlay-permission checks report that drawing over other apps is allowed.
        ShadowSettings.setCanDrawOverlays(true);
        // A process starts with no profiles in memory.
        ProposalManager.GetInstance().Clear();
    }

    @After
    public void tearDown() {
        // IsRunning is static, so a test that set it must not leave it set for the next one.
        LocalVpnService.IsRunning = false;
        server.stop();
    }

    /**
     * Polls up to 100 times, 50 ms apart, about 5 s, idling the main looper; unlike an assertion
     * it just returns, so callers check the outcome themselves.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the latest dialog's message, or null if none appeared within the wait.
     */
    private static String dialogMessage() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Returns only once the profile list has rows, meaning the download has been applied.
     */
    private MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ((ListView) main.findViewById(R.id.net_config_list)).getCount() > 0);
        return main;
    }

    // Installs a launchable app and chooses it as the test app through AppManager.
    private void chooseTestApp(MainActivity main) throws Exception {
        PackageManager pm = main.getPackageManager();
        // A package with a launcher activity and a MAIN/LAUNCHER filter is installed so AppManager
        // lists it and the app can be started later.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(pm).installPackage(game);
        ComponentName launcher = new ComponentName(game.packageName, "com.example.game.Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);

        // Clicking the process row starts the app picker; its intent is taken from the shadow and
        // used to build AppManager.
        main.findViewById(R.id.layout_process).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity appManager = Robolectric.buildActivity(AppManager.class, pick).setup().get();
        // The app list is the first child of AppManager's content view.
        ListView apps = (ListView) ((android.view.ViewGroup) appManager.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the row whose package is the game's; the loop also covers the game not being
        // first.
        for (int i = 0; i < apps.getCount(); i++)
            if (((AppInfo) apps.getItemAtPosition(i)).getPkgName().equals(game.packageName))
                shadowOf(apps).performItemClick(i);
        // Hands AppManager's result code and intent back to MainActivity as the reply to its
        // request.
        shadowOf(main).receiveResult(pick, shadowOf(appManager).getResultCode(), shadowOf(appManager).getResultIntent());
    }

    @Test
    public void versionTooOldOrNoServerShowsTheDialogThatEndsTheScreen() throws Exception {
        // A minVersion of 99 is treated as newer than the app, so the update dialog appears; its
        // positive button must close the screen.
        server.data.put("minVersion", 99);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(text(R.string.versionUpdateTips), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // With no server the check fails, and the HTTP error variant of the dialog appears.
        server.stop();
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(text(R.string.versionUpdateHttpErrorTips), dialogMessage());
    }

    @Test
    public void profilesAreListedAfterTheDownload() throws Exception {
        MainActivity main = launch();
        // The stub data holds two profiles for demo.
        assertEquals(2, ((ListView) main.findViewById(R.id.net_config_list)).getCount());
    }

    @Test
    public void theDaysLoginIsReportedOnce() throws Exception {
        launch();
        // The first launch reports the login and records today's date; the second launch on the
        // same day must not report again.
        await(() -> !GlobalSettings.getInstance().getLastLoginDate().isEmpty());
        launch();
        // The pause gives any extra report time to arrive before counting.
        Thread.sleep(300);
        assertEquals(1, server.reports.length());
        assertEquals("demo", server.reports.getJSONObject(0).getString("user"));
    }

    @Test
    public void testAppIsChosenAndShownButNotChangedWhileRunning() throws Exception {
        MainActivity main = launch();
        chooseTestApp(main);
        // The chosen app is shown by its label followed by " >".
        assertEquals("Game >", ((TextView) main.findViewById(R.id.textViewPkg)).getText().toString());

        // While a test runs, choosing another app is refused with a dialog and no picker is
        // started.
        LocalVpnService.IsRunning = true;
        main.findViewById(R.id.layout_process).performClick();
        assertEquals(text(R.string.msg_vpn_is_running), dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startIsRefusedWithoutTestAppThenWithoutProfile() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.buttonTest).performClick();
        // Starting is refused first for the missing app and, once an app is chosen, for the
        // missing profile.
        assertEquals(text(R.string.msg_select_progress), dialogMessage());
        chooseTestApp(main);
        // Clears the first dialog so dialogMessage does not return it again.
        ShadowAlertDialog.reset();
        main.findViewById(R.id.buttonTest).performClick();
        assertEquals(text(R.string.msg_select_profile), dialogMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }

    @Test
    public void testStartsAndStopsAndLogOutWaitsForTheStop() throws Exception {
        MainActivity main = launch();
        chooseTestApp(main);
        shadowOf((ListView) main.findViewById(R.id.net_config_list)).performItemClick(0);
        // A null prepare result means VPN consent is already given, so start goes ahead without a
        // consent screen.
        ShadowVpnService.setPrepareResult(null);
        Button button = (Button) main.findViewById(R.id.buttonTest);
        button.performClick();
        Intent vpn = shadowOf(main.getApplication()).getNextStartedService();
        // Robolectric records started services without running them, so the service is built here
        // from the recorded intent.
        LocalVpnService service = Robolectric.buildService(LocalVpnService.class, vpn).create().startCommand(0, 1).get();
        await(() -> LocalVpnService.IsRunning && button.getText().equals(text(R.string.button_stop_test)));
        assertEquals(text(R.string.button_stop_test), button.getText().toString());
        // Once running, the game is launched by package and the floating window service is
        // started.
        assertEquals("com.example.game", shadowOf(main).getNextStartedActivity().getPackage());
        assertEquals(FWService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());

        // Logout while a test runs only shows a tips dialog.
        shadowOf(main).clickMenuItem(R.id.menu_login_out);
        assertEquals(text(R.string.menu_logout_tips), dialogMessage());

        // A second click stops the test and the button returns to its start label.
        button.performClick();
        await(() -> button.getText().equals(text(R.string.button_start_test)));
        assertFalse(LocalVpnService.IsRunning);
        // With nothing running, logout opens LoginActivity and finishes this screen.
        shadowOf(main).clickMenuItem(R.id.menu_login_out);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTestAppWithNoLauncherActivityStillRunsTheTest() throws Exception {
        MainActivity main = launch();
        chooseTestApp(main);
        // With the launcher activity removed, the game cannot be started, but the test must still
        // start the floating window service.
        shadowOf(main.getPackageManager()).removeActivity(new ComponentName("com.example.game", "com.example.game.Main"));
        shadowOf((ListView) main.findViewById(R.id.net_config_list)).performItemClick(0);
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.buttonTest).performClick();
        Robolectric.buildService(LocalVpnService.class, shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // peekNextStartedService waits without removing the intent, so it is still there for the
        // assertion below.
        await(() -> shadowOf(main.getApplication()).peekNextStartedService() != null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(FWService.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsOpenTestBuildTitleAndBackIsIgnored() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        // The test build appends "[test]" to the title and shows it in opaque red.
        assertTrue(title.getText().toString().endsWith("[test]"));
        assertEquals(0xffff0000, title.getCurrentTextColor());

        // A full back press, down then up, must leave the screen open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }
}
