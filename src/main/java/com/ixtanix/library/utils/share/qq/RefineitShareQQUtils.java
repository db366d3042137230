/*
 * Builds a QQ share request from a ShareContentBean, sends it through the Tencent SDK, and reports
 * the outcome as a broadcast. init must run first: it stores the context used for the broadcasts
 * and creates the shared Tencent client from the configured QQ app id. shareQQ fills a Bundle with
 * text, image and app name, then posts the SDK call to the main thread. The listener turns
 * complete, error and cancel into result codes carried by an "intent_action_qq_share" broadcast.
 */
package com.ixtanix.library.utils.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtanix.library.R;
import com.ixtanix.library.utils.ImageUtil;
import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.model.ShareContentBean;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class RefineitShareQQUtils {

    /**
     * Replaced by every init call; the posted runnables read it when they run, not when they are
     * posted.
     */
    public static Tencent mTencent;

    private Context mContext;

    /**
     * Sent as req_type in every request, and no method in this class changes it.
     */
    private int shareType = 1;
    private volatile static RefineitShareQQUtils instance;

    public static RefineitShareQQUtils getInstance() {
        if (instance == null) {
            // Locks on RefineitShare.class rather than this class, so it shares a monitor with the
            // creation of that singleton.
            synchronized (RefineitShare.class) {
                if (instance == null) {
                    instance = new RefineitShareQQUtils();
                }
            }
        }
        return instance;
    }

    /***
     * 该方法作用：QQ分享准备
     * 参数描述：pContext
     *
     */
    public void init(Context pContext) {
        mContext = pContext;

        mTencent = Tencent.createInstance(RefineitShare.getInstance().getConfiguration().getQqAppId(), mContext);
    }

    /**
     * Each callback becomes a broadcast through sendBroadCast, which uses the context from the
     * latest init.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

            sendBroadCast("intent_action_share_errcode_ok");

        }

        @Override
        public void onError(UiError e) {
            sendBroadCast("intent_action_share_code_fail");

        }

        @Override
        public void onCancel() {
            sendBroadCast("intent_action_share_code_cancel");

        }
    };


    /***
     * 该方法作用：分享到QQ
     *
     */
    public void shareQQ(Context pContext, ShareContentBean pShareContentBean, boolean pIsShareToQZone) {
        final Bundle params = new Bundle();

        // 类型 5 为纯图片分享，不带标题、链接和摘要
        if (shareType != 5) {
            params.putString("title", pShareContentBean.getTitle());
            params.putString("targetUrl", pShareContentBean.getTargetUrl());
            params.putString("summary", pShareContentBean.getContent());
        }

        int imageResource = pShareContentBean.getImageResource();
        // Zero means no local image, so the remote URL is sent; for any nonzero value the launcher
        // icon is copied under the name app_icon and its local path is sent.
        if (imageResource == 0) {
            params.putString("imageUrl", pShareContentBean.getImageUrl());
        } else {
            // 本地图片先复制到SD卡，再以本地路径分享
            ImageUtil.copyDrawImageToSD(pContext, R.drawable.ic_launcher, "app_icon");
            params.putString("imageLocalUrl",
                    ImageUtil.getImagePathFromFileName(pContext, "app_icon"));
        }

        // The app name comes from the library's string resource and is read through the caller's
        // context.
        params.putString("appName", pContext.getResources().getString(R.string.app_name));
        params.putInt("req_type", shareType);

        // QZone sharing differs only by the extra cflag entry set to 1; both paths call shareToQQ.
        if (!pIsShareToQZone) {
            //分享到QQ
            doShareToQQ(pContext, params);
        } else {
            //分享到QZone
            params.putInt("cflag", 1);
            doShareToQzone(pContext, params);
        }
    }

    private void doShareToQQ(final Context pContext, final Bundle params) {
        // Posting to the SDK's main handler lets shareQQ be called from any thread.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The null check runs when the task executes; pContext must be an Activity or the
                // cast throws ClassCastException.
                if (mTencent != null) {
                    // QQ分享要在主线程做
                    mTencent.shareToQQ((Activity) pContext, params, qqShareListener);
                }
            }
        });

    }

    private void doShareToQzone(final Context pContext, final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    // QQ分享要在主线程做
                    mTencent.shareToQQ((Activity) pContext, params, qqShareListener);
                }
            }
        });

    }

    /**
     * 发送分享结果广播
     */
    private void sendBroadCast(String action_value) {
        Intent intent = new Intent();
        intent.setAction("intent_action_qq_share");
        intent.putExtra("intent_action_share_code", action_value);
        // Sent with the context stored by init, so init must come before any callback; the extra
        // holds one of three result codes.
        mContext.sendBroadcast(intent);
    }

}
