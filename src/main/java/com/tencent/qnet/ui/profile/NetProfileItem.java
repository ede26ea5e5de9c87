package com.tencent.qnet.ui.profile;
// SKELETON: replaced by the real class
import android.view.View;
import com.tencent.qnet.net.NetProfile;
public class NetProfileItem {
    public NetProfile getProfile() { return null; }
    public View getView() { return null; }
}
