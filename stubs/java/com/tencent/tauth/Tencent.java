/*
 * Stand-in for the Tencent QQ open SDK's entry class (com.tencent.tauth.Tencent; not served by any
 * registry here). Plain: no QQ app and no account. login answers at once with an authorisation
 * made from the app id (openid "qq_openid_<appId>", access_token "qq_token_<appId>"), which the
 * backend stand-in accepts through user.openLogin; shareToQQ reports success.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", "qq_openid_" + appId);
            response.put("access_token", "qq_token_" + appId);
            response.put("expires_in", "7776000");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onComplete(response);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject());
    }

    /**
     * Answers go straight to the listeners, so no activity result is ever QQ's: nothing to hand on.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
