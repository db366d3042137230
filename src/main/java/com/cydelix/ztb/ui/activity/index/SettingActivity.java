/*
 * Settings screen that shows the size of the app's folder on external storage, clears it after
 * confirmation, opens web pages for about, FAQ, user agreement and privacy, and logs out. Clicks
 * from the cache item, the logout button and every direct child of the ll_setting layout all go to
 * a single onClick switch. Cache clearing runs on a background thread and reports back through a
 * Handler, using code 1001 for success and 1002 for failure; the Handler updates the size label
 * and shows a toast.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.event.BaseEvent;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.utils.FileUtil;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.UIHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    private TextView mTvVersionUpdate;
    private Button btn_setting_logout;
    private CustomLinearItemView mCivVersionUpdate;
    private CustomLinearItemView mCivClearCache;
    private TextView mTvCacheSize;
    private TitleBar mTitleBar;

    @Override
    public int initResource() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        initTitleBar();
        mCivClearCache = (CustomLinearItemView) findViewById(R.id.civ_clear_buffer);
        mCivVersionUpdate = (CustomLinearItemView) findViewById(R.id.civ_version_update);
        // The activity itself is the listener, so these clicks land in onClick below.
        mCivClearCache.setOnClickListener(this);
        btn_setting_logout = (Button) findViewById(R.id.btn_setting_logout);
        btn_setting_logout.setOnClickListener(this);
        // Label placed in the cache item's right area; it shows the size, and after a clear it
        // shows the text that clearCache compares against.
        mTvCacheSize = getTextView();
        mCivClearCache.addRightAreaView(mTvCacheSize);

        LinearLayout ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
        //配置监听
        for (int i = 0; i < ll_setting.getChildCount(); i++) {
            View childAt = ll_setting.getChildAt(i);
            childAt.setOnClickListener(this);
        }
    }

    //清除缓存结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001://清除成功
                    // clearCache later compares the label against this exact text to decide
                    // whether to offer the dialog.
                    mTvCacheSize.setText("空空如也");
                    Toaster.toast("清除成功");
                    break;
                case 1002://清除失败
                    Toaster.toast("清除失败,请重试");
                    break;
            }
        }
    };

    @Override
    public void initData() {
        // The size label is set only when an SD card is present.
        if (TDevice.isExistSDCard()) {
            String cacheFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/ztb";
            mTvCacheSize.setText(FileUtil.getDirSizeInfo(cacheFilePath,
                    "0M"));
        }
    }

    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mTitleBar.setTitle(R.string.usercenter_setting);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_clear_buffer://清除缓存
                clearCache();
                break;
            case R.id.civ_about_us://关于我们
                UIHelper.showBaseWebviewActivity(SettingActivity.this, DamaiApi.API_ABOUT_US,
                        ResourceUtil.getString(R.string.about_us));
                break;
            case R.id.civ_normal_question://常见问题
                UIHelper.showBaseWebviewActivity(SettingActivity.this, DamaiApi.API_QUESTION,
                        ResourceUtil.getString(R.string.normal_question));
                break;
            case R.id.civ_user_protocol://用户协议
                UIHelper.showBaseWebviewActivity(SettingActivity.this, DamaiApi.API_USER_AGREEMENT,
                        ResourceUtil.getString(R.string.user_protocol));
                break;
            case R.id.civ_privacy://隐私协议
                UIHelper.showBaseWebviewActivity(SettingActivity.this, DamaiApi.API_USER_PRIVACY,
                        ResourceUtil.getString(R.string.privercy));
                break;
            case R.id.btn_setting_logout://退出登录
                // Logs out locally, posts a LogoutEvent for subscribers and closes this screen.
                UserManager.getInstance().logout(false);
                EventBus.getDefault().post(new BaseEvent.LogoutEvent(false));
                finish();
                break;
        }
    }

    /**
     * 清除缓存功能 清空的是 SD 卡上的 ztb 文件夹
     */
    private void clearCache() {

        // While the label shows the empty text, the confirmation dialog is not offered.
        if (!mTvCacheSize.getText().equals("空空如也")) {

            DialogHelper.showDialog(this, "是否清空缓存?", "确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Deletion runs off the main thread, and its result goes back through
                            // handler.
                            new Thread() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    try {
                                        // Without an SD card nothing is deleted, but the message
                                        // still carries 1001.
                                        if (TDevice.isExistSDCard()) {
                                            String cacheFilePath = Environment.getExternalStorageDirectory()
                                                    .getAbsolutePath()
                                                    + "/ztb";
                                            FileUtil.emptyDir(new File(cacheFilePath));
                                        }
                                        msg.what = 1001;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        msg.what = 1002;
                                    }
                                    // Sent in both cases, so the user always gets a toast.
                                    handler.sendMessage(msg);
                                }
                            }.start();
                        }
                    });
        }
    }

}
