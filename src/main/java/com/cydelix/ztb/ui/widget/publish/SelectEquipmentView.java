/*
 * Shows a required "select equipment" row on a publish form and turns the chosen machines into a
 * "machine_id" request value. A tap on the row opens the equipment picker; onActivityResult takes
 * the returned EquipmentModel list and shows its size as the count. For drafts, setViewInfo stores
 * a comma-separated id buffer. If that buffer is non-empty, resetData posts uid and token to the
 * equipment type list API and keeps the machines whose ids appear in the draft. getParams reads
 * whichever list was set last, and returns null after a toast when that list is null or empty.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.EquipmentModel;
import com.cydelix.ztb.ui.model.EquipmentTypeModel;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 发布设备选择
 */
public class SelectEquipmentView extends BasePublishView implements View.OnClickListener {
    private LinearLayout ll_select_vehicle, ll_plate_number;
    private TextView tv_plate_number, tv_vehicle_count, tv_select1, tv_select;
    /**
     * Request code of the last picker launch, compared in onActivityResult to recognise this
     * view's result.
     */
    private int mEquipmentRequestCode;
    /**
     * Current selection; null until the picker returns or a draft is matched, and getData replaces
     * it only with a non-empty match.
     */
    private List<EquipmentModel> mEquipmentModels;
    /**
     * Draft ids held by reference, so resetData sees the buffer's content when it runs, not when
     * setViewInfo was called.
     */
    private StringBuffer mDraftIds;

    public SelectEquipmentView(Context context) {
        this(context, null);
    }

    public SelectEquipmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_publish_select_vehicle, this, true);

        ll_select_vehicle = (LinearLayout) findViewById(R.id.ll_select_vehicle);
        tv_plate_number = (TextView) findViewById(R.id.tv_plate_number);
        tv_vehicle_count = (TextView) findViewById(R.id.tv_vehicle_count);
        tv_select1 = (TextView) findViewById(R.id.tv_select1);
        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_select.setText("");
        ll_plate_number = (LinearLayout) findViewById(R.id.ll_plate_number);

        ll_select_vehicle.setOnClickListener(this);
        tv_plate_number.setOnClickListener(this);

        // The plate-number row is hidden, so only the selection row and its count are visible.
        ll_plate_number.setVisibility(GONE);

        tv_select1.setText("*选择设备");
    }

    public void setViewInfo(StringBuffer draftIds) {
        mDraftIds = draftIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> mapRequest = new HashMap<>();
        // With no selection the method returns null rather than an empty map, after showing the
        // toast.
        if (mEquipmentModels == null || mEquipmentModels.size() == 0) {
            Toaster.toast("请选择设备");
            mapRequest = null;
        } else {
            // Only the ids are copied into BaseSingleSelectionModel objects, since that is the
            // type CommonUtil.selectedModels2Ids takes.
            List<BaseSingleSelectionModel> models = new ArrayList<>();
            for (int i = 0; i < mEquipmentModels.size(); i++) {
                EquipmentModel equipmentModel = mEquipmentModels.get(i);
                BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
                baseSingleSelectionModel.setId(equipmentModel.getId());

                models.add(baseSingleSelectionModel);
            }
            mapRequest.put("machine_id", CommonUtil.selectedModels2Ids(models));
        }
        return mapRequest;
    }

    @Override
    public void resetData() {
        if (mDraftIds != null) {
            // The request runs only for a non-null, non-empty draft; otherwise the view keeps
            // whatever selection it already has.
            if (!TextUtils.isEmpty(mDraftIds.toString())) {
                getData();
            }
        }
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        // Only the user's uid and token are sent, and the draft ids are matched against the
        // response here on the client.
        Map<String, String> requestParams = params();
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_EQUIPMENT_TYPE_LIST,
                requestParams, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // Only a payload that is not a JSONArray is parsed; its string form is
                        // read by Gson as a list of EquipmentTypeModel groups.
                        if (!(data instanceof JSONArray)) {
                            Gson gson = new Gson();
                            List<EquipmentTypeModel> infoListModelList = gson.fromJson(data.toString(),
                                    new TypeToken<List<EquipmentTypeModel>>() {
                                    }.getType());

                            // Every type group is scanned, and each machine whose id is in the
                            // draft is collected into the selection.
                            // Example: draft "3,7", groups [1,3] and [7,8] gives [3,7] and a count
                            // of 2.
                            List<EquipmentModel> matchedModels = new ArrayList<>();
                            for (int i = 0; i < infoListModelList.size(); i++) {
                                List<EquipmentModel> tmpModels = infoListModelList.get(i).getMachine();
                                // Ids are compared as exact strings, so a draft entry with padding
                                // such as " 7" does not match id "7".
                                String[] carIds = mDraftIds.toString().split(",");
                                for (int j = 0; j < tmpModels.size(); j++) {
                                    for (int c = 0; c < carIds.length; c++) {
                                        if (carIds[c].equals(tmpModels.get(j).getId())) {
                                            matchedModels.add(tmpModels.get(j));
                                            break;
                                        }
                                    }
                                }
                            }
                            // With no match, the earlier selection is left in place rather than
                            // cleared.
                            if (matchedModels.size() > 0) {
                                mEquipmentModels = matchedModels;
                            }
                            // The count label is only written for a non-empty list, e.g. three
                            // matched machines show "3".
                            if (mEquipmentModels != null && mEquipmentModels.size() > 0) {
                                tv_vehicle_count.setText(mEquipmentModels.size() + "");
                            }
                        }
                    }

                    // A failed request leaves the selection and the count unchanged.
                    @Override
                    public void onFailed(String message) {

                    }
                });
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the selection row is handled; the request code is stored before the picker
            // opens so its result can be matched later.
            case R.id.ll_select_vehicle:
                mEquipmentRequestCode = getRondomRequestCode();
                UIHelper.showMyEquipmentActivity(mContext, 2, mEquipmentRequestCode);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any non-null Intent for this request code replaces the
        // list, and a missing extra leaves it null while the count label keeps its old text.
        if (requestCode == mEquipmentRequestCode && data != null) {
            mEquipmentModels = (List<EquipmentModel>) data.getSerializableExtra("equipment_models");
            if (mEquipmentModels != null && mEquipmentModels.size() > 0) {
                tv_vehicle_count.setText(mEquipmentModels.size() + "");
            }
        }
    }
}
