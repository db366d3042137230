/*
 * Pay-password input screen. It inflates its layout and sets up a title bar with the same title
 * text as PayPwdSettingActivity, plus a back icon that finishes the activity.
 */
package com.cydelix.ztb.ui.activity.user.wallet;

import android.view.View;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;

/**
 * description：支付密码设置
 */

public class PayPwdSettingInputActivity extends BaseActivity {
    @Override
    public int initResource() {
        return R.layout.activity_wallet_pay_pwd_setting_input;
    }

    @Override
    public void initView() {
        initTitleBar();
    }

    @Override
    public void initData() {

    }

    /**
     * Expects the inflated layout to contain a TitleBar with id title_bar; the cast fails
     * otherwise.
     */
    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("支付密码设置");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }
}
