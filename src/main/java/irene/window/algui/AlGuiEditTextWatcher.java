/*
 * Forwards each TextWatcher callback of one edit field to the GUI's change listener, adding the
 * field itself as the first argument so that a single listener can tell apart several fields that
 * share it.
 */
package irene.window.algui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class AlGuiEditTextWatcher implements TextWatcher{
	private final AlGui.T_EditTextOnChangeListener listener;
	private final EditText editText;
	private final AlGui gui;

	@Override
	public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
	{
		// With no listener set, each of the three callbacks does nothing.
		if(listener!=null)listener.beforeTextChanged(editText, p1, p2, p3, p4);
	}

	@Override
	public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
	{
		if (listener != null)listener.onTextChanged(editText, p1, p2, p3, p4);
	}

	@Override
	public void afterTextChanged(Editable p1)
	{
		if (listener != null)listener.afterTextChanged(editText, p1);
	}

	AlGuiEditTextWatcher(AlGui gui,AlGui.T_EditTextOnChangeListener listener,EditText editText)
	{
		this.gui = gui;
		this.listener = listener;
		this.editText = editText;
	}
}
