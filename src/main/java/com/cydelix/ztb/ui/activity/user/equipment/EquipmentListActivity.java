/*
 * Shows the equipment rows of one category, whose id and display name come from the launching
 * intent, and lets the user select all or some rows and delete them on the server with one request
 * per row. initView builds the list and registers with EventBus, and initData reads the intent and
 * starts the POST load that fills the adapter. onDestroy unregisters. Each deletion, whether from
 * the delete button or from an EquipmentDeleteEvent, removes its row only after the server reports
 * success. When the list becomes empty the screen closes and posts DeleteAllEquipmentEvent. The
 * select-all icon is kept in step both by the button and by EquipmentSelectEvent.
 */
package com.cydelix.ztb.ui.activity.user.equipment;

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
import com.cydelix.ztb.ui.adapter.EquipmentListAdapter;
import com.cydelix.ztb.ui.model.EquipmentModel;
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

public class EquipmentListActivity extends BaseActivity {
    private RecyclerView mRvEquipmentList;
    private EquipmentListAdapter mEquipmentListAdapter = null;
    private boolean mShowDelete = false;
    private TextView tv_equipment_list_status;
    private TextView tv_equipment_list_delete;
    /**
     * Category id sent as type_id in the load request; it is null if the intent lacks the extra.
     */
    private String mType;
    private TitleBar titlebar;

    @Override
    public int initResource() {
        return R.layout.activity_equipment_list;
    }

    @Override
    public void initView() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        initTitleBar();

        mRvEquipmentList = (RecyclerView) findViewById(R.id.tv_multi_select);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvEquipmentList.setLayoutManager(linearLayoutManager);
        mEquipmentListAdapter = new EquipmentListAdapter(this);
        mRvEquipmentList.setAdapter(mEquipmentListAdapter);
        tv_equipment_list_status = (TextView) findViewById(R.id.tv_equipment_list_status);
        tv_equipment_list_delete = (TextView) findViewById(R.id.tv_equipment_list_delete);
        tv_equipment_list_status.setOnClickListener(this);
        tv_equipment_list_delete.setOnClickListener(this);
        // Must stay paired with the unregister in onDestroy; without this call the Subscribe
        // methods below never receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // With no intent nothing is requested and the list stays empty.
        if (null != intent) {
            String title = intent.getStringExtra("intent_equipment_category_name");
            if (!TextUtils.isEmpty(title)) {
                titlebar.setTitle(title);
            }
            mType = intent.getStringExtra("intent_equipment_category_id");
            getData();
        }
    }

    private void getData() {
        // When offline no request is sent and no message is shown, so the list keeps whatever it
        // already holds.
        if (isNetworkConnected()) {
            Map<String, String> params = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_EQUIPMENT_TYPE_LIST, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object response) {
                    hideWaitDialog();
                    Gson gson = new Gson();
                    // The response text is parsed as a JSON array of EquipmentModel, and the
                    // result is appended to the adapter rather than replacing its rows.
                    List<EquipmentModel> equipmentModels = gson.fromJson(response.toString(), new TypeToken<List<EquipmentModel>>() {
                    }.getType());
                    mEquipmentListAdapter.addEquipmentModelsList(equipmentModels);
                }

                @Override
                public void onFailed(String msg) {
                    hideWaitDialog();
                    Toaster.toast(msg);
                }
            });
        }
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        // uid and token are read from UserManager at the moment the request is built.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type_id", mType);
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_equipment_list_status:
                // Acts as a toggle. With 3 of 3 rows selected, a click clears all and shows the
                // empty check icon; with 1 of 3 or 0 of 3 it selects all. With an empty list 0
                // equals 0, so the clear branch runs.
                if (mEquipmentListAdapter.getSelectedItemCount() == mEquipmentListAdapter.getItemCount()) {
                    //标识全未选中
                    mEquipmentListAdapter.clearSelectedAllChanged();
                    ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked_noraml);
                } else {
                    //标识全选中
                    mEquipmentListAdapter.setSelectedAll();
                    ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked);
                }
                break;

            case R.id.tv_equipment_list_delete:
                List<Integer> selectedItems = mEquipmentListAdapter.getSelectedItems();
                // A null or empty selection only shows a toast and sends nothing.
                if (null != selectedItems && selectedItems.size() > 0) {

                    // The models are gathered before the selection is cleared, because the
                    // positions come from the selection and the later removal works on model
                    // objects.
                    List<EquipmentModel> equipmentModelList = new ArrayList<>();

                    for (int i = 0; i < mEquipmentListAdapter.getSelectedItemCount(); i++) {
                        int position = mEquipmentListAdapter.getSelectedItems().get(i);
                        EquipmentModel equipmentModel = mEquipmentListAdapter.getItem(position);
                        equipmentModelList.add(equipmentModel);
                    }

                    mEquipmentListAdapter.clearSelectedAll();
                    //执行删除: each row goes once the server confirms its deletion
                    for (EquipmentModel equipmentModel : equipmentModelList) {
                        // Each call opens its own wait dialog and request. The requests are
                        // independent, so some rows can be removed while others fail with a toast.
                        deleteEquipment(equipmentModel);
                    }
                } else {
                    Toaster.toast("您还没有选择设备哦");
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAll(Event.EquipmentSelectEvent selectEvent) {

        // Only the select-all icon changes here; the adapter's selection is not touched.
        if (selectEvent.isSelectAll) {
            ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked);
        } else {
            ResourceUtil.setTextViewDrawableLeft(tv_equipment_list_status, R.drawable.ic_checked_noraml);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void equipmentDeleteEvent(final Event.EquipmentDeleteEvent equipmentDeleteEvent) {
        // The delete is sent only when online and UserManager reports a logged-in user; otherwise
        // nothing is deleted.
        if (isNetworkConnected() && UserManager.getInstance().isLogin(true)) {
            deleteEquipment(equipmentDeleteEvent.equipmentModel);
        }
    }

    private void deleteEquipment(final EquipmentModel equipmentModel) {
        showWaitDialog("删除中...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("id", equipmentModel.getId());
        // The row's server id goes in "id", with the constant type "1", on the same endpoint that
        // MyEquipmentActivity uses for whole categories.
        params.put("type", "1");

        RequestManager.getInstance().startPostRequest(DamaiApi.API_DEL_TYPE, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                // Removal is by model object, so it still finds the right row after earlier
                // deletions have shifted positions.
                mEquipmentListAdapter.removeEquipmentModelsList(Collections.singletonList(equipmentModel));
                //确定当前是否删除了全部的设备
                if (mEquipmentListAdapter.getItemCount() == 0) {
                    finish();
                    // MyEquipmentActivity reloads its categories when it receives this event.
                    EventBus.getDefault().post(new Event.DeleteAllEquipmentEvent());
                }
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The back arrow closes the screen, and the white background and divider color set the bar's
     * look.
     */
    private void initTitleBar() {
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
