/*
 * Runs one screen that either signs a user in or registers a new account, chosen by the integer
 * "type" extra: 1 selects registration and any other value selects login. initView binds the views
 * and registers with EventBus; initData then reshapes the layout for registration and makes two
 * stretches of the protocol text clickable. Submitting checks the fields and posts them through
 * RequestManager. On success the returned JSON is stored in UserManager and a RegisterEvent is
 * posted, which every registered instance answers by finishing. The verification-code request
 * stores a task id that register() later sends back, and a 60-second countdown locks the request
 * button meanwhile.
 */
package com.cydelix.ztb.ui.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.event.BaseEvent;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.ThirdLoginView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeCounter;
import com.ixtanix.library.utils.share.RefineitShare;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOrRegisterActivity extends BaseActivity {

    /**
     * Intent extra key read in initData. Value 1 opens the screen in registration mode; anything
     * else, including a missing key (getInt gives 0), opens it in login mode.
     */
    public static final String INTENT_TYPE = "type";

    private CustomClearEdittext mEdtPhone;
    private CustomClearEdittext mEdtPwd;
    private CustomClearEdittext mEdtCode;
    private View mPwdContainer;
    private View mCodeContainer;
    private View mLoginLogo;
    private TextView mTvForgetPwd; /* 忘记密码 */
    private TextView mTvChangeUser; /* 切换用户 */
    private TextView mTvGetIdentifyCodeRepeat; /* 获取验证码 */
    private Button mBtnSubmit;
    private ThirdLoginView mThirdLoginView;
    private TextView mTvRegProtocol;

    /**
     * Mode copied from the INTENT_TYPE extra; onClick reads it to route the submit button to
     * register() or login().
     */
    private int mCurrentType;
    /**
     * task_id returned by the verification-code request. register() adds it to its parameters only
     * when it is non-empty, so registering without first fetching a code sends no task_id.
     */
    private String mTaskId;
    
    private TitleBar titlebar; /* 标题栏 */
    /**
     * At most one countdown is kept. getVerificationCode cancels the previous one before creating
     * another, and onDestroy cancels it so ticks stop touching views after the activity is gone.
     */
    private TimeCounter timeCounter; /* 获取验证码 时间计数器 */
    private LinearLayout btnIdentifyRepeat; /* 获取验证码 */
    private TextView mTvMsgRemind; /* 提示文字 */

    @Override
    public int initResource() {
        return R.layout.activity_login_or_register;
    }

    @Override
    public void initView() {
        initTitleBar();
        mTvChangeUser =  findViewById(R.id.tv_change_user);
        mTvChangeUser.setOnClickListener(this);

        mBtnSubmit =  findViewById(R.id.id_l_r_submit);
        mBtnSubmit.setOnClickListener(this);

        mThirdLoginView =  findViewById(R.id.id_l_r_third_login);

        mPwdContainer =  findViewById(R.id.id_l_r_pwd_container);
        mCodeContainer =  findViewById(R.id.id_l_r_code_container);
        mLoginLogo =  findViewById(R.id.id_login_logo);
        mTvForgetPwd =  findViewById(R.id.id_l_r_forget_pwd);
        mTvRegProtocol =  findViewById(R.id.id_l_r_protocol);
        mTvMsgRemind = (TextView) findViewById(R.id.tv_msg_remind);
        mEdtPhone =  findViewById(R.id.id_l_r_phone);
        mEdtPwd =  findViewById(R.id.id_l_r_pwd);
        mEdtCode =  findViewById(R.id.id_l_r_code);
        btnIdentifyRepeat =  findViewById(R.id.id_reg_get_identify_code);
        btnIdentifyRepeat.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mTvGetIdentifyCodeRepeat =  findViewById(R.id.id_reg_repeat_code);
        // Registration is needed for the RegisterEvent subscriber below to receive anything; it is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initTitleBar() {

        titlebar =  findViewById(R.id.title_bar);

        titlebar.setTitle(R.string.login_submit);

        titlebar.setLeftText("关闭");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);

        // The title-bar action opens a second instance of this activity in registration mode (type
        // 1) on top of the current one; initData removes this action again in that new instance.
        TextView tvRegister = (TextView) titlebar.addAction(new TitleBar.TextAction("注册") {
            @Override
            public void performAction(View view) {
                UIHelper.showLoginOrRegisterActivity(LoginOrRegisterActivity.this, 1);
            }
        });
        tvRegister.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public void initData() {

        // getExtras() is dereferenced directly, so every launch must carry an extras bundle.
        // initData also uses fields assigned in initView, so initView has to run first.
        mCurrentType = getIntent().getExtras().getInt(INTENT_TYPE);
        // Registration mode shows the code field, the hint and the protocol text. It hides
        // third-party login, the forgot-password link, the logo and the user switch, and replaces
        // the close text and register action in the title bar with a back arrow.
        if (mCurrentType == 1) {
            mCodeContainer.setVisibility(View.VISIBLE);
            mEdtPwd.setInputHint(getResources().getString(R.string.tip_please_input_password_limit));
            mThirdLoginView.setVisibility(View.GONE);
            mTvForgetPwd.setVisibility(View.GONE);
            mBtnSubmit.setText("注册新账号");

            mTvRegProtocol.setVisibility(View.VISIBLE);
            mLoginLogo.setVisibility(View.GONE);

            titlebar.removeAllActions();
            titlebar.setTitle("注册");
            titlebar.setLeftText("");
            titlebar.setLeftImageResource(R.drawable.ic_back);
            mTvChangeUser.setVisibility(View.GONE);

            mTvMsgRemind.setVisibility(View.VISIBLE);

            //分段设置字体颜色
            SpannableString registerText = new SpannableString(mTvRegProtocol.getText());
            ClickableSpan agreementClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIHelper.showBaseWebviewActivity(LoginOrRegisterActivity.this, DamaiApi.API_USER_AGREEMENT,
                            ResourceUtil.getString(R.string.user_protocol));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Offsets 22–26 and 27–31 are character positions in the protocol string resource.
            // Both ranges must stay within its length or setSpan throws, and they must move if the
            // wording changes. Each range gets a clickable span that opens a web page and a colour
            // span; updateDrawState only removes the underline.
            registerText.setSpan(agreementClickSpan, 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(Color.parseColor("#0090ff"));
            registerText.setSpan(agreementColorSpan, 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan privacyClickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIHelper.showBaseWebviewActivity(LoginOrRegisterActivity.this, DamaiApi.API_USER_PRIVACY,
                            ResourceUtil.getString(R.string.privercy));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            registerText.setSpan(privacyClickSpan, 27, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#0090ff"));
            registerText.setSpan(privacyColorSpan, 27, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvRegProtocol.setText(registerText);
            // Without LinkMovementMethod the TextView would draw the spans but never dispatch
            // their clicks.
            mTvRegProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_reg_get_identify_code: /* 获取验证码 */
                getVerificationCode();
                break;
            case R.id.id_l_r_submit:
                if (mCurrentType == 1) { /* 注册 */
                    register();
                } else {
                    login();
                }
                break;
            case R.id.tv_change_user:
                // Toggles between two account kinds, using the label itself as the state. A label
                // containing 企业 switches to the personal string and hides third-party login; any
                // other non-empty label switches to the enterprise string and shows it. The return
                // only leaves onClick early, with the same effect as break.
                String str = mTvChangeUser.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    if (str.contains("企业")) {
                        mTvChangeUser.setText(R.string.user_personal);
                        mThirdLoginView.setVisibility(View.GONE);
                        return;
                    }
                    mTvChangeUser.setText(R.string.user_enterprice);
                    mThirdLoginView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.id_l_r_forget_pwd:
                UIHelper.showForgetPwdActivity(this, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Checks connectivity first, then the phone and the password in that order, focusing the first
     * empty field. Both values are trimmed, so whitespace-only input counts as empty. The wait
     * dialog is shown only after all checks pass, so an early return leaves no dialog open.
     */
    private void login() {

        if (!isNetworkConnected()) {
            return;
        }

        String phone = mEdtPhone.getText().trim();
        String pwd = mEdtPwd.getText().trim();

        if (TextUtils.isEmpty(phone)) {
            Toaster.toast("请输入手机号");
            mEdtPhone.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            Toaster.toast("请输入密码");
            mEdtPwd.requestFocus();
            return;
        }

        showWaitDialog("登录中...");

        /* 请求接口*/
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);


        RequestManager.getInstance().startPostRequest(DamaiApi.API_LOGIN, params, loginResponseListener());
    }

    /**
     * Both callbacks hide the wait dialog opened by login(). On success the object must be a
     * JSONObject for the cast; it is stored as the current user, and the posted RegisterEvent
     * finishes this activity through the subscriber below.
     */
    private ResponseDataListener loginResponseListener() {
        return new ResponseDataListener() {

            @Override
            public void onSuccess(Object o) throws JSONException {
                LoginOrRegisterActivity.this.hideWaitDialog();

                UserManager.getInstance().setUserInfo((JSONObject) o);
                EventBus.getDefault().post(new BaseEvent.RegisterEvent());
            }

            @Override
            public void onFailed(String msg) {
                LoginOrRegisterActivity.this.hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }

    /* 注册 */
    private void register() {

        if (!isNetworkConnected()) {
            return;
        }

        String phone = mEdtPhone.getText().trim();
        String code = mEdtCode.getText().trim();
        String pwd = mEdtPwd.getText().trim();

        if (TextUtils.isEmpty(phone)) {
            Toaster.toast("请输入手机号");
            mEdtPhone.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            Toaster.toast("请输入密码");
            mEdtPwd.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toaster.toast("请输入验证码");
            mEdtCode.requestFocus();
            return;
        }

        showWaitDialog("正在注册...");

        /* 请求接口*/
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mTaskId)) {
            params.put("task_id", mTaskId);

        }
        params.put("code", code);
        params.put("phone", phone);
        params.put("password", pwd);


        RequestManager.getInstance().startPostRequest(DamaiApi.API_REGISTER, params, registerResponseListener());
    }

    /**
     * Mirrors loginResponseListener, so a successful registration also leaves the user signed in.
     * The posted RegisterEvent closes this screen and any other instance still registered, such as
     * a login screen that opened this one from its title bar.
     */
    private ResponseDataListener registerResponseListener() {
        return new ResponseDataListener() {

            @Override
            public void onFailed(String msg) {
                LoginOrRegisterActivity.this.hideWaitDialog();
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                LoginOrRegisterActivity.this.hideWaitDialog();

                UserManager.getInstance().setUserInfo((JSONObject) o);
                EventBus.getDefault().post(new BaseEvent.RegisterEvent());
            }
        };
    }

    /**
     * Needs only the phone number. The button is greyed and disabled before the request is sent,
     * so repeated taps cannot start overlapping requests while the countdown runs.
     */
    private void getVerificationCode() {

        String phone = mEdtPhone.getText().trim();
        if (TextUtils.isEmpty(phone)) {
            Toaster.toast("请输入手机号");
            mEdtPhone.requestFocus();
            return;
        }

        btnIdentifyRepeat.setBackgroundResource(R.drawable.shape_common_gray);
        btnIdentifyRepeat.setEnabled(false);

        if (timeCounter != null) {
            timeCounter.cancel();
        }

        // Counts 60 000 ms in steps of 1 000 ms. onTick shows the whole seconds left by integer
        // division, e.g. 59 400 ms shows 59. onFinish restores the label and re-enables the
        // button.
        timeCounter = new TimeCounter(1 * 60 * 1000, 1000, new TimeCounter.TimeCounterListener() {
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
        /* 请求接口*/
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("task", "reg");


        RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_VERIFICATION_CODE, params, getCodeResponseListener());

    }

    private ResponseDataListener getCodeResponseListener() {
        return new ResponseDataListener() {

            // A failed request ends the countdown early and restores the button right away, so the
            // user can retry without waiting out the 60 seconds.
            @Override
            public void onFailed(String msg) {
                mTvGetIdentifyCodeRepeat.setText("获取验证码");
                btnIdentifyRepeat.setBackgroundResource(R.drawable.selector_common_green_corner);
                btnIdentifyRepeat.setEnabled(true);
                timeCounter.cancel();

                LoginOrRegisterActivity.this.hideWaitDialog();
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                LoginOrRegisterActivity.this.hideWaitDialog();

                JSONObject jsonObject = (JSONObject) o;
                mEdtCode.requestFocus();
                // register() sends this value back; a later successful request overwrites it with
                // the newer id.
                mTaskId = ConvertUtils.getStringFromObject(jsonObject.get("task_id"));
            }
        };
    }

    /**
     * Receives RegisterEvent on the main thread, so a post from either success callback closes
     * this screen. It shares the name register with the private method and is told apart by its
     * parameter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void register(BaseEvent.RegisterEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the RefineitShare singleton without filtering by request
        // code.
        RefineitShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further RegisterEvent deliveries to a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (timeCounter != null) {
            timeCounter.cancel();
        }
    }
}
