/*
 * Checks MainActivity's network profile list against the StubServer. It covers the row texts, the
 * highlight on the chosen row, the values NetworkConfig takes on, what ProposalManager keeps, and
 * adding a profile through NetEditActivity. setUp starts the server and MainActivity and waits
 * until the list shows the two rows that both tests assume. Kept state is checked by reloading
 * with LoadLocalProposal before GetProposal, so the assertions see the reloaded list and not only
 * the in-memory one.
 */
package com.tencent.qnet.ui.profile;

import static com.tencent.qnet.profile.ProposalManagerTest.startServer;
import static com.tencent.qnet.profile.ProposalManagerTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.net.NetworkConfig;
import com.tencent.qnet.profile.ProposalManager;
import com.tencent.qnet.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetProfileUiTest {
    private StubServer server;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.net_config_list);
        waitForRows(2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitForRows(final int count) throws Exception {
        // getChildCount counts the row views laid out in the list, not adapter items, so this
        // waits until the rows themselves exist.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == count);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private boolean highlighted(int row) {
        int color = ((TextView) list.getChildAt(row).findViewById(R.id.template_name)).getCurrentTextColor();
        // A row counts as chosen when its name text has the colorPrimary colour.
        return color == main.getResources().getColor(R.color.colorPrimary);
    }

    @Test
    public void rowsShowTheProfilesAndTheChosenOneIsHighlightedSavedAndApplied() throws Exception {
        assertEquals("3G", text(0, R.id.template_name));
        // The description shows upload first, then download, each as delay, loss and bandwidth.
        assertEquals("↑ 200 ms 1% 384 kbit/s · ↓ 200 ms 1% 2000 kbit/s", text(0, R.id.template_desc));
        // Position 1 and id 1 pick the second profile, whose values are then expected in
        // NetworkConfig's single instance.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(highlighted(1));
        assertFalse(highlighted(0));
        assertEquals(80, NetworkConfig.Instnace().upDelay);
        assertEquals(1000, NetworkConfig.Instnace().downBandwidth);
        ProposalManager.GetInstance().LoadLocalProposal();
        var saved = ProposalManager.GetInstance().GetProposal();
        assertFalse(saved.get(0).Selected);
        assertTrue(saved.get(1).Selected);
    }

    @Test
    public void newProfileFromTheEditorIsSavedReturnedAndListed() throws Exception {
        // Row 1 is chosen first so the test can check that adding a profile leaves the selection
        // on row 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        main.findViewById(R.id.btnAddProfile).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The editor is built from the intent MainActivity started, so it gets that request's
        // extras.
        NetEditActivity editor = Robolectric.buildActivity(NetEditActivity.class, request).setup().get();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("Edge");
        ((EditText) editor.findViewById(R.id.edit_values).findViewWithTag("upDelay")).setText("500");
        ((EditText) editor.findViewById(R.id.edit_values).findViewWithTag("downDelay")).setText("99999999999");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        // The editor's result is handed back to MainActivity as if the editor had finished.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        waitForRows(3);
        assertEquals("Edge", text(2, R.id.template_name));
        assertTrue(highlighted(1));
        ProposalManager.GetInstance().LoadLocalProposal();
        var saved = ProposalManager.GetInstance().GetProposal().get(2);
        // The new profile's ID comes back in the result's "ID" extra and must match the third
        // saved profile.
        assertEquals(result.getStringExtra("ID"), saved.ID);
        assertEquals(500, saved.getParamIntValue("upDelay"));
        assertEquals(999999999, saved.getParamIntValue("downDelay"));
    }
}
