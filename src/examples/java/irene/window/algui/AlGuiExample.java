/*
 * Drives each widget that AlGui adds to a vertical list in a plain activity, and prints every
 * listener call through one dynamic proxy. Each add call gets the proxy cast to the matching
 * listener type, so all callbacks reach the same handler. The handler prints the method name, any
 * TextView argument's text in quotes, and any number or boolean argument, and skips other
 * arguments. The web view part prints whether its client keeps a link inside and the last URL the
 * shadow saw loaded.
 */
package irene.window.algui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.lang.reflect.Proxy;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlGuiExample {

    // One listener for all five AlGui listener types: prints each call with its texts and values.
    private final Object print = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
            AlGui.T_ButtonOnChangeListener.class, AlGui.T_EditTextOnChangeListener.class, AlGui.T_CheckBoxOnChangeListener.class,
            AlGui.T_SeekBarIntOnChangeListener.class, AlGui.T_SeekBarFloatOnChangeListener.class}, (p, m, args) -> {
                StringBuilder line = new StringBuilder("  " + m.getName());
                for (Object a : args) {
                    if (a instanceof TextView) line.append(" \"").append(((TextView) a).getText()).append('"');
                    else if (a instanceof Number || a instanceof Boolean) line.append(' ').append(a);
                }
                System.out.println(line);
                // null is the result of every call, which holds only while each listener method
                // returns void; a primitive return type would fail when null is unboxed.
                return null;
            });

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(list);
        AlGui gui = new AlGui(activity);

        System.out.println("Button: two quick clicks (the second falls in the press animation), then one more");
        // The cast succeeds because the proxy implements all five interfaces given to
        // newProxyInstance.
        View button = gui.addButton(list, "开关", (AlGui.T_ButtonOnChangeListener) print);
        button.performClick();
        button.performClick();
        // idleFor moves the main looper's clock ahead by one second and runs what was posted
        // within that time, so the third click comes after the delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();

        System.out.println("Edit box: text typed, then its button");
        EditText edit = gui.addEditText(list, "输入", "发送", (AlGui.T_EditTextOnChangeListener) print);
        // setText only changes the box; the listener is reached through the button click below.
        edit.setText("hello");
        ((ViewGroup) edit.getParent()).getChildAt(1).performClick();

        System.out.println("Check box: checked");
        gui.addCheckBox(list, "开启", (AlGui.T_CheckBoxOnChangeListener) print).setChecked(true);

        System.out.println("Seek bars: int 3 -> 7, float 1.5 -> progress 25");
        gui.addSeekBarInt(list, "数量", 10, 3, (AlGui.T_SeekBarIntOnChangeListener) print).setProgress(7);
        // setProgress(25) sets the raw bar position, not a float; AlGui decides how that position
        // becomes the value passed to the listener.
        gui.addSeekBarFloat(list, "倍数", 5, 1.5f, (AlGui.T_SeekBarFloatOnChangeListener) print).setProgress(25);

        WebView web = gui.addWebView(list, "https://example.com/");
        // The client's method is called directly, so its boolean result and the shadow's last
        // loaded URL show how the link was handled.
        boolean inside = web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/next");
        System.out.println("Web view: link kept inside " + inside + ", now at " + shadowOf(web).getLastLoadedUrl());
    }
}
