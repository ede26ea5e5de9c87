package com.tencent.qnet.net;
// SKELETON: replaced by the real class
import java.util.List;
public class NetProfile {
    public String Name;
    public String ID;
    public boolean Selected;
    public static List<String> getSortedList() { return java.util.Arrays.asList(); }
    public int getParamIntValue(String name) { return 0; }
}
