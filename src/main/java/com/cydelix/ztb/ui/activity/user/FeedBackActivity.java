/*
 * Collects free-text feedback, posts it with the user's uid and token, and offers a dialog for
 * calling a service number. The submit button checks that the text is not empty and passes it to
 * submit. submit checks the network and login, shows a wait dialog, and sends the request. The
 * listener hides the dialog on either outcome and closes the screen only on success.
 */
package com.cydelix.ztb.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private Button btn_submit;
    private TextView tv_tell_phone;
    private EditText et_content;
    /**
     * Holds the last text passed to submit; submit itself works from its own parameter of the same
     * name.
     */
    private String content = "";
    private TitleBar mTitleBar;

    @Override
    public int initResource() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        initTitleBar();
        et_content = (EditText) findViewById(R.id.id_feedback_content);
        // These settings make the box multi-line and top-aligned, with long lines wrapping instead
        // of scrolling sideways.
        et_content.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
        et_content.setGravity(Gravity.TOP);
        et_content.setSingleLine(false);
        et_content.setHorizontallyScrolling(false);

        btn_submit = (Button) findViewById(R.id.id_feedback_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text stops here with a prompt, so submit is reached only with non-empty
                // content.
                if (et_content.getText().toString() == null
                        || "".equals(et_content.getText().toString())) {
                    Toaster.toast("请输入您宝贵的建议");
                    return;
                }
                content = et_content.getText().toString();
                submit(content);
            }
        });

        tv_tell_phone = (TextView) findViewById(R.id.tv_tell_phone);
        tv_tell_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call needs confirmation: the negative button only dismisses the dialog, and
                // the positive one starts the call.
                new AlertDialog.Builder(FeedBackActivity.this)
                        .setMessage("拨打：000-0000000")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // ACTION_CALL places the call directly instead of opening
                                        // the dialer, which Android allows only when the
                                        // CALL_PHONE permission is granted.
                                        Intent intent = new Intent(
                                                "android.intent.action.CALL",
                                                Uri.parse("tel:000-0000000"));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }

                                }).show();
            }
        });
    }

    @Override
    public void initData() {
    }

    /***
     * 提交
     */
    public void submit(final String content) {
        // Returns while offline, before any wait dialog is shown.
        if (!isNetworkConnected()) {
            return;
        }
        // Continues only when UserManager reports a logged-in user, so the uid and token below
        // belong to a logged-in session.
        if (!UserManager.getInstance().isLogin(true)) {
            return;
        }
        // Shown only after both checks pass; each callback below hides it again.
        showWaitDialog("正在提交");
        Map<String, String> params = new HashMap<>();

        params.put("content", content);
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());

        RequestManager.getInstance().startPostRequest(DamaiApi.API_FEEDBACK, params, new ResponseDataListener() {

            @Override
            public void onSuccess(Object object) throws JSONException {
                hideWaitDialog();
                Toaster.toast("感谢您的宝贵意见");
                // Success closes the screen. On failure the screen stays open with the typed text
                // still in the box for another try.
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        });
    }

    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mTitleBar.setTitle(R.string.feedback);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
    }
}
