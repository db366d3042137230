/*
 * Stand-in for the WeChat open SDK's API (com.tencent.mm.opensdk.openapi.IWXAPI; not served by
 * any registry here). Plain: WeChat counts as installed, and sendReq answers at once, keeping the
 * answer WeChat would send back to the app: for a SendAuth.Req an authorisation code made from
 * the app id ("wx_code_<appId>", accepted by the backend stand-in through user.openLogin), for a
 * share a success. handleIntent hands that answer to the handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
