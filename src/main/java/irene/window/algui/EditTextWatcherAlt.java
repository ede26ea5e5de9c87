/*
 * Passes the before, during and after text-change callbacks of a TextWatcher on to an AlGui
 * edit-text listener, adding the EditText given at construction; all three do nothing when the
 * listener is null.
 */
package irene.window.algui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class EditTextWatcherAlt implements TextWatcher {
    private final AlGui gui;
    private final AlGui.T_EditTextOnChangeListener listener;
    private final EditText editText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (listener != null)
            listener.beforeTextChanged(editText, s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null)
            listener.onTextChanged(editText, s, start, before, count);
    }

    /**
     * Editing s inside the listener changes the field itself and re-enters these callbacks.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null)
            listener.afterTextChanged(editText, s);
    }

    /**
     * Every callback reports this edit, so it should be the field the watcher is added to.
     */
    EditTextWatcherAlt(AlGui g, AlGui.T_EditTextOnChangeListener listener, EditText edit) {
        gui = g;
        this.listener = listener;
        editText = edit;
    }
}
