/*
 * Menu screen with two entries, one opening the vehicle list and one the equipment list. initView
 * sets up the title bar and makes the activity itself the click listener on both items, and
 * onClick dispatches on the view id, passing 1 to each UIHelper call.
 */
package com.cydelix.ztb.ui.activity.user;

import android.view.View;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.utils.UIHelper;

/**
* @Description 我的车辆/设备
*/
public class MyVehicleEquipmentActivity extends BaseActivity {

    private CustomLinearItemView civ_vehicle;
    private CustomLinearItemView civ_equipment;

    @Override
    public int initResource() {
        return R.layout.activity_my_vehicle_equipment;
    }

    @Override
    public void initView() {
        initTitleBar();
        civ_vehicle = (CustomLinearItemView) findViewById(R.id.civ_vehicle);
        civ_equipment = (CustomLinearItemView) findViewById(R.id.civ_equipment);

        // Passing this requires the activity, through BaseActivity, to be a View.OnClickListener;
        // the clicks arrive in onClick below.
        civ_vehicle.setOnClickListener(this);
        civ_equipment.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // An id matching neither case falls through and does nothing.
        switch (v.getId()) {
            case R.id.civ_vehicle:
                UIHelper.showMyVehicleAcivity(this,1);
                break;
            case R.id.civ_equipment:
                UIHelper.showMyEquipmentActivity(this,1);
                break;
        }

    }



    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setTitle("我的车辆/设备");
        // The back arrow simply finishes this screen.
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
