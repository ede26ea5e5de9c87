/*
 * Carries out the popup menu's select all, copy, paste and cut on one edit field, using the system
 * clipboard fetched through the GUI context at construction. It returns true for the four known
 * ids and false for any other.
 */
package irene.window.algui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

class AlGuiEditTextMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{
	private final AlGuiEditTextLongClickListener longClickListener;
	ClipboardManager clipboardManager;
	private final EditText editText;

	@Override
	public boolean onMenuItemClick(MenuItem p1)
	{
		boolean isSucceed = true;
		// The clip always holds the whole field's text, not just a selection, so copy and cut both
		// take all of it.
		ClipData clip=ClipData.newPlainText("text", editText.getText());
		// 95: select all, 96: copy, 97: paste, 98: cut
		switch (p1.getItemId())
		{
			case 95:
				editText.selectAll();
				break;
			case 96:
				clipboardManager.setPrimaryClip(clip);
				break;
			case 97:
				// Paste does nothing unless the clipboard holds plain text; then it clears the
				// field and inserts the first clip item's text at the selection start.
				if (clipboardManager.hasPrimaryClip())
				{
					if (clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain"))
					{
						editText.setText("");
						CharSequence charSequence=clipboardManager.getPrimaryClip().getItemAt(0).getText();
						String pasteText=charSequence.toString();
						int currentSelectionStart=editText.getSelectionStart();
						editText.getText().insert(currentSelectionStart, pasteText);
					}
				}
				break;
			case 98:
				clipboardManager.setPrimaryClip(clip);
				editText.setText("");
				break;
			default:
				isSucceed = false;
		}
		return isSucceed;
	}

	AlGuiEditTextMenuItemClickListener(AlGuiEditTextLongClickListener longClickListener,EditText editText)
	{
		this.longClickListener=longClickListener;
		this.editText=editText;
		clipboardManager=(ClipboardManager)longClickListener.gui.aContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}
}
