/*
 * Lists the vehicles in one category, whose name and id come from intent extras, and deletes them
 * one at a time or in bulk. The category id is sent as type_id, together with uid and token, to
 * fetch the list. The status control toggles select-all and its check icon. The delete control
 * copies the selected models, clears the selection and sends one delete request per model. Each
 * confirmed delete removes that model's row; when the list becomes empty, the screen finishes and
 * posts DeleteAllVehicleEvent so the category screen reloads. The activity is itself the click
 * listener and is on the default EventBus until onDestroy.
 */
package com.cydelix.ztb.ui.activity.user.vehicle;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.VehicleListAdapter;
import com.cydelix.ztb.ui.model.VehicleModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 简述：具体车辆列表
 */
public class VehicleListActivity extends BaseActivity {

    private RecyclerView mRvVehicleList;
    private VehicleListAdapter mVehicleListAdapter;
    private TitleBar titlebar;
    private boolean mShowDelete = false;
    /**
     * Category id from the intent, sent as type_id; it is null if the extra was missing.
     */
    private String mType;
    private TextView tv_equipment_list_status;

    private TextView tv_equipment_list_delete;

    @Override
    public int initResource() {
        return R.layout.activity_equipment_list;
    }

    @Override
    public void initView() {

        // The title bar is looked up before initTitleBar runs, because that method uses the field
        // directly.
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        initTitleBar();
        mRvVehicleList = (RecyclerView) findViewById(R.id.tv_multi_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvVehicleList.setLayoutManager(linearLayoutManager);
        mVehicleListAdapter = new VehicleListAdapter(this);
        mRvVehicleList.setAdapter(mVehicleListAdapter);
        tv_equipment_list_status = (TextView) findViewById(R.id.tv_equipment_list_status);
        tv_equipment_list_delete = (TextView) findViewById(R.id.tv_equipment_list_delete);
        // Both controls route to this activity's onClick, which tells them apart by view id.
        tv_equipment_list_status.setOnClickListener(this);
        tv_equipment_list_delete.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        // Without an intent, nothing is loaded and the title is left as the layout set it.
        if (intent != null) {
            String title = intent.getStringExtra("intent_vehicle_category_name");
            if (!TextUtils.isEmpty(title)) {
                titlebar.setTitle(title);
            }
            mType = intent.getStringExtra("intent_vehicle_category_id");
            getData();
        }
    }

    /**
     * @note 请求网络
     */
    private void getData() {

        // Offline, the method returns without any message and the list stays empty.
        if(!isNetworkConnected()){
            return;
        }
        Map<String, String> requestParams = params();
        RequestManager.getInstance().startPostRequest(DamaiApi.API_CAR_TYPE_LIST, requestParams, new ResponseDataListener() {
            @Override
            public void onSuccess(Object jsonObject) {
                hideWaitDialog();
                Gson gson = new Gson();
                List<VehicleModel> vehicleModels = gson.fromJson(jsonObject.toString(),
                        new TypeToken<List<VehicleModel>>() {
                        }.getType());
                // The parsed models are handed to the adapter; initData is the only caller, so
                // this runs once per screen.
                mVehicleListAdapter.addVehicleModelsList(vehicleModels);
            }

            @Override
            public void onFailed(String respMsg) {
                hideWaitDialog();
                Toaster.toast(respMsg);
            }
        });

    }

    /**
     * @note 请求参数
     */
    private Map<String, String> params() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type_id", mType);

        return params;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_equipment_list_status:
                // A full selection is cleared; anything less selects all. For example, with 3 rows
                // and 2 selected, a tap selects all and shows the checked icon, while 3 of 3
                // clears them and shows the unchecked one.
                if (mVehicleListAdapter.getSelectedItemCount() == mVehicleListAdapter.getItemCount()) {
                    mVehicleListAdapter.clearSelectedAllChanged();
                    ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked_noraml);
                } else {
                    mVehicleListAdapter.setSelectedAll();
                    ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked);
                }
                break;
            case R.id.tv_equipment_list_delete:
                List<Integer> selectedItems = mVehicleListAdapter.getSelectedItems();
                if (selectedItems != null && selectedItems.size() > 0) {
                    List<VehicleModel> vehicleModelList = new ArrayList<>();
                    // Selected positions are turned into models before anything changes. For
                    // example, selections {0, 2} yield the models at rows 0 and 2.
                    for (int i = 0; i < mVehicleListAdapter.getSelectedItemCount(); i++) {
                        int position = mVehicleListAdapter.getSelectedItems().get(i);
                        vehicleModelList.add(mVehicleListAdapter.getItem(position));
                    }
                    // The selection is cleared only after the models are copied, since clearing it
                    // discards the positions the loop read.
                    mVehicleListAdapter.clearSelectedAll();
                    // Rows are removed by model rather than by position, so earlier removals
                    // shifting the indices cannot hit the wrong row. Each row is removed once the
                    // server confirms its deletion.
                    for (VehicleModel vehicleModel : vehicleModelList) {
                        deleteVehicle(vehicleModel);
                    }

                } else {
                    // Nothing is selected, so the user is prompted and no request is sent.
                    Toaster.toast("您还没有选择车辆哦");
                }
                break;
            default:
                break;
        }

    }

    /**
     * @param selectEvent
     * @note 全选按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAll(Event.EquipmentSelectEvent selectEvent) {
        // Keeps the select-all icon matched to the isSelectAll flag the event carries.
        if (selectEvent.isSelectAll) {
            ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked);
        } else {
            ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked_noraml);
        }
    }

    /**
     * @param vehicleDeleteEvent
     * @note 删除车辆
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vehicleDeleteEvent(Event.VehicleDeleteEvent vehicleDeleteEvent) {
        // The single-row delete returns silently when offline or not logged in.
        if (!isNetworkConnected()) {
            return;
        }
        if (!UserManager.getInstance().isLogin(true)) {
            return;
        }
        deleteVehicle(vehicleDeleteEvent.vehicleModel);
    }

    /**
     * Each call sends its own request, so a bulk delete of n rows issues n independent requests,
     * and each one updates the list on its own.
     */
    private void deleteVehicle(final VehicleModel vehicleModel) {
        showWaitDialog("删除中...");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // The vehicle is identified by id on the same endpoint the category screen uses with
        // type_id.
        params.put("id", vehicleModel.getId());
        params.put("type", "");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_DEL_TYPE, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object jsonObject) throws JSONException {
                hideWaitDialog();
                // The row is removed only after the server confirms.
                mVehicleListAdapter.removeVehicleModelsList(Collections.singletonList(vehicleModel));
                // For example, with two rows both deleted, the second confirmation leaves zero
                // rows, so the screen closes and the category screen reloads.
                if (mVehicleListAdapter.getItemCount() == 0) {
                    VehicleListActivity.this.finish();
                    EventBus.getDefault().post(new Event.DeleteAllVehicleEvent());
                }
            }

            @Override
            public void onFailed(String respMsg) {
                // On failure the row stays in the list, so the user can select it and try again.
                hideWaitDialog();
                Toaster.toast(respMsg);
            }
        });

    }

    /**
     * @note 取消注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the title bar a white background, a divider and a back arrow that finishes the screen;
     * no action icons are added.
     */
    private void initTitleBar() {
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
