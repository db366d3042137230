/*
 * Wallet hub screen. Two item rows open the withdrawal-record and income/expenditure-detail
 * screens, and a text action in the title bar opens wallet settings, each through UIHelper. The
 * activity itself is the click listener for both rows, so onClick routes by view id. The rows are
 * looked up in initView before the listeners are attached.
 */
package com.cydelix.ztb.ui.activity.user.wallet;

import android.view.View;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.utils.UIHelper;

public class WalletActivity extends BaseActivity {
    private CustomLinearItemView civ_wallet_withdraw_records;
    private CustomLinearItemView civ_wallet_income_expenditure_details;

    @Override
    public int initResource() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initView() {
        initTitleBar();
        civ_wallet_withdraw_records = (CustomLinearItemView) findViewById(R.id.civ_wallet_withdraw_records);
        civ_wallet_income_expenditure_details = (CustomLinearItemView) findViewById(R.id.civ_wallet_income_expenditure_details);

        // Passing this works because the activity acts as a View.OnClickListener; both rows share
        // the one onClick below.
        civ_wallet_withdraw_records.setOnClickListener(this);
        civ_wallet_income_expenditure_details.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through to default and does nothing, so a new row needs its own case
        // here.
        switch (v.getId()) {
            case R.id.civ_wallet_income_expenditure_details:
                UIHelper.showPaymentDetailsActivity(this);
                break;
            case R.id.civ_wallet_withdraw_records:
                UIHelper.showWithdrawalRecordActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        // Unlike the sibling screens, the title comes from a string resource rather than a
        // literal.
        titlebar.setTitle(R.string.wallet);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        titlebar.addAction(new TitleBar.TextAction("设置") {
            @Override
            public void performAction(View view) {
                UIHelper.showWalletSettingActivity(WalletActivity.this);
            }
        });
    }
}
