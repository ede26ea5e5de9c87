package com.tencent.qnet.net;
// SKELETON: replaced by the real class
public class NetConfigChange {
    public static final NetConfigChange Instance = new NetConfigChange();
    public void setCurrentProfile(NetProfile profile) { }
}
