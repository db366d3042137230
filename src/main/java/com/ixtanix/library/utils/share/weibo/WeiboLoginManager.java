/*
 * Runs a Weibo single sign-on and reports uid and access_token to the shared listener. login
 * builds AuthInfo from the configured Sina app key, the fixed redirect address and scope "all",
 * stores a new SsoHandler in a static field and starts authorisation. getSsoHandler exposes that
 * handler so activity-result handling can pass the result back to it.
 */
package com.ixtanix.library.utils.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.model.ILoginManager;
import com.ixtanix.library.utils.share.model.PlatformActionListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.HashMap;

/**
 * 微博登录: reports "uid" and "access_token". The context must be an Activity; the last handler
 * is kept so that RefineitShare.onActivityResult can hand it the result.
 */
public class WeiboLoginManager implements ILoginManager {

    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Static, so it is shared by every instance and replaced on each login call; only the most
     * recent login's handler can receive a result.
     */
    private static SsoHandler sSsoHandler;
    private Context mContext;

    public WeiboLoginManager(Context context) {
        mContext = context;
    }

    public static SsoHandler getSsoHandler() {
        return sSsoHandler;
    }

    @Override
    public void login(final PlatformActionListener listener) {
        AuthInfo authInfo = new AuthInfo(mContext, RefineitShare.getInstance().getConfiguration().getSinaAppKey(),
                REDIRECT_URL, "all");
        // The context is cast to Activity here, so constructing this manager with an application
        // context fails at login.
        sSsoHandler = new SsoHandler((Activity) mContext, authInfo);
        sSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                HashMap<String, Object> map = new HashMap<>();
                // Bundle.getString returns null for an absent key, so either map value can be
                // null.
                map.put("uid", values.getString("uid"));
                map.put("access_token", values.getString("access_token"));
                listener.onComplete(map);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // The WeiboException detail is dropped; callers always get this fixed message.
                listener.onError("微博登录失败");
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
