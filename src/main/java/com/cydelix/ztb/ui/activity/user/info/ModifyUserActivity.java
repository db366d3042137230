/*
 * Edits the user's nickname in a single-field form and submits it to the user-info endpoint.
 * initData prefills the field from the MODIFY_NAME extra and adds a watcher that caps the text at
 * 20 characters. The save action copies the field into mNickName, rejects empty or unchanged
 * values, checks the network and posts uid, token and nickname. On success the local UserManager
 * copy is updated and an UpdateNicknameEvent is posted on EventBus before the screen finishes; no
 * activity result is set.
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

public class ModifyUserActivity extends BaseActivity {
    private TitleBar titlebar;
    private CustomClearEdittext et_clear_modify;
    private String mNickName;
    private String mOldNickName;
    public static final String MODIFY_NAME = "modify_name";

    @Override
    public int initResource() {
        return R.layout.activity_modify;
    }

    @Override
    public void initView() {
        initTitleBar();
        et_clear_modify = (CustomClearEdittext) findViewById(R.id.et_clear_modify);
        et_clear_modify.setInputHint("请输入您的昵称");
        // Text input; the length cap is applied by the watcher in initData, not by the input type.
        et_clear_modify.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void initData() {
        // Reads the "modify_name" key; a missing extra leaves mOldNickName null and the field
        // empty. et_clear_modify must already exist from initView.
        mOldNickName = getIntent().getStringExtra(MODIFY_NAME);
        if (!TextUtils.isEmpty(mOldNickName) && mOldNickName.length() > 0) {
            et_clear_modify.setText(mOldNickName);
            Editable etext = et_clear_modify.edtInput.getText();
            if (etext != null) {
                Selection.setSelection(etext, etext.length());
            }
        }
        // Trims input that grows past 20 characters
        et_clear_modify.edtInput.addTextChangedListener(new TextWatcher() {
            // Assigned only in the else branch, so it never exceeds 20 and any longer text is
            // trimmed. It starts at 0 because the prefill comes before the watcher is attached.
            private int limitSize = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with 20 characters, typing one more gives 21, a toast and delete(20,
                // 21). A prefilled 23-character nickname shrinks to 20 on its first edit, since 22
                // or 24 is still over 20.
                if (editable.toString().length() > 20) {
                    if (editable.toString().length() > limitSize) {
                        Toaster.toast("昵称不能超过20个字符");
                        // The deletion triggers afterTextChanged again with length 20, which
                        // records limitSize = 20.
                        editable.delete(20, editable.length());
                    }
                } else {
                    limitSize = editable.length();
                }
            }
        });
    }


    // Returns true when the input cannot be submitted
    private boolean prepareForModifyNickName() {
        boolean isError;
        // Network is checked before emptiness, so an offline tap shows only the no-internet toast.
        if (!NetUtil.isNetworkConnected(ModifyUserActivity.this)) {
            Toaster.toast(R.string.tip_no_internet);
            isError = true;
        } else if (TextUtils.isEmpty(mNickName)) {
            Toaster.toast("昵称不能为空");
            et_clear_modify.requestFocus();
            isError = true;
        } else {
            isError = false;
        }
        return isError;
    }

    private void modifyConfirm(String url, Map<String, String> params) {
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
                // Both the stored nickname and the event use the field text when the response
                // arrives. An edit made while the request is pending is what gets stored, not the
                // submitted mNickName.
                UserManager.getInstance().setNickname(et_clear_modify.getText());
                Toaster.toast("修改成功");
                EventBus.getDefault().post(new Event.UpdateNicknameEvent(et_clear_modify.getText().toString()));
                finish();
            }
        });
    }

    private Map<String, String> getModifyParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // mNickName is set by the save action just before this call; uid and token are read from
        // UserManager each time.
        params.put("nickname", mNickName);
        return params;
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("昵称");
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
                // Exact equals against the prefilled value. Only a changed, non-empty nickname
                // that passes prepareForModifyNickName is posted.
                mNickName = et_clear_modify.getText();
                if (!TextUtils.isEmpty(mNickName)) {
                    if (mNickName.equals(mOldNickName)) {
                        Toaster.toast("昵称未修改");
                    } else if (!prepareForModifyNickName()) {
                        modifyConfirm(DamaiApi.API_MODIFY_USER_INFO, getModifyParams());
                    }
                } else {
                    Toaster.toast("请输入昵称");
                }
            }
        };
        titlebar.addAction(textAction);
    }
}
