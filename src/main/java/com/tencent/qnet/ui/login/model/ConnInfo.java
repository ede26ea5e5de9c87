package com.tencent.qnet.ui.login.model;
// SKELETON: replaced by the real class
public class ConnInfo {
    public ConnInfo(boolean success, String result) { }
    public boolean isSuccess() { return false; }
    public String getResult() { return ""; }
}
