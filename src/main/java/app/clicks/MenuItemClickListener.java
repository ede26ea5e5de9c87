/*
 * A single-method callback that receives the clicked MenuItem and returns a boolean.
 */
package app.clicks;

import android.view.MenuItem;

public interface MenuItemClickListener {
    boolean onMenuItemClick(MenuItem item);
}
