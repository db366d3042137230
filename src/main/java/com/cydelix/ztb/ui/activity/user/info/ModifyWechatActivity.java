/*
 * Edits the user's WeChat ID. The current value arrives as the MODIFY_NAME intent extra and fills
 * the input, and a watcher caps the text at 40 characters. The title bar's save action checks the
 * entry and posts it, with the session uid and token, to the modify-user-info endpoint. On success
 * it broadcasts a BindWechatEvent with the new text and closes. mWechatId is written by the save
 * action and then read by the check and parameter builders, so it must be set before either runs.
 */
package com.cydelix.ztb.ui.activity.user.info;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ModifyWechatActivity extends BaseActivity {
    private TitleBar titlebar;
    private CustomClearEdittext et_clear_modify;
    private String mWechatId;
    /**
     * Intent extra key under which the caller passes the current WeChat ID; read once in initData.
     */
    public final static String MODIFY_NAME = "modify_name";
    /**
     * Value shown when the screen opened; saving is refused while the input still equals it.
     */
    private String mOldWechatId;
    @Override
    public int initResource() {
        return R.layout.activity_modify;
    }

    @Override
    public void initView() {
        initTitleBar();
        et_clear_modify = (CustomClearEdittext) findViewById(R.id.et_clear_modify);
        et_clear_modify.setInputHint("请输入您的微信号");
        et_clear_modify.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void initData() {
        mOldWechatId = getIntent().getStringExtra(MODIFY_NAME);
        // A missing or empty extra leaves the input blank; otherwise the old ID is shown and the
        // cursor moves to its end. et_clear_modify is assigned in initView, so that must run
        // before this.
        if (!TextUtils.isEmpty(mOldWechatId)) {
            if (mOldWechatId.length() > 0) {
                et_clear_modify.setText(mOldWechatId);
                Editable etext = et_clear_modify.edtInput.getText();
                if (etext != null) {
                    Selection.setSelection(etext, etext.length());
                }
            }
        }
        et_clear_modify.edtInput.addTextChangedListener(new TextWatcher() {
            // Last text length seen at or below the limit; only the else branch sets it, so it
            // never exceeds 40.
            private int limitSize = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 38 characters plus a 5-character paste gives 43, so the toast shows and
                // delete(40, 43) trims the tail. The delete re-enters this callback with 40
                // characters, which takes the else branch and sets limitSize to 40.
                if (s.toString().length() > 40) {
                    if (s.toString().length() > limitSize) {
                        Toaster.toast("微信号不能超过40个字符");
                        s.delete(40, s.length());
                    }
                } else {
                    limitSize = s.length();
                }
            }
        });
    }

    /**
     * 处理绑定微信号的逻辑
     *
     * @return 是否不满足提交条件
     */
    private boolean prepareForModifyWechatId() {
        // Shows a toast and returns true, blocking the save, when there is no connection or
        // mWechatId is empty; false lets the request go ahead.
        if (!NetUtil.isNetworkConnected(this)) {
            Toaster.toast(R.string.tip_no_internet);

        } else if (TextUtils.isEmpty(mWechatId)) {
            Toaster.toast("微信号不能为空");
            et_clear_modify.requestFocus();

        } else {
            return false;
        }

        return true;
    }

    private void modifyConfirm(String url, Map<String, String> params) {
        // Both callbacks hide the dialog, so it closes whatever the outcome.
        showWaitDialog("绑定中...");
        RequestManager.getInstance().startPostRequest(url, params, new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                Toaster.toast(msg);
                hideWaitDialog();
            }

            @Override
            public void onSuccess(Object data) throws JSONException {
                hideWaitDialog();
                // Sends the input's current text, not mWechatId, before finish() closes the
                // screen.
                EventBus.getDefault().post(new Event.BindWechatEvent(et_clear_modify.getText()));
                Toaster.toast("绑定成功");
                finish();
            }
        });
    }

    /**
     * Builds the request body from the stored session uid and token plus mWechatId, which the save
     * action assigns just before calling this.
     */
    private Map<String, String> getModifyParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("wx_id", mWechatId);
        return params;
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("微信号");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerHeight(0);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.addAction(new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // Stored here because getModifyParams reads mWechatId rather than the field.
                mWechatId = et_clear_modify.getText();
                // Empty input, unchanged input and failed checks each end with a toast and no
                // request.
                if (!TextUtils.isEmpty(mWechatId)) {
                    if (mWechatId.equals(mOldWechatId)) {
                        Toaster.toast("微信号未修改");
                    } else if (!prepareForModifyWechatId()) {
                        modifyConfirm(DamaiApi.API_MODIFY_USER_INFO, getModifyParams());
                    }
                } else {
                    Toaster.toast("请输入微信号");
                }
            }
        });
    }
}
