/*
 * Holds the active NetProfile in one shared instance; each setCurrentProfile call replaces the
 * earlier profile, null included.
 */
package com.tencent.qnet.net;

/**
 * Keeps the active network profile.
 */
public class NetConfigChange {
    public static final NetConfigChange Instance = new NetConfigChange();
    private NetProfile m_currentProfile;

    public void setCurrentProfile(NetProfile profile) {
        m_currentProfile = profile;
    }
}
