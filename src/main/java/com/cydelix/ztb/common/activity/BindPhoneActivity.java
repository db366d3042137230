/*
 * Binds a phone number to the signed-in account in two steps. First the user requests an SMS code,
 * which starts a 60-second resend lockout and stores the task id the server returns. Then the user
 * submits the phone, the code and, when the launch type is 2, a password, together with the uid
 * and token from UserManager and the stored task id if one arrived. On success the number is saved
 * into UserManager, the screen closes and a BindPhoneEvent is posted on EventBus for subscribers.
 * The countdown timer is shared by the code request, its failure callback and onDestroy.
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
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity {
    /**
     * Intent extra key read in initData; the value 2 shows the password row and makes a password
     * mandatory on submit.
     */
    public static final String INTENT_TYPE="type";

    private TitleBar titlebar;
    private View mCodeContainer, mPwdContainer;
    private Button mBtnSubmit;
    private CustomClearEdittext mEdtPhone, mEdtCode, mEdtPwd;
    private LinearLayout  btnIdentifyRepeat;
    private TextView mTvGetIdentifyCodeRepeat,mTvMsgRemind;
    /**
     * Launch type copied from the intent extra; only the value 2 changes behaviour here.
     */
    private int mCurrentType;
    /**
     * Stays null until a code request succeeds, then is echoed in the bind request whenever it is
     * non-empty.
     */
    private String mTaskId;
    /**
     * Resend countdown; it is replaced on each code request and cancelled in onDestroy so its
     * callbacks stop updating views once the activity is gone.
     */
    private TimeCounter timeCounter;

    @Override
    public int initResource() {
        return R.layout.activity_bind_phone;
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
        mEdtCode=findViewById(R.id.id_l_r_code);
        btnIdentifyRepeat = findViewById(R.id.id_reg_get_identify_code);
        btnIdentifyRepeat.setOnClickListener(this);
        mTvGetIdentifyCodeRepeat = (TextView) findViewById(R.id.id_reg_repeat_code);
    }

    private void initTitleBar() {
        titlebar=findViewById(R.id.title_bar);
        titlebar.setTitle(R.string.personal_center_bind_phone);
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
        // Requires the launching intent to carry extras; a missing type key reads as 0, which
        // hides the password row.
        mCurrentType=getIntent().getExtras().getInt(INTENT_TYPE);
        if (mCurrentType==2) {
            mPwdContainer.setVisibility(View.VISIBLE);
        } else {
            mPwdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Parent handling runs first, then the two ids registered as clickable in initView are
        // dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_reg_get_identify_code:
                getVerificationCode();
                break;
            case R.id.id_l_r_submit:
                bindPhone();
                break;
        }
    }

    private void bindPhone() {
        // When offline the method returns without validating input or sending anything.
        if (isNetworkConnected()) {
            String phone = mEdtPhone.getText().trim();
            String code = mEdtCode.getText().trim();
            if (TextUtils.isEmpty(phone)) {
                Toaster.toast("请输入手机号");
                mEdtPhone.requestFocus();
            } else if (TextUtils.isEmpty(code)) {
                Toaster.toast("请输入验证码");
                mEdtCode.requestFocus();
            } else {
                // The wait dialog is shown before the password check, so the missing-password
                // branch must hide it again before returning.
                showWaitDialog("正在绑定...");
                Map<String, String> params = new HashMap<>();
                // The task id is optional and is added only after a successful code request has
                // filled it.
                if (!TextUtils.isEmpty(mTaskId)) {
                    params.put("task_id", mTaskId);
                }
                params.put("code", code);
                params.put("phone", phone);
                params.put("uid", UserManager.getInstance().getUid());
                params.put("token", UserManager.getInstance().getToken());
                if (mCurrentType == 2) {
                    String pwd = mEdtPwd.getText().trim();
                    if (TextUtils.isEmpty(pwd)) {
                        hideWaitDialog();
                        Toaster.toast("请输入密码");
                        mEdtPwd.requestFocus();
                        return;
                    }
                    params.put("password", pwd);
                }
                // The phone is captured into the listener, so the success path stores exactly the
                // number that was submitted even if the field is edited while the request runs.
                RequestManager.getInstance().startPostRequest(DamaiApi.API_BIND_PHONE, params, bindPhoneResponseListener(phone));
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
                // Local user state is updated before the event is posted, so subscribers that read
                // UserManager already see the new number.
                UserManager.getInstance().setPhone(phone);
                finish();
                EventBus.getDefault().post(new Event.BindPhoneEvent(phone));
            }
        };
    }

    private void getVerificationCode() {
        String phone = mEdtPhone.getText().trim();
        if (TextUtils.isEmpty(phone)) {
            Toaster.toast("请输入手机号");
            mEdtPhone.requestFocus();
        } else {
            // The button is greyed out and disabled before the request, so a second tap cannot
            // start another request during the lockout.
            btnIdentifyRepeat.setBackgroundResource(R.drawable.shape_common_gray);
            btnIdentifyRepeat.setEnabled(false);
            // Any earlier countdown is cancelled so that two timers never write to the same label.
            if (timeCounter != null) {
                timeCounter.cancel();
            }
            // Runs 60000 ms in 1000 ms ticks, and the label shows whole seconds left: 59500 ms
            // remaining displays 59.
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
            // Purpose marker "reg" sent with the code request; the password screen sends
            // "edit_pwd" instead.
            params.put("task", "reg");
            RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_VERIFICATION_CODE, params, getCodeResponseListener());
        }
    }

    private ResponseDataListener getCodeResponseListener() {
        return new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                // On failure the lockout is lifted at once: the label, background and enabled
                // state are restored and the countdown is stopped.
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
                // The response is cast to JSONObject and its task_id is kept for the next bind
                // request; JSONObject.get throws JSONException when the key is absent.
                mTaskId = ConvertUtils.getStringFromObject(jsonObject.get("task_id"));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because the timer exists only after the first code request.
        if (timeCounter != null) {
            timeCounter.cancel();
        }
        super.onDestroy();
    }

}
