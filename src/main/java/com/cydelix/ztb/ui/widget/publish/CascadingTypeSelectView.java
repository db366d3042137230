/*
 * Three-level cascading picker for a vehicle or equipment category, then a brand, then a model,
 * each chosen on a single-selection screen. setViewInfo supplies the three source lists and the
 * preset ids, and it must run before resetData or any click. A click on a level filters the next
 * list by fid against the id chosen one level up, then opens the selector with request code 10, 11
 * or 12. The host must forward results to onActivityResult, which stores the choice and clears the
 * lower levels when a higher level changes. getParams sends the three ids only once all three are
 * chosen.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.common.model.BrandTypeModel;
import com.cydelix.ztb.common.model.CarTypeModel;
import com.cydelix.ztb.common.model.ModelTypeModel;
import com.cydelix.ztb.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CascadingTypeSelectView extends BasePublishView implements View.OnClickListener {

    private TextView tv_type_remind;
    private TextView tv_vehicle_type;
    private TextView tv_vehicle_brand;
    private TextView tv_vehicle_model;
    /**
     * Unfiltered source lists from setViewInfo. Brand and model entries point to their parent's id
     * through getFid.
     */
    private List<BaseSingleSelectionModel> mCarTypeModels;
    private List<BaseSingleSelectionModel> mBrandModels;
    private List<BaseSingleSelectionModel> mModelModels;
    /**
     * Rebuilt on every brand or model click from the current parent selection. They are used only
     * to feed the selector.
     */
    private List<BaseSingleSelectionModel> mBrandModelsFilterByCarType;
    private List<BaseSingleSelectionModel> mModelModelsFilterByBrand;
    /**
     * The current selection at each level, or null when none is chosen. getParams requires all
     * three, and a change at a higher level sets the lower ones back to null.
     */
    private CarTypeModel mCarTypeModel;
    private BrandTypeModel mBrandTypeModel;
    private ModelTypeModel mModeltTypeModel;
    /**
     * Preset ids owned by the caller. They are read through toString only when resetData runs, so
     * the caller can fill them after setViewInfo.
     */
    private StringBuffer vehicleTypeId;
    private StringBuffer brandTypeId;
    private StringBuffer modelTypeId;

    public CascadingTypeSelectView(Context context) {
        this(context, null);
    }

    public CascadingTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_publish_cascading_type_select, this, true);
        tv_type_remind = (TextView) findViewById(R.id.tv_type_remind);
        tv_vehicle_type = (TextView) findViewById(R.id.tv_vehicle_type);
        tv_vehicle_brand = (TextView) findViewById(R.id.tv_vehicle_brand);
        tv_vehicle_model = (TextView) findViewById(R.id.tv_vehicle_model);

        tv_vehicle_type.setOnClickListener(this);
        tv_vehicle_brand.setOnClickListener(this);
        tv_vehicle_model.setOnClickListener(this);
    }

    /**
     * 设置它的参数信息
     *
     * @param type          设置车辆还是设备类型
     * @param carTypeModels 车辆类别还是设备种类的数据源
     * @param brandModels   品牌数据源
     * @param modelModels   形号数据源
     */
    public void setViewInfo(int type, List<BaseSingleSelectionModel> carTypeModels, List<BaseSingleSelectionModel> brandModels, List<BaseSingleSelectionModel> modelModels, StringBuffer vehicleTypeId,
                            StringBuffer brandTypeId, StringBuffer modelTypeId) {
        // Any value other than 1 selects the equipment label. The same label text, with "*"
        // stripped, is reused in the toasts and as the selector title.
        tv_type_remind.setText((type == 1) ? "*车辆类别" : "*设备种类");
        this.mCarTypeModels = carTypeModels;
        this.mBrandModels = brandModels;
        this.mModelModels = modelModels;
        this.vehicleTypeId = vehicleTypeId;
        this.brandTypeId = brandTypeId;
        this.modelTypeId = modelTypeId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = null;
        if (mCarTypeModel == null) {
            Toaster.toast("请选择" + tv_type_remind.getText().toString().replace("*", ""));
        } else if (mBrandTypeModel == null) {
            Toaster.toast("请选择品牌");
        } else if (mModeltTypeModel == null) {
            Toaster.toast("请选择型号");
        } else {
            params = new HashMap<String, String>();
            params.put("type_id", mCarTypeModel.getId());
            params.put("brand_id", mBrandTypeModel.getId());
            params.put("model_id", mModeltTypeModel.getId());
        }
        return params;
    }

    @Override
    public void resetData() {
        // For each level, finds the entry whose id equals the preset id and shows its name. The
        // loop does not break, so when ids repeat, the last match wins. A match is cast to the
        // level's concrete model type. Levels are not checked against each other, so a preset
        // brand is not checked against the preset category's id.
        if (vehicleTypeId != null && !TextUtils.isEmpty(vehicleTypeId.toString())) {
            for (int i = 0; i < mCarTypeModels.size(); i++) {
                if (vehicleTypeId.toString().equals(mCarTypeModels.get(i).getId())) {
                    mCarTypeModel = (CarTypeModel) mCarTypeModels.get(i);
                    String muck_type_name = mCarTypeModel.getName();
                    if (!TextUtils.isEmpty(muck_type_name)) {
                        tv_vehicle_type.setText(muck_type_name);
                    }
                }
            }
        }
        if (brandTypeId != null && !TextUtils.isEmpty(brandTypeId.toString())) {
            for (int i = 0; i < mBrandModels.size(); i++) {
                if (brandTypeId.toString().equals(mBrandModels.get(i).getId())) {
                    mBrandTypeModel = (BrandTypeModel) mBrandModels.get(i);
                    String muck_type_name = mBrandTypeModel.getName();
                    if (!TextUtils.isEmpty(muck_type_name)) {
                        tv_vehicle_brand.setText(muck_type_name);
                    }
                }
            }
        }
        if (modelTypeId != null && !TextUtils.isEmpty(modelTypeId.toString())) {
            for (int i = 0; i < mModelModels.size(); i++) {
                if (modelTypeId.toString().equals(mModelModels.get(i).getId())) {
                    mModeltTypeModel = (ModelTypeModel) mModelModels.get(i);
                    String muck_type_name = mModeltTypeModel.getName();
                    if (!TextUtils.isEmpty(muck_type_name)) {
                        tv_vehicle_model.setText(muck_type_name);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vehicle_type:
                // An empty or null list makes the click do nothing, with no message.
                if (mCarTypeModels != null && mCarTypeModels.size() > 0) {
                    UIHelper.showSingleSelectionActivity(mContext, tv_type_remind.getText().toString().replace("*", ""), mCarTypeModels, mCarTypeModel, 10);
                }
                break;
            case R.id.tv_vehicle_brand:
                if (mBrandModels != null && mBrandModels.size() > 0) {
                    // With category id "3", only brands whose fid is "3" are offered. Brands with
                    // an empty fid are never offered.
                    if (mCarTypeModel != null) {
                        mBrandModelsFilterByCarType = new ArrayList<BaseSingleSelectionModel>();
                        for (int i = 0; i < mBrandModels.size(); i++) {
                            BaseSingleSelectionModel baseSingleSelectionModel = mBrandModels.get(i);
                            String fid = baseSingleSelectionModel.getFid();
                            if (!TextUtils.isEmpty(fid) && fid.equals(mCarTypeModel.getId())) {
                                mBrandModelsFilterByCarType.add(baseSingleSelectionModel);
                            }
                        }
                        // If no brand matches the category, no selector opens and no message is
                        // shown.
                        if (mBrandModelsFilterByCarType != null && mBrandModelsFilterByCarType.size() > 0) {
                            UIHelper.showSingleSelectionActivity(mContext, "品牌", mBrandModelsFilterByCarType, mBrandTypeModel, 11);
                        }
                    } else {
                        // Brands stay locked until a category is chosen. Models are gated by brand
                        // in the same way below.
                        Toaster.toast("请先选择" + tv_type_remind.getText().toString().replace("*", ""));
                    }
                }
                break;
            case R.id.tv_vehicle_model:
                if (mModelModels != null && mModelModels.size() > 0) {
                    if (mBrandTypeModel != null) {
                        mModelModelsFilterByBrand = new ArrayList<BaseSingleSelectionModel>();
                        for (int i = 0; i < mModelModels.size(); i++) {
                            BaseSingleSelectionModel baseSingleSelectionModel = mModelModels.get(i);
                            String fid = baseSingleSelectionModel.getFid();
                            if (!TextUtils.isEmpty(fid) && fid.equals(mBrandTypeModel.getId())) {
                                mModelModelsFilterByBrand.add(baseSingleSelectionModel);
                            }
                        }
                        if (mModelModelsFilterByBrand != null && mModelModelsFilterByBrand.size() > 0) {
                            UIHelper.showSingleSelectionActivity(mContext, "型号", mModelModelsFilterByBrand, mModeltTypeModel, 12);
                        }
                    } else {
                        Toaster.toast("请先选择品牌");
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent means the result is ignored, so nothing changes. A result of the wrong
        // model type is ignored as well.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10:
                BaseSingleSelectionModel car_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                if (car_type_text instanceof CarTypeModel) {
                    // Cascade reset happens only when an earlier choice is replaced by a different
                    // id. On a first choice, mCarTypeModel is null, so nothing is cleared.
                    // Choosing the same category again keeps the brand and model.
                    if (mCarTypeModel != null && !mCarTypeModel.getId().equals(car_type_text.getId())) {
                        tv_vehicle_brand.setText("选择");
                        tv_vehicle_model.setText("选择");
                        mBrandTypeModel = null;
                        mModeltTypeModel = null;
                    }
                    mCarTypeModel = (CarTypeModel) car_type_text;
                    String car_type_name = mCarTypeModel.getName();
                    if (!TextUtils.isEmpty(car_type_name)) {
                        tv_vehicle_type.setText(car_type_name);
                    }
                }
                break;
            case 11:
                BaseSingleSelectionModel brand_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                if (brand_type_text instanceof BrandTypeModel) {
                    // A new brand clears only the model, because the category above it is
                    // unaffected.
                    if (mBrandTypeModel != null && !mBrandTypeModel.getId().equals(brand_type_text.getId())) {
                        tv_vehicle_model.setText("选择");
                        mModeltTypeModel = null;
                    }
                    mBrandTypeModel = (BrandTypeModel) brand_type_text;
                    String brand_type_name = mBrandTypeModel.getName();
                    if (!TextUtils.isEmpty(brand_type_name)) {
                        tv_vehicle_brand.setText(brand_type_name);
                    }
                }
                break;
            // Model is the last level, so nothing depends on it and nothing is cleared.
            case 12:
                BaseSingleSelectionModel model_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                if (model_type_text instanceof ModelTypeModel) {
                    mModeltTypeModel = (ModelTypeModel) model_type_text;
                    String model_type_name = mModeltTypeModel.getName();
                    if (!TextUtils.isEmpty(model_type_name)) {
                        tv_vehicle_model.setText(model_type_name);
                    }
                }
                break;
            default:
                break;
        }
    }
}
