/*
 * Shares a web page link with a title and description to WeChat through one shared IWXAPI. The
 * singleton's api field is assigned only in init, so init has to run before shareWeChat or the
 * final sendReq call has no api object to use. The app id comes from the RefineitShare
 * configuration on each init call, and a later init replaces the earlier api.
 */
package com.ixtanix.library.utils.share.wechat;

import android.content.Context;

import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.model.ShareContentBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享 (a web page with title and description).
 */
public class RefineitShareWeChatUtils {

    private static final RefineitShareWeChatUtils INSTANCE = new RefineitShareWeChatUtils();
    private IWXAPI mApi;

    public static RefineitShareWeChatUtils getInstance() {
        return INSTANCE;
    }

    /**
     * false when WeChat is not installed or the app cannot be registered.
     */
    public boolean init(Context context) {
        String appId = RefineitShare.getInstance().getConfiguration().getWeChatAppId();
        mApi = WXAPIFactory.createWXAPI(context, appId, true);
        // The && short-circuits, so registration is attempted only when WeChat is installed; mApi
        // is assigned even when this returns false.
        return mApi.isWXAppInstalled() && mApi.registerApp(appId);
    }

    /**
     * shareType 0 = 好友 (session), 1 = 朋友圈 (timeline).
     */
    public void shareWeChat(ShareContentBean bean, int shareType) {
        // Only the target link, title and content go into the message; the bean's image fields are
        // not read here.
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(bean.getTargetUrl()));
        msg.title = bean.getTitle();
        msg.description = bean.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // Any value other than 1 falls through to the session scene, so shareType 2 or -1 also
        // shares to a single chat.
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }
}
