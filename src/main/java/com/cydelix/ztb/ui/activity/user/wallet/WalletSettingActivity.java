/*
 * Wallet settings menu: two item rows lead to the pay-password settings screen and the payment
 * settings screen. initView finds both rows and registers the activity as their shared click
 * listener. onClick then picks the UIHelper call by view id. The title bar offers only a back icon
 * that finishes the activity.
 */
package com.cydelix.ztb.ui.activity.user.wallet;

import android.view.View;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.utils.UIHelper;

/**
 * description：钱包设置
 */

public class WalletSettingActivity extends BaseActivity {

    private CustomLinearItemView civ_wallet_pwd_setting;
    private CustomLinearItemView civ_wallet_pay_setting;

    @Override
    public int initResource() {
        return R.layout.activity_wallet_setting;
    }

    @Override
    public void initView() {
        initTitleBar();

        civ_wallet_pwd_setting = (CustomLinearItemView) findViewById(R.id.civ_wallet_pwd_setting);
        civ_wallet_pay_setting = (CustomLinearItemView) findViewById(R.id.civ_wallet_pay_setting);

        // Registration must follow the lookups above; a missing id leaves the field null and this
        // call would throw.
        civ_wallet_pwd_setting.setOnClickListener(this);
        civ_wallet_pay_setting.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

        // Ids other than the two rows are ignored by the default branch.
        switch (v.getId()) {
            case R.id.civ_wallet_pwd_setting:
                UIHelper.showPayPwdSettingActivity(this);
                break;
            case R.id.civ_wallet_pay_setting:
                UIHelper.showPaySettingActivity(this);
                break;
            default:
                break;
        }
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("设置");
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
