/*
 * Checks that the floating window opened by FWService lists the network profiles that MainActivity
 * loaded from the StubServer, and that a tap on a row changes MainActivity's selected profile. The
 * test starts the server and MainActivity, then waits until the activity's list holds both
 * profiles before it creates the service. It then reads the floating window from the shadowed
 * window manager. tearDown stops the server.
 */
package com.tencent.qnet.ui.float_window;

import static com.tencent.qnet.profile.ProposalManagerTest.startServer;
import static com.tencent.qnet.profile.ProposalManagerTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FWServiceTest {
    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void windowListsTheProfilesAndATapSwitchesMainActivity() throws Exception {
        server = startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView profiles = main.findViewById(R.id.net_config_list);
        // The adapter is filled only after the server answers, so the service is created once both
        // profiles are listed; otherwise the window could show an empty list.
        waitFor(() -> profiles.getAdapter() != null && profiles.getAdapter().getCount() == 2);
        FWService service = Robolectric.buildService(FWService.class).create().get();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The service's window is taken to be the view added last to the window manager, since any
        // views added earlier in the run come before it.
        View window = views.get(views.size() - 1);
        ViewGroup rows = window.findViewById(R.id.fw_list);
        assertEquals("Weak Wi-Fi", ((TextView) rows.getChildAt(1)).getText().toString());
        // Row 1 is the second profile, and one click must update both MainActivity's selection and
        // the window's own profile label.
        rows.getChildAt(1).performClick();
        assertEquals("wifi-weak", main.getCurrentSelectedProfile().getProfile().ID);
        assertEquals("Weak Wi-Fi", ((TextView) window.findViewById(R.id.fw_profile)).getText().toString());
    }
}
