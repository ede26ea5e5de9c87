/*
 * Shows an edit-text popup menu on long click; the menu is built once, on the first long click and
 * anchored to that view, then reused.
 */
package irene.window.algui;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

class AlGuiEditTextLongClickListener implements View.OnLongClickListener{
	private final EditText editText;
	final AlGui gui;
	PopupMenu popupMenu;

	@Override
	public boolean onLongClick(View p1)
	{
		if (popupMenu == null)
		{
			popupMenu = new PopupMenu(gui.aContext, p1);
			Menu menu=popupMenu.getMenu();
			// Ids 95 to 98 must match the cases handled by the menu item listener.
			menu.add(0, 95, 0, "全选");
			menu.add(0, 96, 0, "复制");
			menu.add(0, 97, 0, "粘贴");
			menu.add(0, 98, 0, "剪切");
			popupMenu.setOnMenuItemClickListener(new AlGuiEditTextMenuItemClickListener(this, editText));
		}
		popupMenu.show();
		return false;
	}

	AlGuiEditTextLongClickListener(AlGui gui,EditText editText)
	{
		this.gui = gui;
		this.editText = editText;
	}
}
