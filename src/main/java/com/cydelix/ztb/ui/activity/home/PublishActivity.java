/*
 * Shows a grid of nine publish categories and opens the matching publish screen for the tapped
 * cell. initView sets up the title bar and registers the activity with EventBus, and initData
 * fills the grid and attaches the click handler. The click switch depends on the grid order:
 * position i in both adapter arrays is the same category. The recruitment cell is open only to
 * logged-in users whose user type is 2. The screen closes itself when a MyPublsihSaveDraftEvent
 * arrives, and it unregisters from EventBus in onDestroy.
 */
package com.cydelix.ztb.ui.activity.home;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.CommonPublishChooseAdapter;
import com.cydelix.ztb.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 选择发布的类别
 */
public class PublishActivity extends BaseActivity {

    private GridView gv_publish_type_choose;
    private TitleBar titlebar;

    @Override
    public int initResource() {
        return R.layout.activity_publish;
    }

    @Override
    public void initView() {
        initTitleBar();
        // Registration here is balanced by the unregister call in onDestroy; dropping either side
        // leaves the activity subscribed or never subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        gv_publish_type_choose = (GridView) findViewById(R.id.gv_publish_type_choose);

        // Both arrays must keep the same length and order, because the click position indexes them
        // both. For example, position 1 is the backfill icon with the label "消纳(回填)点", and it
        // opens the discharge/backfill screen with type 2.
        gv_publish_type_choose.setAdapter(new CommonPublishChooseAdapter(this,
                new int[]{R.drawable.ic_publish_type_discharge, R.drawable.ic_publish_type_backfill,
                        R.drawable.ic_publish_type_wharf, R.drawable.ic_publish_type_muck_use,
                        R.drawable.ic_publish_type_vessel, R.drawable.ic_publish_type_industry_vehicle,
                        R.drawable.ic_publish_type_machinery_equipment, R.drawable.ic_publish_type_industry_service,
                        R.drawable.ic_publish_type_employment},
                new String[]{"渣土工程", "消纳(回填)点", "码头", "渣土利用", "船舶出租",
                        "车辆出租", "机械出租", "行业服务", "招聘"}));

        gv_publish_type_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //0工程，1消纳，2码头，3渣土，4船舶，5车辆，6机械，7行业，8招聘
                switch (position){
                    case 0:
                        // Positions 0 and 1 open the same screen and differ only in the type
                        // number, 1 or 2.
                        UIHelper.showPublishDischargeOrBackfillActivity(PublishActivity.this,1,"");
                        break;
                    case 1:
                        UIHelper.showPublishDischargeOrBackfillActivity(PublishActivity.this,2,"");
                        break;
                    case 2:
                        UIHelper.showPublishWharfActivity(PublishActivity.this,"");
                        break;
                    case 3:
                        UIHelper.showPublishMuckUseActivity(PublishActivity.this,"");
                        break;
                    case 4:
                        UIHelper.showPublishVesselActivity(PublishActivity.this,"");
                        break;
                    case 5:
                        UIHelper.showPublishVehicleActivity(PublishActivity.this,"");
                        break;
                    case 6:
                        UIHelper.showPublishMachineryEquipmentActivity(PublishActivity.this,"");
                        break;
                    case 7:
                        UIHelper.showPublishInfoActivity(PublishActivity.this);
                        break;
                    case 8:
                        // When isLogin returns false nothing else happens here. A logged-in user
                        // of any type other than 2 gets a toast asking them to become an
                        // enterprise user instead.
                        if (UserManager.getInstance().isLogin(true)) {
                            if(UserManager.getInstance().getUserType() == 2)
                                UIHelper.showPublishRecruitActivity(PublishActivity.this);
                            else
                                Toaster.toast("请先申请为企业用户");
                        }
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

    /**
     * Runs on the main thread, so finish() is called from the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent myPublsihSaveDraftEvent) {
        finish();
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("选择发布类别");
        // The left title bar button simply closes this screen.
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishActivity.this.finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }
}
