package com.tencent.qnet.ui.login.model;

/**
 * Outcome of a login request: a success with the answer as result, or a failure with the reason.
 */
public class ConnInfo {
    private final boolean success;
    private final String result;

    public ConnInfo(boolean success, String result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }
}
