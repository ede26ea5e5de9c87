/*
 * Relays a CompoundButton checked-state change to an AlGui checkbox listener, passing the button
 * and its new state, and does nothing when no listener was given.
 */
package irene.window.algui;

import android.widget.CompoundButton;

class CheckBoxChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    private final AlGui gui;
    private final AlGui.T_CheckBoxOnChangeListener listener;

    CheckBoxChangeForwarder(AlGui g, AlGui.T_CheckBoxOnChangeListener listener) {
        gui = g;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (listener != null)
            listener.onClick(compoundButton, b);
    }
}
