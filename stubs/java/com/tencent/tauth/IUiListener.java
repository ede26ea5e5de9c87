package com.tencent.tauth;
// SKELETON: replaced by the real class
public interface IUiListener {
    void onComplete(Object o);
    void onError(UiError e);
    void onCancel();
}
