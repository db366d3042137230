/*
 * Shows the signed-in user's profile rows and opens the screen that edits each one. initView binds
 * seven item rows, routes their clicks to onClick and registers with EventBus. initUserInfo then
 * fills the phone label from UserManager and fetches QQ and WeChat from the user-info API using
 * the stored uid and token. The two subscriber methods rewrite those labels when other screens
 * post changes, and onDestroy unregisters, so event delivery lasts only as long as the activity.
 */
package com.cydelix.ztb.ui.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity {

    /**
     * Rows from the layout. Each one uses the activity as its click listener, and onClick tells
     * them apart by view id.
     */
    private CustomLinearItemView mCivWechat;
    private CustomLinearItemView mCivBindPhone;
    private CustomLinearItemView mCivCarDevice;
    private CustomLinearItemView mCivCollect;
    private CustomLinearItemView mCivMyResume;
    private CustomLinearItemView mCivQQ;
    private CustomLinearItemView civ_change_password;

    @Override
    public int initResource() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initView() {
        initTitleBar();
        mCivMyResume = (CustomLinearItemView) findViewById(R.id.civ_my_resume);
        mCivBindPhone = (CustomLinearItemView) findViewById(R.id.civ_bind_phone);
        mCivWechat = (CustomLinearItemView) findViewById(R.id.civ_wechat_number);
        mCivQQ = (CustomLinearItemView) findViewById(R.id.civ_qq_number);
        mCivCarDevice = (CustomLinearItemView) findViewById(R.id.civ_car_device);
        mCivCollect = (CustomLinearItemView) findViewById(R.id.civ_collect);
        civ_change_password=(CustomLinearItemView) findViewById(R.id.civ_change_password);
        // Every row's tap lands in the activity's own onClick, which switches on the tapped view's
        // id.
        mCivWechat.setOnClickListener(this);
        mCivCarDevice.setOnClickListener(this);
        mCivMyResume.setOnClickListener(this);
        mCivCollect.setOnClickListener(this);
        mCivBindPhone.setOnClickListener(this);
        mCivQQ.setOnClickListener(this);
        civ_change_password.setOnClickListener(this);
        // Registered here and released in onDestroy; bindQQ and bindWechat receive events only
        // while registered.
        EventBus.getDefault().register(this);
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(getResources().getColor(R.color.white));
        titlebar.setTitle(R.string.usercenter);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }

    @Override
    public void initData() {
        initUserInfo();
    }

    /**
     * Right-hand value labels. They are created in initUserInfo, read by onClick to prefill edit
     * screens and rewritten by the event handlers, so initUserInfo must run before any row is
     * tapped or any event arrives.
     */
    private TextView mTvPhoneNumber;
    private TextView mTvWechat;
    private TextView mTvQQ;

    /**
     * Depends on initView having already bound mCivBindPhone, mCivQQ and mCivWechat. The phone
     * number comes synchronously from UserManager, while QQ and WeChat arrive later from the
     * server.
     */
    private void initUserInfo() {
        mTvPhoneNumber = getTextView();
        mTvWechat = getTextView();
        mTvQQ = getTextView();
        String phone = UserManager.getInstance().getPhone();
        // An empty or null phone shows a fixed fallback label instead of a blank.
        mTvPhoneNumber.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
        mCivBindPhone.addRightAreaView(mTvPhoneNumber);

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());

        // Until this request returns, the QQ and WeChat labels hold no server value, and onClick
        // passes whatever text they currently have to the edit screens.
        RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_USER_INFO, params, new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                // On failure the QQ and WeChat labels are never attached to their rows; only a
                // toast with the server message appears.
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                // Only an object payload is read; an array payload changes nothing on screen.
                if (o instanceof JSONArray) {
                } else {
                    JSONObject dataObject = (JSONObject) o;
                    String qq = JSONUtils.getString(dataObject, "qq");
                    String wechat = JSONUtils.getString(dataObject, "wx_id");

                    mTvQQ.setText(qq);
                    mTvWechat.setText(wechat);

                    // Each label is attached to its row after its text is set, once per successful
                    // response.
                    mCivQQ.addRightAreaView(mTvQQ);
                    mCivWechat.addRightAreaView(mTvWechat);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_wechat_number:
                // Passes the label's current text so the edit screen starts from the value on
                // display.
                UIHelper.showModifyWechatActivity(this, mTvWechat.getText().toString());
                break;
            case R.id.civ_car_device:
                UIHelper.showMyVehicleEquipmentActivity(this, 1);
                break;
            case R.id.civ_my_resume:
                UIHelper.showMyResumeActivity(this);
                break;
            case R.id.civ_collect:
                UIHelper.showCollectActivity(this);
                break;
            case R.id.civ_bind_phone:
                String phone = UserManager.getInstance().getPhone();
                UIHelper.showBindPhoneActivity(this, 2);
                break;
            case R.id.civ_qq_number:
                UIHelper.showModifyQQActivity(this, mTvQQ.getText().toString());
                break;
            case  R.id.civ_change_password:
                UIHelper.showForgetPwdActivity(this, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so the label is updated directly. An empty or null qq keeps
     * the previous text: an event carrying "" leaves the old number shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindQQ(Event.BindQQEvent event) {
        if (!TextUtils.isEmpty(event.qq)) {
            mTvQQ.setText(event.qq);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindWechat(Event.BindWechatEvent event) {
        // Same rule as bindQQ: only a non-empty WeChat id replaces the displayed one.
        if (!TextUtils.isEmpty(event.wechat)) {
            mTvWechat.setText(event.wechat);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView. Without it, EventBus keeps a reference to the
        // finished activity and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
