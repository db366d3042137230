/*
 * Stand-in for the Sina Weibo SDK's share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
 * Plain: registering always works and a share request reports success.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
