/*
 * Stand-in for the Sina Weibo SDK's sign-in handler (com.sina.weibo.sdk.auth.sso.SsoHandler).
 * Plain: no Weibo app and no account. authorize answers at once with an authorisation made from
 * the app key (uid "wb_uid_<appKey>", access_token "wb_token_<appKey>"), which the backend
 * stand-in accepts through user.openLogin.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("uid", "wb_uid_" + authInfo.getAppKey());
        values.putString("access_token", "wb_token_" + authInfo.getAppKey());
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    /**
     * authorize answers at once, so no activity result is ever Weibo's: nothing to do.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
