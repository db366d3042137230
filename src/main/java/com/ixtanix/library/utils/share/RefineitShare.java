/*
 * Central entry point for social sharing. A lazily created singleton holds a configuration that
 * init stores, and getConfiguration reads it. The share methods pass the content to per-platform
 * helper singletons for QQ, WeChat and Weibo. QQ and Weibo results reach their handlers only when
 * the host screen passes its activity results to onActivityResult.
 */
package com.ixtanix.library.utils.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixtanix.library.utils.share.model.ShareContentBean;
import com.ixtanix.library.utils.share.qq.BaseUiListener;
import com.ixtanix.library.utils.share.qq.RefineitShareQQUtils;
import com.ixtanix.library.utils.share.wechat.RefineitShareWeChatUtils;
import com.ixtanix.library.utils.share.weibo.RefineitShareSinaUtils;
import com.ixtanix.library.utils.share.weibo.WeiboLoginManager;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

/**
 * 分享
 */

public class RefineitShare {

    private static final String ERROR_INIT_CONFIG_WITH_NULL = "RefineitShareConfiguration 不能为 null";
    private static final String LOG_INIT_CONFIG = "RefineitShareConfiguration 初始化成功";
    private static final String WARNING_RE_INIT_CONFIG = "警告：RefineitShareConfiguration 重复初始化";
    private static final String ERROR_CONFIG_WITH_NULL = "RefineitShareConfiguration 没有初始化";

    private String TAG = RefineitShare.class.getSimpleName();
    private RefineitShareConfiguration configuration;
    private volatile static RefineitShare instance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static RefineitShare getInstance() {
        if (instance == null) {
            synchronized (RefineitShare.class) {
                if (instance == null) {
                    instance = new RefineitShare();
                }
            }
        }
        return instance;
    }

    public void init(RefineitShareConfiguration pRefineitShareConfiguration) {
        if (pRefineitShareConfiguration == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // The first non-null configuration wins, and later calls only log a warning while keeping
        // it.
        if (this.configuration == null) {
            Log.d(TAG, LOG_INIT_CONFIG);
            this.configuration = pRefineitShareConfiguration;
        } else {
            Log.d(TAG, WARNING_RE_INIT_CONFIG);
        }
    }


    public RefineitShareConfiguration getConfiguration() {
        // Throws instead of returning null, so QQ sharing before init fails here, because the QQ
        // helper's init reads the app id from this configuration.
        if (configuration == null) {
            throw new IllegalArgumentException(ERROR_CONFIG_WITH_NULL);
        }
        return configuration;
    }

    public void shareQQ(Context pContext, ShareContentBean pShareContentBean, boolean pIsShareToQZone) {
        // The QQ helper is initialized again on every share, which replaces the context its result
        // broadcasts are sent with.
        RefineitShareQQUtils.getInstance().init(pContext);
        RefineitShareQQUtils.getInstance().shareQQ(pContext, pShareContentBean, pIsShareToQZone);
    }

    public void shareWeChat(Context pContext, ShareContentBean pShareContentBean, int pShareType) {
        RefineitShareWeChatUtils refineitShareWeChatUtils = RefineitShareWeChatUtils.getInstance();
        // The share is skipped without notice when the WeChat helper reports that it could not
        // initialize.
        boolean isInit = refineitShareWeChatUtils.init(pContext);
        if (isInit) {
            refineitShareWeChatUtils.shareWeChat(pShareContentBean, pShareType);
        }

    }

    public void shareWeibo(Context pContext, ShareContentBean pShareCongtentBean) {
        RefineitShareSinaUtils refineitShareSinaUtils = RefineitShareSinaUtils.getInstance();
        Boolean isInit = refineitShareSinaUtils.init(pContext);
        // As with WeChat, Weibo sharing happens only after a successful init.
        if (isInit) {
            refineitShareSinaUtils.shareWeibo(pContext, pShareCongtentBean);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * QQ 回调
         */
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        }
        /**
         * 微博登陆
         */
        SsoHandler mSsoHandler = WeiboLoginManager.getSsoHandler();
        // The Weibo handler is checked for every result, whatever the request code, and nothing
        // happens when none is stored.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
