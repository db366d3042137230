/*
 * Lists the user's equipment categories and acts on a tapped category according to the integer
 * extra "my_equipment_type". In mode 2 it returns that category's machines to the caller; in mode
 * 1 it opens EquipmentListActivity for it. The categories come from a POST request and replace the
 * adapter contents on every load, and add and delete-all events start a reload. A category is
 * deleted through DeleteEquipmentTypeEvent, which carries the model and its adapter position, and
 * the row at that position goes once the server accepts. Swipe gestures come from an
 * ItemTouchHelperExtension attached to the list, and EventBus registration in initView is paired
 * with unregistration in onDestroy.
 */
package com.cydelix.ztb.ui.activity.user.equipment;

import android.app.Activity;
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
import com.cydelix.ztb.ui.adapter.EquipmentSwipeAdapter;
import com.cydelix.ztb.ui.callback.ItemTouchHelperCallback;
import com.cydelix.ztb.ui.model.EquipmentModel;
import com.cydelix.ztb.ui.model.EquipmentTypeModel;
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

public class MyEquipmentActivity extends BaseActivity {

    private WRecyclerView mWRecyclerView;
    private List<DisplayableItem> mModules;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 2 means pick a category and return its machines, 1 means open its list, and the default -1
     * makes a tap do nothing.
     */
    private int mType;
    private EquipmentSwipeAdapter mEquipmentAdapter;
    public ItemTouchHelperExtension mItemTouchHelper;
    public ItemTouchHelperExtension.Callback mCallback;
    private TitleBar titlebar;

    @Override
    public int initResource() {
        return R.layout.activity_my_equipment;
    }

    @Override
    public void initView() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        initTitleBar();

        mWRecyclerView = (WRecyclerView) findViewById(R.id.rv_equipment_category);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mWRecyclerView.setLayoutManager(mLinearLayoutManager);
        mWRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mEquipmentAdapter = new EquipmentSwipeAdapter(this);
        mWRecyclerView.setAdapter(mEquipmentAdapter);
        // The callback decides swipe behaviour, and the helper attached to the recycler view
        // applies it to the rows.
        mCallback = new ItemTouchHelperCallback();
        mItemTouchHelper = new ItemTouchHelperExtension(mCallback);
        mItemTouchHelper.attachToRecyclerView(mWRecyclerView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        mType = getIntent().getIntExtra("my_equipment_type", -1);
        // The default title is set first, then replaced in selection mode.
        titlebar.setTitle("我的设备");
        if (mType == 2) {
            titlebar.setTitle("选择设备");
        }
        getData();
    }

    private void getData() {
        if (isNetworkConnected()) {
            Map<String, String> params = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_EQUIPMENT_TYPE_LIST, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object response) {
                    hideWaitDialog();
                    // Gson reads the response as a list of EquipmentTypeModel, and each category
                    // carries its own machines, read later through getMachine.
                    mModules = new ArrayList<DisplayableItem>();
                    Gson gson = new Gson();

                    List<DisplayableItem> infoListModelList = gson.fromJson(response.toString(),
                            new TypeToken<List<EquipmentTypeModel>>() {
                            }.getType());
                    mModules.addAll(infoListModelList);
                    // Clearing before adding makes every reload replace the rows, so a reload
                    // after an event does not duplicate categories.
                    mEquipmentAdapter.removeAll();
                    mEquipmentAdapter.addAll(mModules);
                }

                @Override
                public void onFailed(String msg) {
                    hideWaitDialog();
                    Toaster.toast(msg);
                }
            });
        } else {
            // Offline, the refresh indicator is ended so it does not keep spinning.
            mWRecyclerView.refreshComplete();
        }
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        // No type_id is sent, unlike the per-category list request.
        params.put("token", UserManager.getInstance().getToken());
        return params;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void equipmentTypeClickEvent(Event.EquipmentTypeClickEvent equipmentTypeClickEvent) {
        if (mType == 2) {
            // The cast to Serializable needs the list returned by getMachine to be Serializable at
            // runtime. The list is returned under "equipment_models" with RESULT_OK, and the
            // screen then closes.
            List<EquipmentModel> equipmentModels = equipmentTypeClickEvent.equipmentTypeModel.getMachine();

            Intent intent = new Intent();
            intent.putExtra("equipment_models", (Serializable) equipmentModels);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (mType == 1) {
            //跳转设备列表
            UIHelper.showEquipmentListActivity(this, equipmentTypeClickEvent.equipmentTypeModel.getName(),
                    equipmentTypeClickEvent.equipmentTypeModel.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addEquipmentEvent(Event.AddEquipmentEvent addEquipmentEvent) {
        // Fires after a category or device is added, and reloads the whole list.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAllEquipment(Event.DeleteAllEquipmentEvent deleteAllEquipmentEvent) {
        // EquipmentListActivity posts this after deleting its last row, so the category list is
        // fetched again.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEquipmentType(final Event.DeleteEquipmentTypeEvent deleteEquipmentTypeEvent) {
        // Runs only online and with a logged-in user; otherwise the event is ignored.
        if (isNetworkConnected() && UserManager.getInstance().isLogin(true)) {
            showWaitDialog("删除中...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", UserManager.getInstance().getUid());
            params.put("token", UserManager.getInstance().getToken());
            // The category id is sent as type_id, where a single-device delete sends "id", both on
            // API_DEL_TYPE with type "1".
            params.put("type_id", deleteEquipmentTypeEvent.equipmentTypeModel.getId());
            params.put("type", "1");
            //删除大类
            RequestManager.getInstance().startPostRequest(DamaiApi.API_DEL_TYPE, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object response) throws JSONException {
                    hideWaitDialog();
                    // The row is removed by the position the event carried, without reloading from
                    // the server.
                    mEquipmentAdapter.remove(deleteEquipmentTypeEvent.position);
                }


                @Override
                public void onFailed(String msg) {
                    hideWaitDialog();
                    Toaster.toast(msg);
                }
            });
        }
    }

    private void initTitleBar() {
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        // The add icon opens the add-category screen.
        titlebar.addAction(new TitleBar.ImageAction(R.drawable.ic_my_vehicle_equipment_add) {

            @Override
            public void performAction(View view) {
                UIHelper.showAddEquipmentCategoryNewActivity(MyEquipmentActivity.this);
            }
        });
    }
}
