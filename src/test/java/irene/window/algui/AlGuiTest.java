/*
 * Exercises AlGui's widget builders and its floating menu under Robolectric with a plain
 * Application. Every listener given to AlGui is one dynamic proxy that implements all five
 * listener interfaces. The proxy records each call's method name in names and its arguments in
 * args, so a test reads what was reported through last(i). Windows the menu adds are read from the
 * shadowed window manager after the main looper idles, because showing them may be posted.
 */
package irene.window.algui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import com.irene.algui.AlguiLoading;
import irene.window.algui.CustomizeView.vLinearLayout;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlGuiTest {

    /**
     * The activity is built but never set up; it serves only as a Context and as the source of
     * system services.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final AlGui gui = new AlGui(activity);
    private final LinearLayout parent = new LinearLayout(activity);
    // every listener call: method name, then its arguments
    private final List<String> names = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    /**
     * The handler returns null for every call, which works only while each listener method returns
     * void; a primitive return type would fail on null.
     */
    private final Object rec = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
            AlGui.T_ButtonOnChangeListener.class, AlGui.T_EditTextOnChangeListener.class, AlGui.T_CheckBoxOnChangeListener.class,
            AlGui.T_SeekBarIntOnChangeListener.class, AlGui.T_SeekBarFloatOnChangeListener.class}, (p, m, a) -> {
                names.add(m.getName());
                args.add(a);
                return null;
            });

    private Object last(int i) {
        // Picks argument i of the most recent call; it fails when no call has been recorded yet.
        return args.get(args.size() - 1)[i];
    }

    private List<View> windows() {
        // Idling first makes sure window adds posted to the main looper have happened.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void buttonReportsStateBeforeToggleIgnoresClicksWhilePressedAndRestoresColour() {
        vLinearLayout button = gui.addButton(parent, "开关", (AlGui.T_ButtonOnChangeListener) rec);
        GradientDrawable back = (GradientDrawable) button.getBackground();
        int color = back.getColor().getDefaultColor();
        // Two clicks record only one call, because the second click comes while the button still
        // counts as pressed.
        button.performClick();
        button.performClick();
        assertEquals(1, args.size());
        assertEquals(true, last(3));
        // While pressed, the background has colour 0xFF1769AA; after a second of looper time the
        // original colour is back and clicks are accepted again.
        assertEquals(0xFF1769AA, back.getColor().getDefaultColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(color, back.getColor().getDefaultColor());
        // The third click comes after the delay, so it is accepted and reports false, the state
        // left by the first toggle.
        button.performClick();
        assertEquals(false, last(3));
    }

    @Test
    public void editBoxForwardsTextAndButtonAndItsMenuSelectsCopiesPastesCuts() {
        EditText edit = gui.addEditText(parent, "输入", "发送", (AlGui.T_EditTextOnChangeListener) rec);
        edit.setText("abc");
        // setText runs the TextWatcher callbacks, which are forwarded to the listener in this
        // order.
        assertEquals(List.of("beforeTextChanged", "onTextChanged", "afterTextChanged"), names);
        ((ViewGroup) edit.getParent()).getChildAt(1).performClick();
        // Child 1 of the box's parent is the send button, and its click reports buttonOnClick with
        // the EditText as the first argument.
        assertEquals("buttonOnClick", names.get(3));
        assertSame(edit, last(0));

        // A long press opens a PopupMenu, and the latest one is taken to reach its item listener.
        edit.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 0x5f selects all three characters of "abc".
        menu.onMenuItemClick(popup.getMenu().findItem(0x5f));
        assertEquals(3, edit.getSelectionEnd() - edit.getSelectionStart());
        // Item 0x60 copies "abc"; this shows only later, when the paste puts it back after the
        // text is changed to "xy".
        menu.onMenuItemClick(popup.getMenu().findItem(0x60));
        edit.setText("xy");
        // Item 0x61 pastes, replacing the whole text with the clip.
        menu.onMenuItemClick(popup.getMenu().findItem(0x61));
        assertEquals("abc", edit.getText().toString());
        edit.setText("de");
        // Item 0x62 cuts: the text empties and "de" goes to the clipboard.
        menu.onMenuItemClick(popup.getMenu().findItem(0x62));
        assertEquals("", edit.getText().toString());
        assertEquals("de", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // A plain-text clip whose item holds only a link is not pasted.
        clip.setPrimaryClip(new ClipData("link", new String[] {"text/plain"}, new ClipData.Item(Uri.parse("content://x/1"))));
        edit.setText("fg");
        menu.onMenuItemClick(popup.getMenu().findItem(0x61));
        assertEquals("fg", edit.getText().toString());
    }

    @Test
    public void checkBoxAndSeekBarsReportTheirValuesAndLabels() {
        gui.addCheckBox(parent, "开启", (AlGui.T_CheckBoxOnChangeListener) rec).performClick();
        // The check box reports its new state as argument 1, so one click from unchecked gives
        // true.
        assertEquals(true, last(1));

        SeekBar ints = gui.addSeekBarInt(parent, "数量", 10, 3, (AlGui.T_SeekBarIntOnChangeListener) rec);
        SeekBar floats = gui.addSeekBarFloat(parent, "倍数", 5, 1.5f, (AlGui.T_SeekBarFloatOnChangeListener) rec);
        // Each seek bar's label is added to parent just before the bar, so after the check box at
        // 0 the labels sit at 1 and 3.
        TextView intLabel = (TextView) parent.getChildAt(1), floatLabel = (TextView) parent.getChildAt(3);
        assertEquals("•数量：3", intLabel.getText().toString());
        assertEquals("•倍数：1.5", floatLabel.getText().toString());
        // The int bar reports its progress unchanged as argument 2 and rewrites its label.
        ints.setProgress(7);
        assertEquals(7, last(2));
        assertEquals("•数量：7", intLabel.getText().toString());
        // Progress 25 is reported as 2.5, one tenth of the progress, which matches the starting
        // 1.5 shown in the label.
        floats.setProgress(25);
        assertEquals(2.5f, last(2));
        assertEquals("•倍数：2.5", floatLabel.getText().toString());
    }

    @Test
    public void webViewKeepsLinksInside() {
        WebView web = gui.addWebView(parent, "https://example.com/");
        assertEquals("https://example.com/", shadowOf(web).getLastLoadedUrl());
        // The client loads the link itself in the same WebView and returns true, so the link stays
        // inside.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void savedSettingsWinOverDefaults() {
        // Values saved under the "AlGui" preferences are read when the menu is built and must win
        // over the defaults.
        activity.getSharedPreferences("AlGui", 0).edit().putInt("rootLayoutBackColor", 0xFF123456).putFloat("menuTransparency", 0.5f).commit();
        gui.showMenu();
        ViewGroup root = (ViewGroup) windows().get(0);
        assertEquals(0xFF123456, ((GradientDrawable) root.getBackground()).getColor().getDefaultColor());
        // A delta of 0 requires the alpha to equal the saved 0.5 exactly.
        assertEquals(0.5f, root.getAlpha(), 0);
    }

    @Test
    public void startShowsMenuWhoseHideCollapsesAndExitRemovesAndSavedFlagSkipsDialog() {
        // Without overlay permission, start asks for it with ACTION_MANAGE_OVERLAY_PERMISSION and
        // adds no window.
        ShadowSettings.setCanDrawOverlays(false);
        AlguiLoading.start(activity);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(windows().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        AlguiLoading.start(activity);
        ViewGroup root = (ViewGroup) windows().get(0);
        // In the menu root, child 1 restores the body and child 2 is the body. In the body, child
        // 1 is the bottom bar, whose first button hides and whose second exits.
        View body = root.getChildAt(2);
        ViewGroup bottom = (ViewGroup) ((ViewGroup) body).getChildAt(1);
        bottom.getChildAt(0).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) shadowOf(ask).getView()).setChecked(true);
        // The dialog's check box is ticked before confirming, which saves the flag so a later hide
        // acts without asking again.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, body.getVisibility());
        root.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        bottom.getChildAt(0).performClick();
        // The latest dialog is still the first one, so the second hide created no new dialog.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, body.getVisibility());

        bottom.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the exit dialog removes the root from the window manager.
        assertFalse(windows().contains(root));
    }
}
