package com.tencent.connect.auth;
// SKELETON: replaced by the real class
public class QQToken {
}
