package com.tencent.tauth;
// SKELETON: replaced by the real class
public class UiError {
}
