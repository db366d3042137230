/*
 * Edits the user's QQ number in a single-field numeric form and submits it to the user-info
 * endpoint. initData prefills the field from the MODIFY_NAME extra and attaches a watcher that
 * caps the text at 20 characters. The save action copies the field into mQQ, rejects empty or
 * unchanged values, checks the network and posts uid, token and qq. Success is reported through an
 * EventBus BindQQEvent rather than an activity result, then the screen finishes; failure keeps it
 * open with the server message.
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

public class ModifyQQActivity extends BaseActivity {
    private TitleBar titlebar;
    private CustomClearEdittext et_clear_modify;
    private String mQQ;
    private String mOldQQ;
    public static final String MODIFY_NAME = "modify_name";

    @Override
    public int initResource() {
        return R.layout.activity_modify;
    }

    @Override
    public void initView() {
        initTitleBar();
        et_clear_modify = (CustomClearEdittext) findViewById(R.id.et_clear_modify);
        et_clear_modify.setInputHint("请输入您的QQ");
        // The number input type only sets the keyboard; the 20-character cap comes from the
        // watcher added in initData.
        et_clear_modify.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initData() {
        // The key literal is "modify_name", shared with the other edit screens. et_clear_modify
        // must already exist from initView.
        mOldQQ = getIntent().getStringExtra(MODIFY_NAME);
        if (!TextUtils.isEmpty(mOldQQ) && mOldQQ.length() > 0) {
            et_clear_modify.setText(mOldQQ);
            Editable etext = et_clear_modify.edtInput.getText();
            if (etext != null) {
                Selection.setSelection(etext, etext.length());
            }
        }
        // Trims input that grows past 20 characters
        et_clear_modify.edtInput.addTextChangedListener(new TextWatcher() {
            // Assigned only when the text is 20 characters or fewer, so it stays at most 20 and
            // any longer text is always above it. It starts at 0 because the prefill happens
            // before the watcher is attached.
            private int limitSize = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: 20 digits plus one more gives 21 > 20, a toast, and delete(20, 21).
                // Pasting 25 digits into an empty field gives 25, a toast, and delete(20, 25),
                // which keeps the first 20.
                if (editable.toString().length() > 20) {
                    if (editable.toString().length() > limitSize) {
                        Toaster.toast("QQ不能超过20个字符");
                        // The deletion re-enters afterTextChanged with length 20, which takes the
                        // else branch and sets limitSize to 20.
                        editable.delete(20, editable.length());
                    }
                } else {
                    limitSize = editable.length();
                }
            }
        });
    }


    // Returns true when the input cannot be submitted
    private boolean prepareForModifyQQ() {
        boolean isError;
        // Network is checked first, then emptiness; the empty case repeats the save action's own
        // check.
        if (!NetUtil.isNetworkConnected(ModifyQQActivity.this)) {
            Toaster.toast(R.string.tip_no_internet);
            isError = true;
        } else if (TextUtils.isEmpty(mQQ)) {
            Toaster.toast("QQ不能为空");
            et_clear_modify.requestFocus();
            isError = true;
        } else {
            isError = false;
        }
        return isError;
    }

    private void modifyConfirm(String url, Map<String, String> params) {
        // Shows a binding message; the dialog is closed in both callbacks.
        showWaitDialog("绑定中...");
        RequestManager.getInstance().startPostRequest(url, params, new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                // The event carries the field text at response time, not mQQ. No result is
                // set, so a caller waiting on onActivityResult gets the default cancel.
                EventBus.getDefault().post(new Event.BindQQEvent(et_clear_modify.getText()));
                Toaster.toast("绑定成功");
                finish();
            }
        });
    }

    private Map<String, String> getModifyParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // mQQ is filled by the save action immediately before this call; nothing here checks
        // digits or length beyond what the watcher does.
        params.put("qq", mQQ);
        return params;
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("QQ");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar.setDividerHeight(0);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        TitleBar.TextAction textAction = new TitleBar.TextAction("保存") {
            @Override
            public void performAction(View view) {
                // Example: prefilled "12345" left as is gives the not-modified toast. Changing it
                // to "123456" leads to prepareForModifyQQ and, when that returns false, a post to
                // the user-info endpoint.
                mQQ = et_clear_modify.getText();
                if (!TextUtils.isEmpty(mQQ)) {
                    if (mQQ.equals(mOldQQ)) {
                        Toaster.toast("QQ未修改");
                    } else if (!prepareForModifyQQ()) {
                        modifyConfirm(DamaiApi.API_MODIFY_USER_INFO, getModifyParams());
                    }
                } else {
                    Toaster.toast("请输入QQ");
                }
            }
        };
        titlebar.addAction(textAction);
    }
}
