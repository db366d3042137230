/*
 * Runs a QQ login and turns the SDK's answer into the shared listener's map. login builds a
 * Tencent client from the app id in the RefineitShare configuration, casts the stored context to
 * Activity for the SDK call, and passes an anonymous BaseUiListener subclass that forwards
 * completion, error and cancel to the caller's listener.
 */
package com.ixtanix.library.utils.share.qq;

import android.app.Activity;
import android.content.Context;

import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.model.ILoginManager;
import com.ixtanix.library.utils.share.model.PlatformActionListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * QQ登录: reports "openid" and "access_token". The context must be an Activity.
 */
public class QQLoginManager implements ILoginManager {

    private Context mContext;

    public QQLoginManager(Context context) {
        mContext = context;
    }

    @Override
    public void login(final PlatformActionListener listener) {
        // A fresh Tencent instance is created on every login call; nothing is cached between
        // logins.
        Tencent tencent = Tencent.createInstance(RefineitShare.getInstance().getConfiguration().getQqAppId(), mContext);
        tencent.login((Activity) mContext, "all", new BaseUiListener() {
            @Override
            public void onComplete(Object response) {
                // optString returns an empty string for a missing key, so both map values are
                // non-null even if the response lacks openid or access_token.
                JSONObject json = (JSONObject) response;
                HashMap<String, Object> map = new HashMap<>();
                map.put("openid", json.optString("openid"));
                map.put("access_token", json.optString("access_token"));
                listener.onComplete(map);
            }

            @Override
            public void onError(UiError e) {
                // The SDK's UiError detail is dropped; the caller only ever receives this fixed
                // message.
                listener.onError("QQ登录失败");
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
