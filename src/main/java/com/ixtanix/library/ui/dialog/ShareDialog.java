/*
 * Builds a share sheet anchored to the bottom of the screen: a title, one row of equal-width
 * platform buttons chosen by which ids and keys are set in RefineitShare's configuration, and a
 * cancel button below. Every button carries a platform code. A click passes that code to share,
 * which calls the matching RefineitShare method with mBean and then dismisses the dialog. mBean is
 * whatever setShareInfo last stored, and it is null before any call.
 */
package com.ixtanix.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.utils.share.RefineitShare;
import com.ixtanix.library.utils.share.RefineitShareConfiguration;
import com.ixtanix.library.utils.share.model.ShareContentBean;

/**
 * 分享对话框 at the bottom of the screen: a button for each platform RefineitShare is configured
 * for (WeChat friends and moments, QQ and QZone, Weibo). The context must be an Activity.
 */
public class ShareDialog extends Dialog {

    private Context mContext;
    private TextView mTitle;
    private ShareContentBean mBean;

    public ShareDialog(Context context) {
        super(context);
        mContext = context;
        // requestWindowFeature must come before setContentView. Here it drops the default dialog
        // title so that mTitle serves in its place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(16);
        mTitle.setTextColor(Color.parseColor("#333333"));
        // These paddings are raw pixels, not dp.
        mTitle.setPadding(0, 30, 0, 30);
        root.addView(mTitle);

        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        RefineitShareConfiguration config = RefineitShare.getInstance().getConfiguration();
        if (!TextUtils.isEmpty(config.getWeChatAppId())) {
            addButton(buttons, "微信好友", 0);
            addButton(buttons, "朋友圈", 1);
        }
        if (!TextUtils.isEmpty(config.getQqAppId())) {
            addButton(buttons, "QQ", 2);
            addButton(buttons, "QQ空间", 3);
        }
        if (!TextUtils.isEmpty(config.getSinaAppKey())) {
            // A platform whose id or key is empty gets no button. With none configured, the row is
            // empty and only cancel shows.
            addButton(buttons, "微博", 4);
        }
        // Cancel is added straight to the root, so it spans the full width under the platform row.
        // Its code, -1, matches no case in share.
        root.addView(button("取消", -1));
        setContentView(root);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView so the sheet spans the screen width and sits at the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addButton(LinearLayout parent, String text, int platform) {
        parent.addView(button(text, platform), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * platform: 0 WeChat friend, 1 WeChat moments, 2 QQ, 3 QZone, 4 Weibo, -1 cancel.
     */
    private TextView button(String text, final int platform) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(14);
        button.setTextColor(Color.parseColor("#333333"));
        button.setPadding(0, 40, 0, 40);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(platform);
                // share runs before dismiss, so the platform call starts while the dialog is still
                // showing.
                dismiss();
            }
        });
        return button;
    }

    private void share(int platform) {
        RefineitShare share = RefineitShare.getInstance();
        switch (platform) {
            case 0:
            case 1:
                // The code is passed through unchanged: 0 for a friend, 1 for moments.
                share.shareWeChat(mContext, mBean, platform);
                break;
            case 2:
            case 3:
                // QQ takes a flag instead: true for 3 (QZone), false for 2.
                share.shareQQ(mContext, mBean, platform == 3);
                break;
            case 4:
                share.shareWeibo(mContext, mBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setShareInfo(String title, String content, String targetUrl, String imageUrl) {
        // The URL overload passes 0 as the resource, and the other overload passes null as the
        // URL, so each call sets only one image source.
        mBean = new ShareContentBean(title, content, targetUrl, imageUrl, 0);
    }

    /**
     * imageRes: a local picture; the app icon is shared for it.
     */
    public void setShareInfo(String title, String content, String targetUrl, int imageRes) {
        mBean = new ShareContentBean(title, content, targetUrl, null, imageRes);
    }
}
