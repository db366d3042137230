/*
 * Personal center screen for a business account: a list of entries for phone binding, my
 * recruitment, password change, favourites and vehicles/equipment, each opening another screen
 * through UIHelper. initView wires every entry to this activity's onClick and shows the stored
 * phone number in the phone entry's right area, and initData builds the title bar. onClick
 * dispatches on the clicked view's id.
 */
package com.cydelix.ztb.ui.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.UIHelper;

/**
* @Description 个人中心
*/
public class PersonalCenterBusinessActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private CustomLinearItemView mCivBindPhone;
    private CustomLinearItemView mCivMyJobInvite;
    private CustomLinearItemView mCivChangePwd;
    private CustomLinearItemView mCivCollect;
    private CustomLinearItemView mCivCarDevice;

    @Override
    public int initResource() {
        return R.layout.activity_personal_center_business;
    }

    @Override
    public void initView() {
        mCivBindPhone = (CustomLinearItemView) findViewById(R.id.civ_bind_phone);
        mCivMyJobInvite = (CustomLinearItemView) findViewById(R.id.civ_my_job_invite);
        mCivChangePwd = (CustomLinearItemView) findViewById(R.id.civ_change_password);
        mCivCollect = (CustomLinearItemView) findViewById(R.id.civ_collect);
        mCivCarDevice = (CustomLinearItemView) findViewById(R.id.civ_car_device);

        mCivBindPhone.setOnClickListener(this);
        mCivMyJobInvite.setOnClickListener(this);
        mCivChangePwd.setOnClickListener(this);
        mCivCollect.setOnClickListener(this);
        mCivCarDevice.setOnClickListener(this);
        // Phone text is read from UserManager when the views are created and placed in the
        // bind-phone entry's right-hand area.
        TextView bindPhone = getTextView();
        String phone = UserManager.getInstance().getPhone();
        // TextUtils.isEmpty treats both null and an empty string as no phone, so either shows
        // "未绑定".
        if (TextUtils.isEmpty(phone)) {
            phone = "未绑定";
        }
        bindPhone.setText(phone);
        mCivBindPhone.addRightAreaView(bindPhone);
    }

    @Override
    public void initData() {
        initTitleBar();
    }

    @Override
    public void onClick(View v) {
        // Both the bind-phone and change-password screens are opened with argument 2;
        // vehicles/equipment gets 1.
        switch (v.getId()) {
            case R.id.civ_bind_phone:
                UIHelper.showBindPhoneActivity(this, 2);
                break;
            case R.id.civ_my_job_invite:
                UIHelper.showMyEmploymentActivity(this);
                break;
            case R.id.civ_change_password:
                UIHelper.showForgetPwdActivity(this, 2);
                break;
            case R.id.civ_collect:
                UIHelper.showCollectActivity(this);
                break;
            case R.id.civ_car_device:
                UIHelper.showMyVehicleEquipmentActivity(this,1);
                break;
        }
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // Title text comes from a string resource rather than a literal, unlike the other screens
        // here.
        mTitleBar.setTitle(R.string.usercenter);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
    }
}
