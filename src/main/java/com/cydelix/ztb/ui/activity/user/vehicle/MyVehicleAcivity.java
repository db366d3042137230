/*
 * Shows the user's vehicle categories in a swipeable list, which is loaded by a POST carrying the
 * stored uid and token, and it reacts to bus events posted elsewhere. The launching intent's
 * "my_vehicle_type" extra chooses the mode: with 2, a tapped category is returned to the caller as
 * the activity result; with 1, it opens that category's vehicle list. Add and delete-all events
 * reload the list and replace its rows. A delete-type event asks the server to drop one category
 * and removes its row once the server succeeds. The activity stays registered on the default
 * EventBus from initView until onDestroy.
 */
package com.cydelix.ztb.ui.activity.user.vehicle;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.VehicleSwipeAdapter;
import com.cydelix.ztb.ui.callback.ItemTouchHelperCallback;
import com.cydelix.ztb.ui.model.VehicleModel;
import com.cydelix.ztb.ui.model.VehicleTypeModel;
import com.cydelix.ztb.ui.widget.WRecyclerView;
import com.cydelix.ztb.ui.widget.itemtouchhelperextension.ItemTouchHelperExtension;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 简述：车辆类别
 */
public class MyVehicleAcivity extends BaseActivity {

    /**
     * Rows from the latest successful load; it is rebuilt on every success, so it never holds rows
     * from earlier responses.
     */
    private List<DisplayableItem> mModules;
    private WRecyclerView mWRecyclerView;
    private VehicleSwipeAdapter mVehicleSwipeAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private TitleBar titlebar;
    /**
     * Stays -1 when the extra is absent, and then a category tap matches neither branch and does
     * nothing.
     */
    private int mType; // 1 管理， 2，从品牌页面进来的，意味着你需要选择一个车辆类别。
    /**
     * Starts false so the first load appends to the empty adapter; the add and delete-all events
     * set it so later loads clear the adapter first, and nothing sets it back.
     */
    private boolean isRefresh = false;

    // 如果采取左右滑动，下面的属性是必须的。
    public ItemTouchHelperExtension mItemTouchHelper;
    public ItemTouchHelperExtension.Callback mCallback;

    @Override
    public int initResource() {
        return R.layout.activity_my_vehicle;
    }

    /**
     * Builds the list and its swipe support, then registers for bus events, so the subscribers
     * below can fire from here on.
     */
    @Override
    public void initView() {
        initTitleBar();
        mWRecyclerView = (WRecyclerView) findViewById(R.id.rv_vehicle_category);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mWRecyclerView.setLayoutManager(mLinearLayoutManager);
        mWRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mVehicleSwipeAdapter = new VehicleSwipeAdapter(this);
        mWRecyclerView.setAdapter(mVehicleSwipeAdapter);
        // The callback drives the swipe behaviour, and the helper only handles gestures once it is
        // attached to this RecyclerView.
        mCallback = new ItemTouchHelperCallback();
        mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
        mItemTouchHelper.attachToRecyclerView(mWRecyclerView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        mType = getIntent().getIntExtra("my_vehicle_type", -1);
        titlebar.setTitle("我的车辆");
        // The title defaults to the management wording and switches only in picking mode.
        if (mType == 2) {
            titlebar.setTitle("选择车辆");
        }
        getData();

    }

    /**
     * @note 获取车辆类别列表
     */
    private void getData() {

        // When offline, the refresh indicator is stopped so it does not keep spinning, and no
        // request is sent.
        if (!isNetworkConnected()) {

            mWRecyclerView.refreshComplete();
            return;
        }
        Map<String, String> requestParams = params();
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_CAR_TYPE_LIST, requestParams, new ResponseDataListener() {
            @Override
            public void onSuccess(Object jsonObject) {

                hideWaitDialog();
                mModules = new ArrayList<DisplayableItem>();
                Gson gson = new Gson();
                // The TypeToken makes Gson build VehicleTypeModel objects for each array element
                // instead of generic maps.
                List<DisplayableItem> infoListModelList = gson.fromJson(jsonObject.toString(),
                        new TypeToken<List<VehicleTypeModel>>() {
                        }.getType());
                mModules.addAll(infoListModelList);
                // On a reload the old rows are removed before the new ones are added; without
                // this, each add or delete-all event would duplicate the whole list.
                if (isRefresh) {
                    mVehicleSwipeAdapter.removeAll();
                }
                mVehicleSwipeAdapter.addAll(mModules);
            }

            @Override
            public void onFailed(String respMsg) {
                // On failure the server's message is shown and the list keeps whatever rows it
                // already had.
                hideWaitDialog();
                Toaster.toast(respMsg);
            }
        });

    }

    /**
     * @note 请求参数
     */
    private Map<String, String> params() {

        // Only uid and token are sent, so one request returns the user's whole category list.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());

        return params;
    }

    /**
     * @param vehicleTypeClickEvent
     * @note 选择车辆
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vehicleTypeClickEvent(Event.VehicleTypeClickEvent vehicleTypeClickEvent) {

        // Picking mode: the category's cars go in the result as "vehicle_models" and its type as
        // "vehicle_type", then the screen closes.
        if (mType == 2) {
            List<VehicleModel> vehicleModels = vehicleTypeClickEvent.vehicleTypeModel.getCar();
            Intent intent = new Intent();
            // The cast selects the Serializable overload of putExtra for the list.
            intent.putExtra("vehicle_models", (Serializable) vehicleModels);
            intent.putExtra("vehicle_type", vehicleTypeClickEvent.vehicleTypeModel.getType());
            setResult(RESULT_OK, intent);
            finish();
        } else if (mType == 1) {
            // Management mode opens the vehicle list with the category's type and type id; this
            // screen stays open underneath.
            UIHelper.showVehicleListActivity(this, vehicleTypeClickEvent.vehicleTypeModel.getType(), vehicleTypeClickEvent.vehicleTypeModel.getType_id());
        }
    }

    /**
     * @param event
     * @note 添加车辆类别
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addVehicleEvent(Event.AddVehicleEvent event) {
        // Marks the next load as a replacement, then refetches the full list.
        isRefresh = true;
        getData();
    }

    /**
     * VehicleListActivity posts this after deleting a category's last vehicle; the list is
     * reloaded with replacement so the emptied category's row reflects the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAllVehicle(Event.DeleteAllVehicleEvent deleteAllVehicleEvent) {
        isRefresh = true;
        getData();
    }

    /**
     * @param deleteVehicleTypeEvent
     * @note 删除车辆类别
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteVehicleType(Event.DeleteVehicleTypeEvent deleteVehicleTypeEvent) {
        // Offline or logged-out cases return silently, before the wait dialog is shown.
        if (!isNetworkConnected()) {
            return;
        }
        if (!UserManager.getInstance().isLogin(true)) {
            return;
        }
        showWaitDialog("删除中...");
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // The category is identified by type_id, and type is sent empty.
        params.put("type_id", deleteVehicleTypeEvent.vehicleTypeModel.getType_id());
        params.put("type", "");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_DEL_TYPE, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object jsonObject) throws JSONException {
                hideWaitDialog();
                // The row is removed by the position carried in the event, and only after the
                // server reports success.
                mVehicleSwipeAdapter.remove(deleteVehicleTypeEvent.position);
            }

            @Override
            public void onFailed(String respMsg) {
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

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        // The add icon opens the add-category screen; this list is refetched only when an
        // AddVehicleEvent arrives.
        TitleBar.ImageAction saveAction = new TitleBar.ImageAction(R.drawable.ic_my_vehicle_equipment_add) {
            @Override
            public void performAction(View view) {
                UIHelper.showAddVehicleCategoryNewActivity(MyVehicleAcivity.this);
            }
        };
        titlebar.addAction(saveAction);
    }
}
