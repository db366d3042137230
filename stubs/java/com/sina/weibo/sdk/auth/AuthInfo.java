/*
 * Stand-in for the Sina Weibo SDK's app authorisation settings (com.sina.weibo.sdk.auth.AuthInfo;
 * not served by any registry here).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
