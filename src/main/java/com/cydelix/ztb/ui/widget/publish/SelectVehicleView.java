/*
 * A publish-form widget that lets the user pick a group of vehicles and then one or more plate
 * numbers from it, and turns the picked plates into the car_id request parameter. Clicking the
 * vehicle row opens a vehicle screen, and clicking the plate text opens a multi-select list built
 * from the vehicles that screen returned. Each launch stores a fresh request code, which
 * onActivityResult matches to route the result. Choosing vehicles again clears the plate choice.
 * For a draft, setViewInfo must be called before resetData, which fetches the vehicle type list
 * and preselects the draft's plates.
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
import com.cydelix.ztb.ui.model.VehicleModel;
import com.cydelix.ztb.ui.model.VehicleTypeModel;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布页车辆控件
 */
public class SelectVehicleView extends BasePublishView implements View.OnClickListener {


    private LinearLayout ll_select_vehicle;
    private TextView tv_plate_number, tv_vehicle_count, tv_select;

    /**
     * Plates currently chosen. It is null right after a new vehicle list arrives, and it is filled
     * from the multi-select result or from the draft ids.
     */
    private List<BaseSingleSelectionModel> selectedModels;

    /**
     * Vehicles the plate list is built from. It is set by the vehicle screen result or, for a
     * draft, to the car list of the type that holds a draft id.
     */
    private List<VehicleModel> mVehicleModels;

    /**
     * Codes from the latest launch of each screen. onActivityResult compares the incoming code
     * with both to tell the two results apart.
     */
    private int mVehicleRequestCode, mPlateNumberRequestCode;

    /**
     * Comma-separated car ids of a draft, e.g. "12,15". getData splits it on commas and matches
     * each piece against vehicle ids.
     */
    private StringBuffer mDraftCarIds;

    public SelectVehicleView(Context context) {
        this(context, null);
    }

    public SelectVehicleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the findViewById calls below search the inflated
        // children of this view.
        inflater.inflate(R.layout.item_publish_select_vehicle, this, true);

        ll_select_vehicle = (LinearLayout) findViewById(R.id.ll_select_vehicle);
        tv_plate_number = (TextView) findViewById(R.id.tv_plate_number);
        tv_vehicle_count = (TextView) findViewById(R.id.tv_vehicle_count);
        tv_select = (TextView) findViewById(R.id.tv_select);

        ll_select_vehicle.setOnClickListener(this);
        tv_plate_number.setOnClickListener(this);

        // Starts empty rather than null. getParams treats null and empty the same way.
        selectedModels = new ArrayList<>();
    }

    /**
     * 设置草稿中选中的车辆
     *
     * @param draftCarId 以逗号分隔的车辆id
     */
    public void setViewInfo(StringBuffer draftCarId) {
        this.mDraftCarIds = draftCarId;
    }

    /**
     * Returns null after a toast when no vehicles or no plates are chosen, so callers must treat
     * null as a failed check. Otherwise the only entry is car_id, built by
     * CommonUtil.selectedModels2Ids from the chosen plates.
     */
    @Override
    public Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        //判断是否选择车辆
        if (mVehicleModels == null || mVehicleModels.size() == 0) {
            Toaster.toast("请选择车辆");
            params = null;
            return params;
        }

        if (selectedModels == null || selectedModels.size() == 0) {
            Toaster.toast("请选择车牌号");
            params = null;
            return params;
        }
        params.put("car_id", CommonUtil.selectedModels2Ids(selectedModels));
        return params;
    }

    @Override
    public void resetData() {
        //是否是草稿编辑
        if (mDraftCarIds != null && !TextUtils.isEmpty(mDraftCarIds.toString())) {
            // Only a non-empty draft id string starts a fetch. Without a draft, nothing is reset
            // here.
            getData();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //选择车牌号
            case R.id.tv_plate_number:
                // Plates can be picked only after the vehicle list exists. Each vehicle becomes a
                // selection entry with its id, and its car_num as the shown name.
                if ((mVehicleModels != null && mVehicleModels.size() > 0)) {
                    List<BaseSingleSelectionModel> baseSingleSelectionModels = new ArrayList<>();
                    for (int i = 0; i < mVehicleModels.size(); i++) {
                        VehicleModel vehicleModel = mVehicleModels.get(i);
                        BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
                        baseSingleSelectionModel.setId(vehicleModel.getId());
                        baseSingleSelectionModel.setName(vehicleModel.getCar_num());

                        baseSingleSelectionModels.add(baseSingleSelectionModel);
                    }
                    // A new code is drawn on each launch and stored so that the result can be
                    // recognised later.
                    mPlateNumberRequestCode = getRondomRequestCode();
                    // The current selectedModels is passed along with the options. It may be null
                    // just after the vehicles were chosen again.
                    UIHelper.showMultiSelectActivity(mContext, "车牌", baseSingleSelectionModels, selectedModels, mPlateNumberRequestCode);
                } else {
                    Toaster.toast("请先选择车辆");
                }

                break;
            //选择车辆
            case R.id.ll_select_vehicle:
                mVehicleRequestCode = getRondomRequestCode();
                // Uses the stored request code. The result is expected to carry vehicle_models and
                // vehicle_type extras.
                UIHelper.showMyVehicleAcivity(mContext, 2, mVehicleRequestCode);
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data leaves the current state unchanged.
        if (requestCode == mVehicleRequestCode && data != null) {
            // The new list replaces any earlier one. If the extra is missing, mVehicleModels
            // becomes null, and getParams and the plate click then treat it as no vehicles chosen.
            mVehicleModels = (List<VehicleModel>) data.getSerializableExtra("vehicle_models");
            String vehicleType = (String) data.getSerializableExtra("vehicle_type");
            if (!TextUtils.isEmpty(vehicleType)) {
                tv_select.setText(vehicleType);
            }
            //把上次的选择置空
            selectedModels = null;
            tv_plate_number.setText("选择(多选)");
            tv_vehicle_count.setText("");
        }

        if (requestCode == mPlateNumberRequestCode && data != null) {
            // The returned list replaces selectedModels entirely, so clearing every item in the
            // list clears the choice here too.
            selectedModels = (List<BaseSingleSelectionModel>) data.getSerializableExtra("multi_selected_data");

            // A missing or empty result replaces the selection and resets the labels.
            if (selectedModels != null && selectedModels.size() > 0) {
                tv_plate_number.setText(CommonUtil.selectedModels2String(selectedModels));
                // The count label shows how many plates were picked, e.g. "3" for three. The plate
                // label shows the names joined by CommonUtil.selectedModels2String.
                tv_vehicle_count.setText(selectedModels.size() + "");
            } else {
                tv_plate_number.setText("选择(多选)");
                tv_vehicle_count.setText("");
            }
        }
    }


    /**
     * 请求数据
     */
    private void getData() {
        // Posts uid and token to the car type list API. The response is parsed on success;
        // onFailed does nothing, so the view stays as it was.
        Map<String, String> params = params();

        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_CAR_TYPE_LIST, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) {

                Gson gson = new Gson();
                // The response text is parsed as a JSON array of vehicle types, each with its own
                // car list.
                List<VehicleTypeModel> infoListModelList = gson.fromJson(o.toString(),
                        new TypeToken<List<VehicleTypeModel>>() {
                        }.getType());

                for (int i = 0; i < infoListModelList.size(); i++) {
                    List<VehicleModel> tmpModels = infoListModelList.get(i).getCar();
                    // The draft ids are split again for each type, e.g. "12,15" gives ["12","15"],
                    // and every car whose id equals one of them counts as a match.
                    String[] ids = mDraftCarIds.toString().split(",");
                    for (int j = 0; j < tmpModels.size(); j++) {
                        for (int k = 0; k < ids.length; k++) {
                            if (ids[k].equals(tmpModels.get(j).getId())) {
                                // Takes the car list of the type that holds the match. If the
                                // draft ids fall in several types, the last matching type wins,
                                // while matched cars from all types still collect in
                                // selectedModels.
                                mVehicleModels = tmpModels;

                                if (selectedModels == null) {
                                    // Created again here because a vehicle result in
                                    // onActivityResult sets the list to null.
                                    selectedModels = new ArrayList<>();
                                }
                                BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
                                baseSingleSelectionModel.setId(tmpModels.get(j).getId());
                                baseSingleSelectionModel.setName(tmpModels.get(j).getCar_num());
                                selectedModels.add(baseSingleSelectionModel);

                                VehicleTypeModel vehicleTypeModel = infoListModelList.get(i);
                                if (vehicleTypeModel != null && !TextUtils.isEmpty(vehicleTypeModel.getType())) {
                                    // The type label takes the name of the type that the matched
                                    // car belongs to.
                                    tv_select.setText(vehicleTypeModel.getType());
                                }
                            }
                        }

                    }
                }

                // Labels are updated once, after all loops, and only when at least one draft id
                // matched.
                if (selectedModels != null && selectedModels.size() > 0) {
                    tv_plate_number.setText(CommonUtil.selectedModels2String(selectedModels));
                    tv_vehicle_count.setText(selectedModels.size() + "");
                }

            }

            @Override
            public void onFailed(String s) {

            }
        });

    }

    /**
     * Sends only the user's uid and token from UserManager, so matching against the draft ids
     * happens locally in getData.
     */
    private Map<String, String> params() {

        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());

        return params;
    }
}
