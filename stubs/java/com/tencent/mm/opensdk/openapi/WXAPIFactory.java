/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory): makes
 * the plain IWXAPI described there.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Unlike WeChat's SDK, WeChat always counts as installed, and handleIntent ignores its intent,
 * handing the answer stored by the last sendReq to the handler once (false when none).
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private BaseResp answer;

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendAuth.Req) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    resp.code = "wx_code_" + appId;
                    resp.state = ((SendAuth.Req) req).state;
                    answer = resp;
                } else {
                    answer = new BaseResp();
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (answer == null) {
                    return false;
                }
                BaseResp resp = answer;
                answer = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
