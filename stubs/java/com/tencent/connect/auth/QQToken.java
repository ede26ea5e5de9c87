package com.tencent.connect.auth;

/** Stand-in for the QQ Connect SDK's login token (see com.tencent.tauth.Tencent). */
public class QQToken {
    public String openId;
    public String accessToken;
    public long expiresAt;
}
