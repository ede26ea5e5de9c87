package com.tencent.qnet.net;
// SKELETON: replaced by the real class
public class StatManager {
    public static final StatManager Instance = new StatManager();
    public int get_main_ip() { return 0; }
}
