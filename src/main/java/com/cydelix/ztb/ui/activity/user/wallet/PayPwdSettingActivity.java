/*
 * Pay-password settings screen. initView sets up a title bar whose back icon closes the activity.
 * initData then attaches a tap handler that hands off to UIHelper to open the password input
 * screen.
 */
package com.cydelix.ztb.ui.activity.user.wallet;

import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.utils.UIHelper;

/**
 * description：支付密码设置
 */

public class PayPwdSettingActivity extends BaseActivity {
    @Override
    public int initResource() {
        return R.layout.activity_wallet_pay_pwd_setting;
    }

    @Override
    public void initView() {
        initTitleBar();
    }

    @Override
    public void initData() {
        // The layout must contain this id. findViewById returns null otherwise, and attaching the
        // listener on the next line would throw.
        TextView tv_pay_pwd_setting = (TextView) findViewById(R.id.tv_pay_pwd_setting);
        tv_pay_pwd_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showPayPwdSettingInputActivity(PayPwdSettingActivity.this);
            }
        });
    }

    /**
     * Title, back icon and divider are set on the layout's title_bar view. Tapping the left area
     * finishes this activity and returns to the screen that started it.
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
