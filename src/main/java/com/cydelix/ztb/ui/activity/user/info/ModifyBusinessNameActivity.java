/*
 * Edits the company name in a single-field form and submits it to the company-info endpoint.
 * initData prefills the field from the MODIFY_NAME extra and attaches a watcher that caps the text
 * at 24 characters. The save action copies the field into mCompanyName, rejects empty or unchanged
 * values, checks the network, then posts uid, token and company. On success it returns the field
 * text under the "company" extra with RESULT_OK and finishes; on failure it stays open and shows
 * the server message as a toast.
 */
package com.cydelix.ztb.ui.activity.user.info;

import android.app.Activity;
import android.content.Intent;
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
import com.cydelix.ztb.manager.UserManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ModifyBusinessNameActivity extends BaseActivity {
    private TitleBar titlebar;
    private CustomClearEdittext et_clear_modify;
    private String mCompanyName;
    private String mOldCompanyName;
    public static final String MODIFY_NAME = "modify_name";

    @Override
    public int initResource() {
        return R.layout.activity_modify;
    }

    @Override
    public void initView() {
        initTitleBar();
        et_clear_modify = (CustomClearEdittext) findViewById(R.id.et_clear_modify);
        et_clear_modify.setInputHint("请输入企业名称");
        // Plain text input; the only length control is the watcher added in initData.
        et_clear_modify.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void initData() {
        // Reads the same "modify_name" literal the other edit screens use. This method uses
        // et_clear_modify, so initView must have run first.
        mOldCompanyName = getIntent().getStringExtra(MODIFY_NAME);
        if (!TextUtils.isEmpty(mOldCompanyName) && mOldCompanyName.length() > 0) {
            et_clear_modify.setText(mOldCompanyName);
            Editable etext = et_clear_modify.edtInput.getText();
            if (etext != null) {
                Selection.setSelection(etext, etext.length());
            }
        }
        // Trims input that grows past 24 characters
        et_clear_modify.edtInput.addTextChangedListener(new TextWatcher() {
            // Holds the last length seen at or under 24. It is assigned only in the else branch,
            // so it never exceeds 24, and any text longer than 24 is always above it. The watcher
            // is attached after the prefill, so this starts at 0 whatever the old name's length.
            private int limitSize = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: a 24-character name plus one typed character gives length 25 > 24, so
                // the toast shows and delete(24, 25) drops the extra character. A 30-character
                // prefilled name is trimmed to 24 on its first edit, even a deletion, because 29
                // is still over 24.
                if (editable.toString().length() > 24) {
                    if (editable.toString().length() > limitSize) {
                        Toaster.toast("昵称不能超过24个字符");
                        // Deleting inside afterTextChanged changes the text again, so the watcher
                        // runs once more on the 24-character result and records limitSize = 24.
                        editable.delete(24, editable.length());
                    }
                } else {
                    limitSize = editable.length();
                }
            }
        });
    }


    // Returns true when the input cannot be submitted
    private boolean prepareForModifyCompanyName() {
        boolean isError;
        // Network is checked before emptiness, so with no connection the no-internet toast appears
        // first.
        if (!NetUtil.isNetworkConnected(ModifyBusinessNameActivity.this)) {
            Toaster.toast(R.string.tip_no_internet);
            isError = true;
        } else if (TextUtils.isEmpty(mCompanyName)) {
            Toaster.toast("企业名称不能为空");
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
                Intent data=new Intent();
                // Reads the field when the response arrives, not the submitted mCompanyName.
                data.putExtra("company",et_clear_modify.getText());
                setResult(Activity.RESULT_OK,data);
                Toaster.toast("修改成功");
                finish();
            }
        });
    }

    private Map<String, String> getModifyParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // mCompanyName is set by the save action just before this is called; uid and token are
        // read from UserManager at call time.
        params.put("company", mCompanyName);
        return params;
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("企业名称");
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
                // Exact String.equals against the prefilled name. A null old name from a missing
                // extra never matches a non-empty value, so such input always goes on to the
                // checks.
                mCompanyName = et_clear_modify.getText();
                if (!TextUtils.isEmpty(mCompanyName)) {
                    if (mCompanyName.equals(mOldCompanyName)) {
                        Toaster.toast("企业名称未修改");
                    } else if (!prepareForModifyCompanyName()) {
                        modifyConfirm(DamaiApi.API_MODIFY_COMPANY_INFO, getModifyParams());
                    }
                } else {
                    Toaster.toast("请输入企业名称");
                }
            }
        };
        titlebar.addAction(textAction);
    }
}
