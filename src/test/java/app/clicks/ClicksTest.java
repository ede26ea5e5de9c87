/*
 * Robolectric tests for the clicks content and menu helpers. They cover InputInfoHolder, which
 * wraps a platform InputContentInfo and forwards permission calls to its URI token;
 * UriContentHolder, which carries the same URIs and description but no payload; ItemViewHolder,
 * which looks up the icon, image, title, subtitle and action views by id; and MenuPopup, which
 * shows a menu's items in a popup and hands the tapped item to a listener.
 */
package app.clicks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipDescription;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputContentInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.android.internal.inputmethod.IInputContentUriToken;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClicksTest {

    /**
     * Shared fixtures: a content URI, a link URI and a GIF description used by both holder tests.
     */
    private final Uri content = Uri.parse("content://clicks/1");
    private final Uri link = Uri.parse("https://example.com/1");
    private final ClipDescription desc = new ClipDescription("gif", new String[] {"image/gif"});

    @Test
    public void inputInfoHolderWrapsPlatformObject() {
        ContentHandle h = new InputInfoHolder(content, desc, link);
        assertEquals(content, h.getContentUri());
        assertEquals(link, h.getLinkUri());
        assertSame(desc, h.getDescription());
        InputContentInfo info = (InputContentInfo) h.getPayload();
        // Wrapping an existing InputContentInfo must return that same object as payload and not
        // build a new one.
        assertSame(info, new InputInfoHolder(info).getPayload());

        List<String> calls = new ArrayList<>();
        // The private token field is replaced by reflection so take and release are recorded
        // instead of reaching the system; the recorded order shows that requestPermission maps to
        // take and releasePermission to release.
        ReflectionHelpers.setField(info, "mUriToken", new IInputContentUriToken.Default() {
            @Override public void take() { calls.add("take"); }
            @Override public void release() { calls.add("release"); }
        });
        h.requestPermission();
        h.releasePermission();
        assertEquals(List.of("take", "release"), calls);
    }

    @Test
    public void uriContentHolderHasNoPayload() {
        ContentHandle h = new UriContentHolder(content, desc, null);
        // With no payload these calls must still return without throwing.
        h.requestPermission();
        h.releasePermission();
        assertNull(h.getPayload());
        assertNull(h.getLinkUri());
        assertEquals(content, h.getContentUri());
        assertSame(desc, h.getDescription());
    }

    @Test
    public void itemViewHolderFindsPresentIdsOnly() {
        // Inflating the real item layout is expected to yield all five views.
        ItemViewHolder all = new ItemViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.clicks_menu_item, null));
        assertNotNull(all.iconView);
        assertNotNull(all.imageView);
        assertNotNull(all.titleView);
        assertNotNull(all.subtitleView);
        assertNotNull(all.actionView);

        // A bare FrameLayout holding only a title view checks that a missing id gives a null field
        // rather than an error.
        FrameLayout some = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setId(R.id.title);
        some.addView(title);
        ItemViewHolder h = new ItemViewHolder(some);
        assertSame(title, h.titleView);
        assertNull(h.iconView);
        assertNull(h.imageView);
        assertNull(h.subtitleView);
        assertNull(h.actionView);
    }

    @Test
    public void menuPopupTapReachesListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        PopupMenu source = new PopupMenu(activity, anchor);
        source.getMenu().add("Open");
        MenuItem second = source.getMenu().add("Share");
        List<MenuItem> clicked = new ArrayList<>();
        // The method reference clicked::add is the listener, so every item the popup reports lands
        // in this list.
        new MenuPopup(activity, anchor, source.getMenu(), clicked::add).show();

        // The shadow application records the most recently shown PopupWindow, which is how the
        // test reaches the popup's rows.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) window.getContentView();
        // Child 1 must hold "Share", so rows follow the menu's order.
        assertEquals("Share", new ItemViewHolder(rows.getChildAt(1)).titleView.getText().toString());
        rows.getChildAt(1).performClick();
        assertEquals(List.of(second), clicked);
        // A tap must also dismiss the popup.
        assertFalse(window.isShowing());
    }
}
