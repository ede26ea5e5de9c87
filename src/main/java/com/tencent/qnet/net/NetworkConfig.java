package com.tencent.qnet.net;
// SKELETON: replaced by the real class
public class NetworkConfig {
    public static NetworkConfig Instnace() { return new NetworkConfig(); }
}
