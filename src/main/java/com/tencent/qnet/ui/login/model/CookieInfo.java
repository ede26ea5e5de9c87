package com.tencent.qnet.ui.login.model;
// SKELETON: replaced by the real class
public class CookieInfo {
}
