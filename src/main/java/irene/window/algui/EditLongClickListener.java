/*
 * On long press, shows a popup menu for one EditText with select all, copy, paste and cut; the
 * menu is built once on first use and reused, with item handling done by
 * EditMenuItemClickListener.
 */
package irene.window.algui;

import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

class EditLongClickListener implements View.OnLongClickListener {

    final AlGui gui;
    private final EditText editText;

    // 供长按事件使用
    PopupMenu popupMenu;

    EditLongClickListener(AlGui g, EditText editText) {
        gui = g;
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View v) {
        // Built lazily and anchored to the view from the first long press; later presses reuse it
        // and keep that first anchor.
        if (popupMenu == null) {
            popupMenu = new PopupMenu(gui.aContext, v);
            Menu menu = popupMenu.getMenu();
            // These item ids are the values the item click listener switches on, so both places
            // must change together.
            menu.add(0, 0x5f, 0, "全选");
            menu.add(0, 0x60, 0, "复制");
            menu.add(0, 0x61, 0, "粘贴");
            menu.add(0, 0x62, 0, "剪切");
            popupMenu.setOnMenuItemClickListener(new EditMenuItemClickListener(this, editText));
        }
        popupMenu.show();

        // Returning false leaves the long click unconsumed, so the view's own long-click handling
        // can still run after the menu is shown.
        return false;
    }

}
