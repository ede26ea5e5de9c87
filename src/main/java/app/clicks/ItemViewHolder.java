/*
 * Caches the five child views of one item layout, looked up once by id so binding code can reach
 * them without repeating findViewById.
 */
package app.clicks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {

    public final ImageView imageView;
    public final ImageView actionView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;

    /**
     * Any id that is absent from the given layout leaves that field null, so binding code must
     * tolerate missing views.
     */
    public ItemViewHolder(View itemView) {
        iconView = itemView.findViewById(R.id.icon);
        imageView = itemView.findViewById(R.id.image);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(R.id.subtitle);
        actionView = itemView.findViewById(R.id.action);
    }
}
