/*
 * Carries out the action chosen from the EditText popup menu: select all, copy the whole text,
 * paste clipboard text, or cut. The clipboard service is looked up once at construction through
 * the parent's AlGui context, so the parent's gui must already be set. Each handled item returns
 * true; an unknown id returns false.
 */
package irene.window.algui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

class EditMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final EditLongClickListener parent;
    private final EditText editText;

    //剪贴板
    ClipboardManager clipboardManager;

    EditMenuItemClickListener(EditLongClickListener p, EditText editText) {
        parent = p;
        this.editText = editText;
        // Looked up once here and reused for every later menu click.
        clipboardManager = (ClipboardManager) parent.gui.aContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The clip always holds the full field text, not just the selection; it is built on every
        // click but only copy and cut use it.
        ClipData clipData = ClipData.newPlainText("text", editText.getText());
        switch (item.getItemId()) {
            case 0x5f: //全选
                editText.selectAll();
                return true;
            case 0x60: //复制
                clipboardManager.setPrimaryClip(clipData);
                return true;
            case 0x61: //粘贴
                // Only a plain-text clip whose first item holds text is pasted; otherwise the field is
                // left unchanged.
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription().hasMimeType("text/plain")
                        && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
                    // The field is emptied first, so a paste replaces all existing text with the
                    // clip's text instead of inserting into it.
                    editText.setText("");
                    String pasteData = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                    editText.getText().insert(editText.getSelectionStart(), pasteData);
                }
                return true;
            case 0x62: //剪切
                clipboardManager.setPrimaryClip(clipData);
                // Cut copies the full text to the clipboard and then empties the field.
                editText.setText("");
                return true;
        }
        // Any id outside the four menu items is reported as unhandled.
        return false;
    }
}
