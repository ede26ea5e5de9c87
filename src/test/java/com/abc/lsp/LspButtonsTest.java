/*
 * Robolectric tests for two link buttons, WebButton and QQGroupButton, each built once from code
 * and once from an empty XML attribute set. For both they check the label and the intent started
 * on click. They also check that when startActivity throws, QQGroupButton catches the exception
 * while WebButton lets it propagate to the caller of performClick.
 */
package com.abc.lsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LspButtonsTest {

    private static final String LINK = "http://qm.qq.com/cgi-bin/qm/qr?_wv=1027&k=YOUR_GROUP_KEY&authKey=YOUR_AUTH_KEY&noverify=0&group_code=000000000";
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    /**
     * Checks the label, clicks, and returns the next intent recorded by the activity shadow, or
     * null if the click started nothing.
     */
    private Intent click(Button button, String label) {
        assertEquals(label, button.getText().toString());
        button.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsFromCodeOrXmlAreLabelledAndOpenTheirLink() {
        for (Button b : new Button[] {new QQGroupButton(activity), new QQGroupButton(activity, Robolectric.buildAttributeSet().build())}) {
            // For the group button the expected data string is LINK with the group-key text
            // appended once more.
            assertEquals(LINK + "YOUR_GROUP_KEY", click(b, "加入青石").getDataString());
        }
        for (Button b : new Button[] {new WebButton(activity), new WebButton(activity, Robolectric.buildAttributeSet().build())}) {
            Intent view = click(b, "加入白鹭交流群");
            // The web button opens LINK unchanged with ACTION_VIEW.
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(LINK, view.getDataString());
        }
    }

    @Test
    public void onlyQQGroupButtonSwallowsAFailedStart() {
        // A wrapping context whose startActivity always throws ActivityNotFoundException; buttons
        // built on it launch through it.
        Context failing = new ContextWrapper(activity) {
            @Override
            public void startActivity(Intent intent) {
                throw new ActivityNotFoundException();
            }
        };
        // There is no assertion here: the test passes only if the exception is caught inside the
        // click handling.
        new QQGroupButton(failing).performClick();
        assertThrows(ActivityNotFoundException.class, () -> new WebButton(failing).performClick());
    }
}
