/*
 * Edits a contact phone number in a single-field form and submits it to the company-info endpoint.
 * initData prefills the field from the intent extra keyed by MODIFY_PHONE. The title bar's save
 * action copies the field into mPhone, compares it with mOldPhone, runs the network and emptiness
 * checks, then posts uid, token and phone. On success the activity returns the submitted number
 * under the "phone" extra with RESULT_OK and finishes; on failure it stays open and shows the
 * server message.
 */
package com.cydelix.ztb.ui.activity.user.info;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ModifyBusinessActivity extends BaseActivity {
    private TitleBar titlebar;
    private CustomClearEdittext et_clear_modify;
    private String mPhone;
    private String mOldPhone;
    /**
     * The key's value is the literal "modify_name", the same string the other edit screens use for
     * their own keys.
     */
    public static final String MODIFY_PHONE = "modify_name";

    @Override
    public int initResource() {
        return R.layout.activity_modify;
    }

    @Override
    public void initView() {
        initTitleBar();
        et_clear_modify = (CustomClearEdittext) findViewById(R.id.et_clear_modify);
        et_clear_modify.setInputHint("请输入联系方式");
        // Phone input type only picks the keyboard; unlike the other edit screens, no length
        // watcher is attached here.
        et_clear_modify.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void initData() {
        // Uses et_clear_modify, so initView must have run first. A missing extra leaves mOldPhone
        // null, which the save action tolerates because equals is called on mPhone.
        mOldPhone = getIntent().getStringExtra(MODIFY_PHONE);
        if (!TextUtils.isEmpty(mOldPhone) && mOldPhone.length() > 0) {
            et_clear_modify.setText(mOldPhone);
            // Puts the caret after the prefilled text; for "12345" both this call and the one
            // below place it at index 5.
            et_clear_modify.setSelection(mOldPhone.length());
            Editable etext = et_clear_modify.edtInput.getText();
            if (etext != null) {
                Selection.setSelection(etext, etext.length());
            }
        }
    }


    // Returns true when the input cannot be submitted
    private boolean prepareForModifyPhone() {
        boolean isError;
        // Network is checked before emptiness, so with no connection the no-internet toast wins
        // even over an empty number.
        if (!NetUtil.isNetworkConnected(ModifyBusinessActivity.this)) {
            Toaster.toast(R.string.tip_no_internet);
            isError = true;
        } else if (TextUtils.isEmpty(mPhone)) {
            Toaster.toast("联系方式不能为空");
            et_clear_modify.requestFocus();
            isError = true;
        } else {
            isError = false;
        }
        return isError;
    }

    private void modifyConfirm(String url, Map<String, String> params) {
        // The dialog is hidden in both callbacks; only success closes the screen.
        showWaitDialog("修改中...");
        RequestManager.getInstance().startPostRequest(url, params, new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                Intent data = new Intent();
                // Returns mPhone, the value captured when save was pressed.
                data.putExtra("phone", mPhone);
                setResult(Activity.RESULT_OK,data);
                Toaster.toast("修改成功");
                finish();
            }
        });
    }

    private Map<String, String> getModifyParams() {
        Map<String, String> params = new HashMap<>();
        // uid and token are read from UserManager at call time; phone relies on performAction
        // having set mPhone first.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("phone", mPhone);
        return params;
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("联系方式");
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
                // Example: prefilled "12345" left unchanged gives the not-modified toast and no
                // request; "12346" goes to prepareForModifyPhone and, when that returns false, is
                // posted.
                mPhone = et_clear_modify.getText();
                if (!TextUtils.isEmpty(mPhone)) {
                    if (mPhone.equals(mOldPhone)) {
                        Toaster.toast("联系方式未修改");
                    } else if (!prepareForModifyPhone()) {
                        modifyConfirm(DamaiApi.API_MODIFY_COMPANY_INFO, getModifyParams());
                    }
                } else {
                    Toaster.toast("请输入联系方式");
                }
            }
        };
        titlebar.addAction(textAction);
    }
}
