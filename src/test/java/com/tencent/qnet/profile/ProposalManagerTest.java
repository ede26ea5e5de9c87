/*
 * Tests ProposalManager's profile download from a stub server through MainActivity. The download
 * is merged with locally edited profiles, saved, and read back after a reload. Logout clears it, a
 * nick containing a space fetches its own list, and a server error or a server that never answers
 * each show their own dialog. startServer and waitFor are public static helpers for this kind of
 * setup and polling.
 */
package com.tencent.qnet.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.tencent.qnet.R;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.global.ServerHelper;
import com.tencent.qnet.net.NetProfile;
import com.tencent.qnet.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProposalManagerTest {
    private StubServer server;

    // Stub server up, user demo, no profiles saved.
    public static StubServer startServer() throws Exception {
        // Starts the stub server and points ServerHelper at it; the nick demo is then stored in
        // the app settings.
        StubServer server = new StubServer(new File("stubs/data/server.json"));
        ServerHelper.setServerAddress(server.start(0));
        ((QnetApplication) QnetApplication.getContext()).getmSetting().edit().putString("nick", "demo").commit();
        // The manager is a singleton, so profiles left by an earlier test are cleared here.
        ProposalManager.GetInstance().Clear();
        return server;
    }

    /**
     * Polls up to 160 times, 50 ms apart, about 8 s, idling the main looper so posted work runs,
     * then fails if the condition still does not hold.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 160 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadIsMergedSavedReadAfterRestartAndClearedOnLogout() throws Exception {
        // Two local edits come before the download: "3g", selected, under an old name, and "mine",
        // which exists only locally.
        ProposalManager.GetInstance().EditProposal(NetProfile.fromJson(new JSONObject("{ID:'3g',Name:Old,Selected:true}")), true, true);
        ProposalManager.GetInstance().EditProposal(NetProfile.fromJson(new JSONObject("{ID:mine,Name:Mine}")), true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.net_config_list);
        // Three rows expected: the two local profiles and one more from the server.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Reloading from local storage stands for a restart, so the asserts below show that the
        // merged list was saved.
        ProposalManager.GetInstance().LoadLocalProposal();
        var profiles = ProposalManager.GetInstance().GetProposal();
        // The server's name and upDelay replace the local ones, yet the local Selected flag is
        // kept; the local-only profile stays second and the server-only profile comes last.
        assertEquals("3G", profiles.get(0).Name);
        assertEquals(200, profiles.get(0).getParamIntValue("upDelay"));
        assertTrue(profiles.get(0).Selected);
        assertEquals("Mine", profiles.get(1).Name);
        assertEquals("wifi-weak", profiles.get(2).ID);

        // Logout must also clear the saved profiles.
        shadowOf(main).clickMenuItem(R.id.menu_login_out);
        ProposalManager.GetInstance().LoadLocalProposal();
        assertTrue(ProposalManager.GetInstance().GetProposal().isEmpty());
    }

    @Test
    public void nickWithASpaceGetsItsOwnProfiles() throws Exception {
        // Adds a list under the nick "li lei" in the stub's data; the download for that nick must
        // return exactly this one profile.
        server.data.getJSONObject("profiles").put("li lei", new JSONArray("[{ID:lan,Name:LAN}]"));
        ((QnetApplication) QnetApplication.getContext()).getmSetting().edit().putString("nick", "li lei").commit();
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.net_config_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("LAN", ProposalManager.GetInstance().GetProposal().get(0).Name);
    }

    @Test
    public void failedDownloadShowsTheErrorOrTimeoutDialog() throws Exception {
        // With the profiles key removed, the download fails and the HTTP error dialog must appear.
        server.data.remove("profiles");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(message(R.string.profileDownLoadHttpErrorTips), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A listening socket with a backlog of 1 that never answers makes the request wait until
        // it times out; try-with-resources closes it afterwards.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ServerHelper.setServerAddress("http://127.0.0.1:" + silent.getLocalPort());
            // Clears the earlier dialog so waitFor only succeeds on a new one.
            ShadowAlertDialog.reset();
            ProposalManager.GetInstance().DownLoadMyProposals();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        assertEquals(message(R.string.profileDownLoadTimeOutTips), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static String message(int id) {
        return QnetApplication.getContext().getString(id);
    }
}
