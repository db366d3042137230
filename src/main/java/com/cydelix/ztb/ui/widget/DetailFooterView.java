/*
 * Builds the publisher footer of a detail screen: nickname, avatar, company and phone fields, an
 * other-information text, a share button, a collect button and an embedded PublishOtherView
 * showing another listing. The constructor inflates the layout and caches the child views, so
 * setData can be called at any time after construction. setData fills the views and wires the
 * share button to shareUserAction. shareUserAction opens a ShareDialog with an encoded link, but
 * only for a logged-in user with a network connection. The host can also supply its own collect
 * and share click listeners.
 */
package com.cydelix.ztb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.ShareDialog;
import com.cydelix.ztb.R;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFooterView extends LinearLayout {

    private Context mContext;
    private TextView tv_phone_number, tv_username, tv_other_information, tv_phone_number1, tv_company_position, tv_publisher_company_name;
    private ImageView img_publisher_head, iv_share;
    private PublishOtherView view_publish_other;
    private ImageView img_collect;

    public DetailFooterView(Context context) {
        this(context, null);
    }

    public DetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_detail_footer_view, this, true);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_phone_number1 = (TextView) findViewById(R.id.tv_phone_number1);
        tv_username = (TextView) findViewById(R.id.tv_username);
        img_publisher_head = (ImageView) findViewById(R.id.img_publisher_head);
        tv_other_information = (TextView) findViewById(R.id.tv_other_information);
        view_publish_other = (PublishOtherView) findViewById(R.id.view_publish_other);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        mContext = context;
        tv_company_position = (TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);
    }

    /**
     * mContext is cast to Activity for CommonUtil, so the view must be created with an Activity
     * context. The share listener set here replaces one given earlier through setOnShareListener,
     * and a later setOnShareListener call replaces this one.
     */
    public void setData(final String user_img, final String nickname, JSONObject jsonObject, final JSONArray phoneJsonArray, String other, Object object) throws JSONException {
        tv_username.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
        CommonUtil.setInfoDetailPublisherInfo((Activity) mContext, jsonObject, tv_publisher_company_name, tv_company_position, tv_phone_number, tv_phone_number1);
        ImageLoaderManager.getInstances().loadImage(user_img, img_publisher_head, R.drawable.default_avator);
        iv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUserAction(nickname, CommonUtil.getPhone(phoneJsonArray), user_img);
            }
        });
        // A null or empty other text shows the placeholder 无 instead of a blank line.
        tv_other_information.setText(TextUtils.isEmpty(other) ? "无" : other);
        // Any value other than a JSONArray, null included, shows the block and is passed to
        // addPublishOther; a JSONArray, even an empty one, hides it. Only a JSONException is
        // caught below, and the block stays visible after one.
        if (!(object instanceof JSONArray)) {
            view_publish_other.setVisibility(VISIBLE);
            try {
                view_publish_other.addPublishOther(mContext, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            view_publish_other.setVisibility(GONE);
        }
    }

    public void setOnCollectListener(OnClickListener onClickListener) {
        img_collect.setOnClickListener(onClickListener);
    }


    public void setOnShareListener(OnClickListener onClickListener) {
        iv_share.setOnClickListener(onClickListener);
    }

    public ImageView getImg_collect() {
        return img_collect;
    }

    /**
     * The login check runs first and && short-circuits, so the network check and its toast happen
     * only for a logged-in user. Each value is percent-encoded by Uri.encode before it is appended
     * to API_SHARE_USER, so a user name "a b&c" becomes a%20b%26c and cannot split the query.
     */
    public void shareUserAction(String userName, String tel, String img) {
        if (UserManager.getInstance().isLogin(true) && isNetworkConnected()) {
            String shareUrl = DamaiApi.API_SHARE_USER + "userName=" + Uri.encode(userName) + "&tel=" + Uri.encode(tel) + "&img=" + Uri.encode(img);
            ShareDialog dialog = new ShareDialog(mContext);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.share_to);
            dialog.setShareInfo(userName, "", shareUrl, img);
            dialog.show();
        }
    }

    /**
     * Shows the no-internet toast whenever it returns false, so each failed check gives the user
     * exactly one message.
     */
    public boolean isNetworkConnected() {
        if (!NetUtil.isNetworkConnected(mContext)) {
            Toaster.toast(R.string.tip_no_internet);
            return false;
        }
        return true;
    }
}
