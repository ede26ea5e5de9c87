package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the QQ Connect SDK's user info request (see com.tencent.tauth.Tencent): answers at
 * once with the profile of the token's user, a nickname made from its openid.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onComplete(new JSONObject(Collections.singletonMap("nickname", "QQ user " + token.openId)));
    }
}
