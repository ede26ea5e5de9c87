/*
 * Runs under Robolectric and prints what two parts of the app do. First, each content handle asks
 * for permission, prints its uri, first MIME type and payload, then releases it. Second, a
 * MenuPopup built from a two-item PopupMenu is shown under a button, and its second row is
 * clicked. The popup is found through the application shadow's latest popup window, so show() must
 * run before that lookup.
 */
package app.clicks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipDescription;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Config with Application.class gives the test a plain Application instead of the app's own one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClicksExample {

    @Test
    public void run() {
        // Content handles: one backed by the platform's InputContentInfo, one by plain values.
        Uri uri = Uri.parse("content://example/picture/1");
        ClipDescription desc = new ClipDescription("picture", new String[] {"image/png"});
        // Both holders get the same uri, description and null third argument, so the two printed
        // lines differ only by holder type.
        for (ContentHandle h : new ContentHandle[] {new InputInfoHolder(uri, desc, null), new UriContentHolder(uri, desc, null)}) {
            h.requestPermission();
            System.out.println(h.getClass().getSimpleName() + ": " + h.getContentUri() + " "
                    + h.getDescription().getMimeType(0) + ", payload " + h.getPayload());
            h.releasePermission();
        }

        // A menu popup under a button; tapping a row hands its item to the listener.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add("Copy");
        menu.getMenu().add("Share");
        // The listener returns true, but MenuPopup ignores the returned value and dismisses either
        // way.
        new MenuPopup(activity, anchor, menu.getMenu(), item -> {
            System.out.println("Tapped: " + item.getTitle());
            return true;
        }).show();
        // The window that MenuPopup.show() shows through showAsDropDown is the latest one the
        // application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) popup.getContentView();
        System.out.println("Popup shows " + rows.getChildCount() + " rows");
        // Child 1 is the "Share" row, since MenuPopup adds rows in menu order; its click runs the
        // listener and then dismiss, so isShowing is read after dismiss.
        rows.getChildAt(1).performClick();
        System.out.println("Popup showing after tap: " + popup.isShowing());
    }
}
