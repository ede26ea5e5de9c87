package com.tencent.tauth;

/** Stand-in for the QQ Connect SDK's error (see Tencent). */
public class UiError {
    public final String message;

    public UiError(String message) {
        this.message = message;
    }
}
