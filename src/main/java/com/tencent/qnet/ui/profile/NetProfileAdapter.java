/*
 * Feeds MainActivity's profile ListView from a list of NetProfileItem. Each item's row is inflated
 * once, and that same view is handed back on every later getView call. setItems swaps the whole
 * list and asks the ListView to redraw.
 */
package com.tencent.qnet.ui.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qnet.R;
import com.tencent.qnet.net.NetProfile;
import com.tencent.qnet.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the profile list: the name and a short text of the values. Each item keeps its own row
 * view (MainActivity tells rows apart by their views), and MainActivity highlights the selected one.
 */
public class NetProfileAdapter extends BaseAdapter {
    private final MainActivity m_activity;
    private List<NetProfileItem> m_items;

    public NetProfileAdapter(MainActivity activity, List<NetProfileItem> items) {
        m_activity = activity;
        m_items = items;
    }

    public static List<NetProfileItem> CovertToProfileItemList(List<NetProfile> profiles) {
        List<NetProfileItem> items = new ArrayList<>();
        for (NetProfile profile : profiles)
            items.add(new NetProfileItem(profile));
        return items;
    }

    public void setItems(List<NetProfileItem> items) {
        m_items = items;
        notifyDataSetChanged();
    }

    public List<NetProfileItem> getItems() {
        return m_items;
    }

    @Override
    public int getCount() {
        return m_items.size();
    }

    @Override
    public Object getItem(int i) {
        return m_items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so IDs change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        NetProfileItem item = m_items.get(i);
        // convertView is ignored. A row's text is built only the first time, so a changed profile
        // needs a new item to show its new values.
        if (item.getView() == null) {
            View row = LayoutInflater.from(m_activity).inflate(R.layout.item_net_profile, parent, false);
            NetProfile profile = item.getProfile();
            List<String> names = NetProfile.getSortedList();
            // Holds one format argument per value, in sorted-list order, for the placeholders of
            // profile_desc; with three values, values[0] to values[2] fill its first three
            // arguments.
            Object[] values = new Object[names.size()];
            for (int n = 0; n < values.length; n++)
                values[n] = profile.getParamIntValue(names.get(n));
            ((TextView) row.findViewById(R.id.template_name)).setText(profile.Name);
            ((TextView) row.findViewById(R.id.template_desc)).setText(m_activity.getString(R.string.profile_desc, values));
            item.setView(row);
        }
        // Runs on every call, cached row or not, so the highlight follows the current selection.
        m_activity.updateProfileSelected(item);
        return item.getView();
    }
}
