/*
 * Forwards a button press or release to an AlGui edit-text listener, adding the EditText given at
 * construction so the listener knows which field's button was used.
 */
package irene.window.algui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class ButtonClickForwarderAlt implements AlGui.T_ButtonOnChangeListener {
    private final AlGui gui;
    private final AlGui.T_EditTextOnChangeListener listener;
    private final EditText editText;

    ButtonClickForwarderAlt(AlGui g, AlGui.T_EditTextOnChangeListener listener, EditText edit) {
        this.gui = g;
        this.listener = listener;
        this.editText = edit;
    }

    /**
     * Only the view, label and press state reach the listener; the drawable is ignored, and
     * nothing is called when the listener is null.
     */
    @Override
    public void onClick(View view, GradientDrawable drawable, TextView textView, boolean isDown) {
        if (listener != null) {
            listener.buttonOnClick(editText, view, textView, isDown);
        }
    }
}
