/*
 * Builds an activity holding both link buttons in one LinearLayout and clicks each one. For each
 * click it prints the button's class and label, and the action and data of the intent the click
 * started, read from the activity's shadow.
 */
package com.abc.lsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LspExample {

    @Test
    public void run() {
        // Both buttons label themselves and open their link when clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        Button[] buttons = {new QQGroupButton(activity), new WebButton(activity)};
        for (Button b : buttons) {
            layout.addView(b);
        }
        activity.setContentView(layout);
        for (Button b : buttons) {
            b.performClick();
            // getNextStartedActivity removes the oldest started intent from the shadow's queue, so
            // reading it right after each click pairs it with that button.
            Intent started = shadowOf(activity).getNextStartedActivity();
            System.out.println(b.getClass().getSimpleName() + " \"" + b.getText() + "\" opened "
                    + started.getAction() + " " + started.getData());
        }
    }
}
