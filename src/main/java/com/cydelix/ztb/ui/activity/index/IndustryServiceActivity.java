/*
 * Presents the industry-service menu. Each service row or text entry goes through the single
 * onClick switch, which opens a service info list with a fixed numeric type id. The two item rows
 * open the job page and, for a logged-in user of type 2, the resume page. The activity registers
 * with the default EventBus in initView and unregisters in onDestroy; while registered, a
 * MyPublsihSaveDraftEvent closes it. The title bar offers back and a publish action.
 */
package com.cydelix.ztb.ui.activity.index;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndustryServiceActivity extends BaseActivity {
    private LinearLayout ll_machinery_equipment;
    private LinearLayout ll_used_vessel;
    private LinearLayout ll_repair;
    private LinearLayout ll_used_vehicle;
    private TitleBar titlebar;

    @Override
    public int initResource() {
        return R.layout.activity_industry_service;
    }

    @Override
    public void initView() {
        initTitleBar();
        CustomLinearItemView civ_looking_for_job = (CustomLinearItemView) findViewById(R.id.civ_looking_for_job);
        final CustomLinearItemView civ_view_resume = (CustomLinearItemView) findViewById(R.id.civ_view_resume);
        // Two separate TextViews are needed because an Android view can have only one parent, so
        // one instance cannot be added to both rows.
        final TextView viewResumeText = getTextView();
        final TextView lookingForJobText = getTextView();
        viewResumeText.setText("查看全部");
        lookingForJobText.setText("查看全部");
        civ_view_resume.addRightAreaView(viewResumeText);
        civ_looking_for_job.addRightAreaView(lookingForJobText);
        civ_view_resume.setOnClickListener(this);
        civ_looking_for_job.setOnClickListener(this);
        final LinearLayout ll_service = (LinearLayout) findViewById(R.id.ll_service);
        // Only direct TextView children of ll_service get the listener. Any child whose id is not
        // one of the tv_service_ cases falls through the switch and does nothing.
        for (int i = 0; i < ll_service.getChildCount(); i++) {
            View view = ll_service.getChildAt(i);
            if (view instanceof TextView) {
                view.setOnClickListener(this);
            }
        }
        ll_machinery_equipment = (LinearLayout) findViewById(R.id.ll_machinery_equipment);
        ll_machinery_equipment.setOnClickListener(this);
        ll_used_vessel = (LinearLayout) findViewById(R.id.ll_used_vessel);
        ll_used_vessel.setOnClickListener(this);
        ll_repair = (LinearLayout) findViewById(R.id.ll_repair);
        ll_repair.setOnClickListener(this);
        ll_used_vehicle = (LinearLayout) findViewById(R.id.ll_used_vehicle);
        ll_used_vehicle.setOnClickListener(this);
        // This registration is paired with unregister in onDestroy, so the bus stops delivering to
        // this activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {

    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle(ResourceUtil.getString(R.string.search_industry_service));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //左侧返回按钮
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(getResources().getColor(R.color.colorAccent));
        titlebar.addAction(new TitleBar.TextAction("我要发布") {
            @Override
            public void performAction(View view) {
                UIHelper.showPublishInfoActivity(IndustryServiceActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //二手车
            case R.id.ll_used_vehicle:
                UIHelper.showServiceInfoListActivity(this, 8, "", false);
                break;
            //二手船
            case R.id.ll_used_vessel:
                UIHelper.showServiceInfoListActivity(this, 10, "", false);
                break;
            //二手机械设备
            case R.id.ll_machinery_equipment:
                UIHelper.showServiceInfoListActivity(this, 9, "", false);
                break;
            //维修保养
            case R.id.ll_repair:
                UIHelper.showServiceInfoListActivity(this, 15, "", false);
                break;
            //工作餐
            case R.id.tv_service_snack:
                UIHelper.showServiceInfoListActivity(this, 11, "", false);
                break;
            //清洗地池
            case R.id.tv_service_cleaning:
                UIHelper.showServiceInfoListActivity(this, 12, "", false);
                break;
            //法律咨询
            case R.id.tv_service_legal_consulting:
                UIHelper.showServiceInfoListActivity(this, 13, "", false);
                break;
            //保险服务
            case R.id.tv_service_insurance:
                UIHelper.showServiceInfoListActivity(this, 14, "", false);
                break;
            //废品回收
            case R.id.tv_service_recycle:
                UIHelper.showServiceInfoListActivity(this, 16, "", false);
                break;
            case R.id.civ_looking_for_job:
                UIHelper.showEmploymentActivity(this);
                break;
            case R.id.civ_view_resume:
                // The resume page needs isLogin(true) to pass, and then only user type 2 may open
                // it; any other type gets a toast saying only enterprise users have this
                // permission.
                if (UserManager.getInstance().isLogin(true)) {
                    if (UserManager.getInstance().getUserType() == 2) {
                        //查询简历
                        UIHelper.showResumeActivity(IndustryServiceActivity.this);
                    } else {
                        Toaster.toast("企业用户才有此权限");
                    }
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and finishes this screen whenever a MyPublsihSaveDraftEvent is
     * posted while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent myPublsihSaveDraftEvent) {
        finish();

    }
}
