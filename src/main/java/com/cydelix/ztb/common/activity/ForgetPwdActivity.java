/*
 * Handles two password flows chosen by the launch type. Type 1 resets a forgotten password using
 * the phone, an SMS code and a new password typed twice. Any other value changes the password
 * using the old and new passwords plus the uid and token held by UserManager. initData relabels
 * the two password fields and shows or hides the code row and notice to match the mode. The code
 * path works as in the bind-phone screen: a 60-second resend lockout, a stored task id echoed with
 * the reset request, and a timer cancelled in onDestroy; both flows show a success toast and then
 * finish the screen.
 */
package com.cydelix.ztb.common.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.TimeCounter;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {
    /**
     * Read once in initData and checked again at submit and on success, so the mode stays fixed
     * for the life of the activity.
     */
    public static final String INTENT_TYPE="type";//传1为【忘记密码】  其他为【修改密码】
    private TitleBar titlebar;
    private View mCodeContainer, mPwdContainer;
    private Button mBtnSubmit;
    /**
     * In change mode mEdtPwd holds the old password and mEdtPwdAgain the new one; in reset mode
     * they hold the new password and its confirmation.
     */
    private CustomClearEdittext mEdtPhone, mEdtPwd, mEdtPwdAgain, mEdtCode;
    private LinearLayout  btnIdentifyRepeat;
    private TextView mTvGetIdentifyCodeRepeat,mTvMsgRemind;
    private int mCurrentType;
    private String mTaskId;
    private TimeCounter timeCounter;

    @Override
    public int initResource() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        initTitleBar();
        mBtnSubmit=findViewById(R.id.id_l_r_submit);
        mBtnSubmit.setOnClickListener(this);
        mPwdContainer = findViewById(R.id.id_l_r_pwd_container);
        mCodeContainer = findViewById(R.id.id_l_r_code_container);
        mTvMsgRemind = (TextView) findViewById(R.id.tv_msg_remind);
        mEdtPhone=findViewById(R.id.id_l_r_phone);
        mEdtPwd=findViewById(R.id.id_l_r_pwd);
        mEdtPwdAgain = (CustomClearEdittext) findViewById(R.id.id_l_r_pwd_again);
        mEdtCode=findViewById(R.id.id_l_r_code);
        btnIdentifyRepeat = findViewById(R.id.id_reg_get_identify_code);
        btnIdentifyRepeat.setOnClickListener(this);
        mTvGetIdentifyCodeRepeat = (TextView) findViewById(R.id.id_reg_repeat_code);
    }

    private void initTitleBar() {
        titlebar=findViewById(R.id.title_bar);
        titlebar.setLeftText("关闭");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
    }

    @Override
    public void initData() {
        // Requires extras on the launching intent; a missing key reads as 0, which selects change
        // mode.
        mCurrentType=getIntent().getExtras().getInt(INTENT_TYPE);
        if (mCurrentType==1) {
            titlebar.setTitle("忘记密码");
            mCodeContainer.setVisibility(View.VISIBLE);
            mTvMsgRemind.setVisibility(View.VISIBLE);
        } else {
            titlebar.setTitle("修改密码");
            mEdtPwd.setInputHint("请输入旧密码");
            mEdtPwdAgain.setInputHint("请输入新密码");
            mCodeContainer.setVisibility(View.GONE);
            mTvMsgRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_reg_get_identify_code:
                getVerificationCode();
                break;
            case R.id.id_l_r_submit:
                // Submit runs whichever flow mCurrentType selects.
                bindPhone();
                break;
        }
    }

    private void bindPhone() {
        // When offline, nothing is validated or sent.
        if (isNetworkConnected()) {
            String phone = mEdtPhone.getText().trim();
            String code = mEdtCode.getText().trim();
            if (TextUtils.isEmpty(phone)) {
                Toaster.toast("请输入手机号");
                mEdtPhone.requestFocus();
            } else if (mCurrentType==1&&TextUtils.isEmpty(code)) {
                Toaster.toast("请输入验证码");
                mEdtCode.requestFocus();
            } else {
                // The missing-password prompts differ by mode because the same field means
                // different things in each.
                String pwd=mEdtPwd.getText().trim();
                if (TextUtils.isEmpty(pwd)) {
                    if (mCurrentType==1) {
                        Toaster.toast("请输入密码");
                    }else {
                        Toaster.toast("请输入旧密码");
                    }
                    mEdtPwd.requestFocus();
                }else {
                    String pwdAgain=mEdtPwdAgain.getText().trim();
                    if (TextUtils.isEmpty(pwdAgain)) {
                        if (mCurrentType==1) {
                            Toaster.toast("请再次输入密码");
                        }else {
                            Toaster.toast("请输入新密码");
                        }
                        mEdtPwdAgain.requestFocus();
                    }else {
                        String requestUrl;
                        Map<String, String> params = new HashMap<>();

                        if (mCurrentType==1) {
                            // The match check applies only to reset mode, where the two fields
                            // must be equal; in change mode they are expected to differ. The wait
                            // dialog is shown only after this check, so returning here leaves no
                            // dialog open.
                            if (!pwd.equals(pwdAgain)) {
                                Toaster.toast("两次输入的密码不一致");
                                return;
                            }
                            requestUrl=DamaiApi.API_FORGET_PASSWORD;
                            showWaitDialog("重置密码中...");
                            // task_id is included only after a successful code request has set it.
                            if (!TextUtils.isEmpty(mTaskId)) {
                                params.put("task_id", mTaskId);
                            }
                            params.put("code", code);
                            params.put("phone", phone);
                            params.put("password", pwd);
                        }else {
                            showWaitDialog("修改密码中...");
                            requestUrl=DamaiApi.API_MODIFY_PASSWORD;
                            // Change mode sends no phone or code; the user is identified by uid
                            // and token, old_pwd carries the first field and password carries the
                            // second.
                            params.put("uid", UserManager.getInstance().getUid());
                            params.put("token", UserManager.getInstance().getToken());
                            params.put("old_pwd", pwd);
                            params.put("password", pwdAgain);
                        }
                        RequestManager.getInstance().startPostRequest(requestUrl, params, bindPhoneResponseListener(phone));
                    }
                }
            }
        }
    }

    private ResponseDataListener bindPhoneResponseListener(final String phone) {
        return new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                // The success message is chosen by mode before the screen closes.
                Toaster.toast(mCurrentType==1?"重置成功":"修改密码成功");
                finish();
            }
        };
    }

    private void getVerificationCode() {
        String phone = mEdtPhone.getText().trim();
        if (TextUtils.isEmpty(phone)) {
            Toaster.toast("请输入手机号");
            mEdtPhone.requestFocus();
        } else {
            // The button is disabled before the request, so repeated taps cannot start parallel
            // requests during the lockout.
            btnIdentifyRepeat.setBackgroundResource(R.drawable.shape_common_gray);
            btnIdentifyRepeat.setEnabled(false);
            if (timeCounter != null) {
                timeCounter.cancel();
            }
            // Runs 60000 ms in 1000 ms ticks, and the label shows whole seconds left: 30999 ms
            // remaining displays 30.
            timeCounter = new TimeCounter(60000, 1000, new TimeCounter.TimeCounterListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTvGetIdentifyCodeRepeat.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mTvGetIdentifyCodeRepeat.setText("获取验证码");
                    btnIdentifyRepeat.setBackgroundResource(R.drawable.selector_common_green_corner);
                    btnIdentifyRepeat.setEnabled(true);
                    timeCounter.cancel();
                }
            });
            timeCounter.start();
            showWaitDialog("获取验证码...");
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            // Purpose marker "edit_pwd" separates this code request from the bind screen's "reg".
            params.put("task", "edit_pwd");
            RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_VERIFICATION_CODE, params, getCodeResponseListener());
        }
    }

    private ResponseDataListener getCodeResponseListener() {
        return new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                // A failure lifts the lockout at once and stops the countdown, so a new code can
                // be requested straight away.
                mTvGetIdentifyCodeRepeat.setText("获取验证码");
                btnIdentifyRepeat.setBackgroundResource(R.drawable.selector_common_green_corner);
                btnIdentifyRepeat.setEnabled(true);
                timeCounter.cancel();
                hideWaitDialog();
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                JSONObject jsonObject = (JSONObject) o;
                mEdtCode.requestFocus();
                // Stores task_id for the reset request; JSONObject.get throws JSONException if the
                // key is missing.
                mTaskId = ConvertUtils.getStringFromObject(jsonObject.get("task_id"));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The timer stays null until the first code request, hence the check.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        super.onDestroy();
    }
}
