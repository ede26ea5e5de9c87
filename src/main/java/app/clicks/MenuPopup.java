/*
 * Builds a vertical list with one inflated row per menu item, each showing the item's icon and
 * title, and wraps it in a focusable PopupWindow sized to its content. Clicking a row passes its
 * item to the listener and then dismisses the window. show() drops the window below the anchor.
 */
package app.clicks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup of a menu's items anchored to a view; a tapped item goes to the listener and the popup closes.
 */
public final class MenuPopup {

    private final View anchor;
    private final PopupWindow window;

    public MenuPopup(Context context, View anchor, Menu menu, final MenuItemClickListener listener) {
        this.anchor = anchor;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The last argument, true, makes the window focusable.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Passing list as root with attachToRoot false gives the row layout params from the
            // list, while addView below attaches it.
            View row = inflater.inflate(R.layout.clicks_menu_item, list, false);
            ItemViewHolder holder = new ItemViewHolder(row);
            holder.iconView.setImageDrawable(item.getIcon());
            holder.titleView.setText(item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuItemClick(item);
                    window.dismiss();
                }
            });
            list.addView(row);
        }
    }

    public void show() {
        window.showAsDropDown(anchor);
    }
}
