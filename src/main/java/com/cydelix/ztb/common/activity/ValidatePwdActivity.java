/*
 * Asks for the login password and checks it with the server before opening the bind-phone screen.
 * A submit tap trims the input and rejects an empty value or one shorter than 6 characters with an
 * inline error. Otherwise it posts the password while a wait dialog is shown. On success it opens
 * the bind-phone screen but stays open, and it finishes only when a BindPhoneEvent arrives over
 * EventBus. It registers for that event in initView and unregisters in onDestroy. A failure closes
 * the dialog and toasts the server message.
 */
package com.cydelix.ztb.common.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class ValidatePwdActivity extends BaseActivity {
    private Button mBtnSubmit;
    private CustomClearEdittext mEdtPwd;
    private String mPwd;
    private String mValidateType;

    @Override
    public int initResource() {
        return R.layout.activity_validate_pwd;
    }

    @Override
    public void initView() {
        initTitleBar();
        mBtnSubmit = (Button) findViewById(R.id.btn_register_confirm);
        mEdtPwd = (CustomClearEdittext) findViewById(R.id.cib_register_pwd);
        // The activity itself is the click listener; its onClick routes by view id.
        mBtnSubmit.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null){
            mValidateType = intent.getStringExtra("validate_pwd_type");
        }
        // This registration is paired with the unregister call in onDestroy, and bindPhone needs
        // it to receive the event.
        EventBus.getDefault().register(this);
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("验证登录密码");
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register_confirm:
                ValidatePwd();
                break;
        }
    }

    /**
     * 校验登录密码，通过后进入绑定手机
     */
    private void ValidatePwd() {
        mPwd = mEdtPwd.getText().trim();
        // Nothing happens, not even a field error, when isNetworkConnected returns false.
        if (isNetworkConnected()){
            if (TextUtils.isEmpty(mPwd)) {
                mEdtPwd.setError("请输入密码");
                mEdtPwd.requestFocus();
            } else if (mPwd.length() < 6) {
                mEdtPwd.setError("密码至少由6个字符组成");
                mEdtPwd.requestFocus();
            } else {
                showWaitDialog("验证中...");
                Map<String, String> params = new HashMap<>();
                params.put("password", mPwd);
                RequestManager.getInstance().startPostRequest(DamaiApi.API_CHECK_PASSWORD, params, responseListener());
            }
        }
    }

    private ResponseDataListener responseListener() {
        return new ResponseDataListener() {

            @Override
            public void onSuccess(Object result) throws JSONException {
                hideWaitDialog();
                // The dialog is closed in both callbacks. This screen is not finished here; it
                // stays open until bindPhone runs.
                UIHelper.showBindPhoneActivity(ValidatePwdActivity.this, 1);
            }

            @Override
            public void onFailed(String result) {
                hideWaitDialog();
                Toaster.toast(result);
            }
        };
    }

    /**
     * Runs on the main thread whenever any BindPhoneEvent is posted, and closes this screen behind
     * the bind-phone flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPhone(Event.BindPhoneEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
