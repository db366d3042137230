/*
 * Starts a WeChat authorisation request and reports the result to the shared listener. login reads
 * the WeChat app id from the RefineitShare configuration, creates an IWXAPI for the stored
 * context, stops with an error when WeChat is absent, registers the app, sends a SendAuth request,
 * and then handles the response through an event handler that maps a successful SendAuth reply to
 * a map holding "code".
 */
package com.ixtanix.library.utils.share.wechat;

import android.content.Context;
import android.content.Intent;

import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.model.ILoginManager;
import com.ixtanix.library.utils.share.model.PlatformActionListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信登录: reports the authorisation "code", which the server trades for the user.
 */
public class WechatLoginManager implements ILoginManager {

    private Context mContext;

    public WechatLoginManager(Context context) {
        mContext = context;
    }

    @Override
    public void login(final PlatformActionListener listener) {
        String appId = RefineitShare.getInstance().getConfiguration().getWeChatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        // Checked before registerApp and sendReq, so nothing is sent and the listener hears
        // onError when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            listener.onError("未安装微信");
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ztb_login";
        // A false return from sendReq ends the login with an error, and no response handler is
        // installed.
        if (!api.sendReq(req)) {
            listener.onError("微信登录失败");
            return;
        }
        // The app has no wxapi.WXEntryActivity to receive WeChat's answer, so it is taken here.
        api.handleIntent(new Intent(), new IWXAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                // Only error code 0 carrying a SendAuth response counts as success; every other
                // reply, failures included, reaches the caller as onCancel rather than onError.
                if (resp.errCode == 0 && resp instanceof SendAuth.Resp) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", ((SendAuth.Resp) resp).code);
                    listener.onComplete(map);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
