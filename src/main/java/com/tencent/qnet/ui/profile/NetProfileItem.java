package com.tencent.qnet.ui.profile;

import android.view.View;

import com.tencent.qnet.net.NetProfile;

/**
 * A profile of the list and the row view it is shown in (null until the row is made).
 */
public class NetProfileItem {
    private final NetProfile m_profile;
    private View m_view;

    public NetProfileItem(NetProfile profile) {
        m_profile = profile;
    }

    public NetProfile getProfile() {
        return m_profile;
    }

    public View getView() {
        return m_view;
    }

    void setView(View view) {
        m_view = view;
    }
}
