/*
 * Shows a grid of nine publish categories, each an icon with a label. Tapping a cell opens the
 * matching publish screen through UIHelper; positions 3 to 7 share one service screen and pass it
 * an integer code and the label. The activity listens on EventBus from initView to onDestroy, and
 * any save-draft event closes it.
 */
package com.cydelix.ztb.ui.activity.index;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.adapter.CommonPublishChooseAdapter;
import com.cydelix.ztb.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishInfoActivity extends BaseActivity {

    private TitleBar titlebar;
    /**
     * 发布信息列表
     */
    private GridView gv_publish_type_choose;

    @Override
    public int initResource() {
        return R.layout.activity_publish;
    }

    @Override
    public void initView() {
        initTitleBar();
        // Registration is paired with the unregister in onDestroy; a save-draft event posted
        // before this call does not reach the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        gv_publish_type_choose = (GridView) findViewById(R.id.gv_publish_type_choose);

        // The icon array and the label array are matched by index, so both must keep the same
        // order and length. The positions in the click switch rely on this order.
        gv_publish_type_choose.setAdapter(new CommonPublishChooseAdapter(this,
                new int[]{R.drawable.ic_publish_used_vehicle, R.drawable.ic_publish_used_vessel,
                        R.drawable.ic_publish_used_machinery_equipment, R.drawable.ic_publish_snack,
                        R.drawable.ic_publish_cleaning, R.drawable.ic_publish_legal_consulting,
                        R.drawable.ic_publish_insurance, R.drawable.ic_publish_maintenance,
                        R.drawable.ic_publish_recycle}
                , new String[]{"二手车辆", "二手船舶", "二手机械", "快餐", "保洁", "法律咨询", "保险", "维修", "循环利用产品"}));
        gv_publish_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the grid index, 0 to 8. Any other value matches no case and does
                // nothing.
                switch (position) {
                    case 0:
                        //二手车辆
                        UIHelper.showPublishUsedVehicleActivity(PublishInfoActivity.this, "");
                        break;
                    case 1:
                        //二手船舶
                        UIHelper.showPublishUsedVesselActivity(PublishInfoActivity.this, "");
                        break;
                    case 2:
                        //二手机械
                        UIHelper.showPublishUsedMachineryEquipmentActivity(PublishInfoActivity.this, "");
                        break;
                    case 3:
                        //快餐
                        UIHelper.showPublishServiceActivity(PublishInfoActivity.this,
                                11, "快餐", "");
                        break;
                    case 4:
                        //保洁
                        UIHelper.showPublishServiceActivity(PublishInfoActivity.this,
                                12, "保洁", "");
                        break;
                    case 5:
                        //法律咨询
                        UIHelper.showPublishServiceActivity(PublishInfoActivity.this,
                                13, "法律咨询", "");
                        break;
                    case 6:
                        //保险
                        UIHelper.showPublishServiceActivity(PublishInfoActivity.this,
                                14, "保险", "");
                        break;
                    case 7:
                        //维修
                        UIHelper.showPublishServiceActivity(PublishInfoActivity.this,
                                15, "维修", "");
                        break;
                    case 8:
                        //循环利用产品
                        UIHelper.showPublishRecycleActivity(PublishInfoActivity.this, "");
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent event) {
        // Unlike MyPublishActivity, this handler does not check isPublish, so every save-draft
        // event closes this screen.
        finish();
    }


    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("发布信息");
        // The back arrow closes the activity.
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
