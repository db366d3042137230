/*
 * Shares one plain-text Weibo post built from a ShareContentBean. The singleton's api field is
 * assigned only in init, which uses the Sina app key from the RefineitShare configuration, so init
 * has to run before shareWeibo. The post text joins title, content and link, and sending needs an
 * Activity.
 */
package com.ixtanix.library.utils.share.weibo;

import android.app.Activity;
import android.content.Context;

import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.model.ShareContentBean;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博分享 (one text: title, content and link). The context must be an Activity.
 */
public class RefineitShareSinaUtils {

    private static final RefineitShareSinaUtils INSTANCE = new RefineitShareSinaUtils();
    private IWeiboShareAPI mApi;

    public static RefineitShareSinaUtils getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context) {
        mApi = WeiboShareSDK.createWeiboAPI(context, RefineitShare.getInstance().getConfiguration().getSinaAppKey());
        // Returns the SDK's registration result directly; the api field stays assigned even when
        // registration fails.
        return mApi.registerApp();
    }

    public void shareWeibo(Context context, ShareContentBean bean) {
        TextObject text = new TextObject();
        // Parts are joined with single spaces, e.g. title "A", content "B", link "u" gives "A B
        // u"; a null part becomes the word null through string concatenation.
        text.text = bean.getTitle() + " " + bean.getContent() + " " + bean.getTargetUrl();
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.multiMessage = message;
        // The cast throws ClassCastException when the given context is not an Activity.
        mApi.sendRequest((Activity) context, request);
    }
}
