package com.tencent.qnet.ui.profile;
// SKELETON: replaced by the real class
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.tencent.qnet.net.NetProfile;
import com.tencent.qnet.ui.MainActivity;
import java.util.ArrayList;
import java.util.List;
public class NetProfileAdapter extends BaseAdapter {
    public NetProfileAdapter(MainActivity activity, List<NetProfileItem> items) { }
    public static List<NetProfileItem> CovertToProfileItemList(List<NetProfile> profiles) { return new ArrayList<>(); }
    public void setItems(List<NetProfileItem> items) { }
    public List<NetProfileItem> getItems() { return new ArrayList<>(); }
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int i) { return null; }
    @Override public long getItemId(int i) { return i; }
    @Override public View getView(int i, View v, ViewGroup p) { return null; }
}
