package com.tencent.qnet.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tencent.qnet.R;
import com.tencent.qnet.ui.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerHelperTest {
    private StubServer server;

    /**
     * Each test gets its own stub server, started with port 0, and points ServerHelper at the
     * address it returns.
     */
    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/data/server.json"));
        ServerHelper.setServerAddress(server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginReportIsRefusedWhenTheServerIsDown() throws Exception {
        server.stop();
        // With the server stopped, the report must return false rather than throw.
        assertFalse(ServerHelper.reportUserInfo("demo", "2026-12-18 10:00:01", "10"));
    }

    @Test
    public void settingsScreenMovesEveryRequestToTheSavedAddress() throws Exception {
        StubServer other = new StubServer(new File("stubs/data/server.json"));
        String otherAddress = other.start(0);
        try {
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ((EditText) settings.findViewById(R.id.settings_server)).setText(otherAddress);
            settings.findViewById(R.id.settings_save).performClick();
            // Saving also closes the settings screen.
            assertTrue(settings.isFinishing());
            ServerHelper.reportStartInfo("3G");
            // The first server must have received no report.
            assertEquals(0, server.reports.length());
            assertEquals("3G", other.reports.getJSONObject(0).getString("profile"));
            assertEquals("127.0.0.1", ServerHelper.getIPArrFromHost()[0]);
        } finally {
            other.stop();
        }
    }
}
