package com.tencent.tauth;

/** Stand-in for the QQ Connect SDK's result listener (see Tencent). */
public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError e);

    void onCancel();
}
