package com.tencent.qnet.net;

/**
 * The network values in force, one public int field per name of NetProfile.getSortedList()
 * (MainActivity copies them by reflection).
 */
public class NetworkConfig {
    private static final NetworkConfig m_instance = new NetworkConfig();

    public int upDelay;
    public int downDelay;
    public int upLoss;
    public int downLoss;
    public int upBandwidth;
    public int downBandwidth;

    public static NetworkConfig Instnace() {
        return m_instance;
    }
}
