/*
 * Runs a screen where a logged-in user registers a vehicle. initData loads the category, brand and
 * model lists in one request. The user picks each one through a single-selection screen under
 * request codes 1001 to 1003. The brand choices are narrowed to the chosen category, and the model
 * choices to the chosen brand, by matching each item's fid to the parent's id. Choosing a
 * different category clears the brand and model, and choosing a different brand clears the model.
 * On confirm, addVehicle validates the inputs, startRequest uploads the local photos, and the
 * returned image URLs are added to a second request that creates the vehicle. On success the
 * screen finishes and posts Event.AddVehicleEvent on EventBus.
 */
package com.cydelix.ztb.ui.activity.user.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.ImageSelectView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.common.model.BrandTypeModel;
import com.cydelix.ztb.common.model.CarTypeModel;
import com.cydelix.ztb.common.model.ModelTypeModel;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.imagebrowser.bean.BaseImageBean;
import com.imagebrowser.bean.LocalImageBean;
import com.imagebrowser.bean.NetImageBean;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVehicleCategoryNewActivity extends BaseActivity {
    private TitleBar titlebar;
    private TextView tv_vehicle_type;
    private TextView tv_vehicle_brand;
    private TextView tv_vehicle_model;
    private EditText ccet_volume_capacity;//车厢容积
    private EditText ccet_carrying_capacity;//核定载重
    private CustomClearEdittext cce_vehicle_num;//车牌号码
    private ImageSelectView image_vehicle;
    private ImageSelectView image_license;
    private TextView tv_confirm;
    private TextView tv_reset;
    /**
     * Full lists from the server, filled by appending in typeListResponseDataListener. Each
     * entry's fid links it to its parent: a brand's fid is a category id, and a model's fid is a
     * brand id.
     */
    private List<BaseSingleSelectionModel> mCarTypeModels;
    private List<BaseSingleSelectionModel> mBrandModels;
    private List<BaseSingleSelectionModel> mModelModels;


    @Override
    public int initResource() {
        return R.layout.activity_vehicle_category_add;
    }

    @Override
    public void initView() {
        initTitleBar();
        tv_vehicle_type = (TextView) findViewById(R.id.tv_vehicle_type);
        tv_vehicle_brand = (TextView) findViewById(R.id.tv_vehicle_brand);
        tv_vehicle_model = (TextView) findViewById(R.id.tv_vehicle_model);

        tv_vehicle_type.setOnClickListener(this);
        tv_vehicle_brand.setOnClickListener(this);
        tv_vehicle_model.setOnClickListener(this);

        ccet_volume_capacity = (EditText) findViewById(R.id.ccet_volume_capacity);
        ccet_carrying_capacity = (EditText) findViewById(R.id.ccet_carrying_capacity);
        cce_vehicle_num = (CustomClearEdittext) findViewById(R.id.cce_vehicle_num);

        image_vehicle = (ImageSelectView) findViewById(R.id.image_vehicle);
        image_license = (ImageSelectView) findViewById(R.id.image_license);

        // Each view holds at most one image. startRequest relies on this, because the upload
        // response is mapped by index: index 0 is the vehicle photo and index 1 is the licence.
        image_vehicle.setMaxImageCount(1);//设置车辆图片数量为1张
        image_license.setMaxImageCount(1);//设置许可证图片数量为1张

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        //设置图片选择布局头部文字
        image_vehicle.setTitle("*车辆图片");
        image_license.setTitle("*许可证图片");

        //设置图片选择布局头部备注信息不可见
        image_vehicle.setTitleRemindVisibility(View.GONE);
        image_license.setTitleRemindVisibility(View.GONE);

        //初始化车辆信息List
        mBrandModels = new ArrayList<>();
        mModelModels = new ArrayList<>();
        mCarTypeModels = new ArrayList<>();
    }

    @Override
    public void initData() {
        getTypeList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vehicle_type:
                //车辆种类列表
                if (mCarTypeModels != null && mCarTypeModels.size() > 0) {
                    // The current selection is passed along with request code 1001;
                    // onActivityResult reads the result back under that same code.
                    UIHelper.showSingleSelectionActivity(AddVehicleCategoryNewActivity.this,
                            "车辆种类", mCarTypeModels, mCarTypeModel, 1001);
                }
                break;
            case R.id.tv_vehicle_brand:
                //品牌列表
                if (mBrandModels != null && mBrandModels.size() > 0) {
                    // A brand can only be chosen after a category, because the brand choices
                    // depend on the category id.
                    if (mCarTypeModel != null) {
                        // The filtered list is rebuilt on every tap and keeps only brands whose
                        // fid equals the selected category id. For example, if category "3" is
                        // chosen, a brand with fid "3" is kept, while brands with another fid or
                        // an empty fid are dropped. If nothing matches, no picker opens and no
                        // message is shown.
                        mBrandModelsFilterByCarType = new ArrayList<>();
                        for (int i = 0; i < mBrandModels.size(); i++) {
                            BaseSingleSelectionModel baseTypeModel1 = mBrandModels.get(i);
                            String fid = baseTypeModel1.getFid();
                            if (!TextUtils.isEmpty(fid)) {
                                if (fid.equals(mCarTypeModel.getId())) {
                                    mBrandModelsFilterByCarType.add(baseTypeModel1);
                                }
                            }
                        }
                        if (mBrandModelsFilterByCarType != null && mBrandModelsFilterByCarType.size() > 0) {
                            UIHelper.showSingleSelectionActivity(AddVehicleCategoryNewActivity.this,
                                    "品牌", mBrandModelsFilterByCarType, mBrandTypeModel, 1002);
                        }
                    } else {
                        Toaster.toast( "请先选择车辆种类");
                    }
                }
                break;
            case R.id.tv_vehicle_model:
                //型号列表
                if (mModelModels != null && mModelModels.size() > 0) {
                    // Same pattern one level down: a model needs a chosen brand, and only models
                    // whose fid equals that brand's id are offered.
                    if (mBrandTypeModel != null) {
                        mModelModelsFilterByBrand = new ArrayList<>();
                        for (int i = 0; i < mModelModels.size(); i++) {
                            BaseSingleSelectionModel baseSingleSelectionModel = mModelModels.get(i);
                            String fid = baseSingleSelectionModel.getFid();
                            if (!TextUtils.isEmpty(fid)) {
                                if (fid.equals(mBrandTypeModel.getId())) {
                                    mModelModelsFilterByBrand.add(baseSingleSelectionModel);
                                }
                            }
                        }
                        if (mModelModelsFilterByBrand != null && mModelModelsFilterByBrand.size() > 0) {
                            UIHelper.showSingleSelectionActivity(AddVehicleCategoryNewActivity.this,
                                    "品牌", mModelModelsFilterByBrand, mModeltTypeModel, 1003);
                        }
                    } else {
                        Toaster.toast( "请先选择品牌");
                    }
                }
                break;
            case R.id.tv_reset:
                //重置
                new AlertDialog.Builder(this)
                        .setMessage("是否重置数据?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        resetData();
                    }
                }).show();

                break;
            case R.id.tv_confirm:
                //确定
                addVehicle();
                break;
        }
    }


    /**
     * 重置数据
     */
    private void resetData() {
        //重置输入框
        ccet_carrying_capacity.setText("");
        ccet_volume_capacity.setText("");
        cce_vehicle_num.setText("");

        // 重置3个下拉框
        if (mCarTypeModel != null) {
            tv_vehicle_type.setText("选择");
            mCarTypeModel = null;
        }
        if (mBrandTypeModel != null) {
            mBrandTypeModel = null;
            tv_vehicle_brand.setText("选择");
        }
        if (mModeltTypeModel != null) {
            mModeltTypeModel = null;
            tv_vehicle_model.setText("选择");
        }

        // 清空2张照片
        if (image_vehicle.getSelectImagePath() != null && image_vehicle.getSelectImagePath().size() > 0) {
            image_vehicle.resetData();
        }
        if (image_license.getSelectImagePath() != null && image_license.getSelectImagePath().size() > 0) {
            image_license.resetData();
        }
    }

    /**
     * 添加车辆
     */
    private void addVehicle() {
        // The checks run in a fixed order and stop at the first failure, showing a toast. The text
        // checks also move focus to the empty field. The order is network, login, category, brand,
        // model, load, volume, plate, then vehicle photo.
        if (!isNetworkConnected()) {
            return;
        }

        if (!UserManager.getInstance().isLogin(true)) {
            return;
        }

        if (mCarTypeModel == null) {
            Toaster.toast("请选择车辆种类");
            return;
        }

        if (mBrandTypeModel == null) {
            Toaster.toast("请选择品牌");
            return;
        }

        if (mModeltTypeModel == null) {
            Toaster.toast("请选择型号");
            return;
        }

        String carrying_capacity = ccet_carrying_capacity.getText().toString();
        if (TextUtils.isEmpty(carrying_capacity)) {
            ccet_carrying_capacity.requestFocus();
            Toaster.toast("请输入核定载重");
            return;
        }

        String volume_capacity = ccet_volume_capacity.getText().toString();
        if (TextUtils.isEmpty(volume_capacity)) {
            ccet_volume_capacity.requestFocus();
            Toaster.toast("请输入车厢容积");
            return;
        }

        String vehicle_num = cce_vehicle_num.getText().toString();
        if (TextUtils.isEmpty(vehicle_num)) {
            cce_vehicle_num.requestFocus();
            Toaster.toast("请输入车牌号码");
            return;
        }

        //判断图片
        List<BaseImageBean> imageBeens = image_vehicle.getSelectImagePath();
        if (imageBeens != null && imageBeens.size() != 0) {
            //弹出提示框
            new AlertDialog.Builder(this)
                    .setMessage("确定添加车辆?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The wait dialog opened here is closed by whichever upload or add-car
                    // callback runs last.
                    showWaitDialog("添加车辆中...");
                    startRequest();
                }
            }).show();
        } else {
            Toaster.toast("请选择车辆图片");
        }
    }

    /*创建*/
    private void startRequest() {

        // These fields are collected now, but car_pic and licence are added only after the upload
        // returns. The map is captured by the upload callback for that reason.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type_id", mCarTypeModel.getId());
        params.put("brand_id", mBrandTypeModel.getId());
        params.put("model_id", mModeltTypeModel.getId());
        params.put("load", ccet_carrying_capacity.getText().toString());
        params.put("volume", ccet_volume_capacity.getText().toString());
        params.put("car_num", cce_vehicle_num.getText());

        // Only LocalImageBean entries are uploaded. NetImageBean entries already point to a remote
        // image, so they are skipped.
        List<String> localImagePathList = new ArrayList<>();

        for (int i = 0; i < image_vehicle.getSelectImagePath().size(); i++) {
            BaseImageBean baseImageBean = image_vehicle.getSelectImagePath().get(i);
            if (baseImageBean instanceof NetImageBean) {

            } else if (baseImageBean instanceof LocalImageBean) {
                LocalImageBean localImageBean = (LocalImageBean) baseImageBean;
                localImagePathList.add(localImageBean.getImageUrl());
            }
        }

        // Licence paths are added after the vehicle paths. With one image per view, the list is
        // [vehicle] or [vehicle, licence], and that order sets the index mapping in onSuccess.
        List<BaseImageBean> imageBeens = image_license.getSelectImagePath();
        if (imageBeens != null && imageBeens.size() > 0) {
            for (int i = 0; i < imageBeens.size(); i++) {
                BaseImageBean baseImageBean = imageBeens.get(i);
                if (baseImageBean instanceof NetImageBean) {
                } else if (baseImageBean instanceof LocalImageBean) {
                    LocalImageBean localImageBean = (LocalImageBean) baseImageBean;
                    localImagePathList.add(localImageBean.getImageUrl());
                }
            }
        }


        // Both the upload and the add-car request are sent only when at least one local image was
        // collected.
        if (localImagePathList.size() > 0) {

            Map<String, String> imageParams = new HashMap<String, String>();
            imageParams.put("uid", UserManager.getInstance().getUid());
            imageParams.put("token", UserManager.getInstance().getToken());

            // Uploads the files in list order as form field "pic[]", authenticated with uid and
            // token, so the returned URLs keep the same order.
            RequestManager.getInstance().startFormUploadFileByOrder(DamaiApi.API_IMG_UPLOAD, imageParams, "pic[]",
                    localImagePathList, new ResponseDataListener() {
                        @Override
                        public void onFailed(String msg) {
                            hideWaitDialog();
                            Toaster.toast(msg);
                        }

                        @Override
                        public void onSuccess(Object obj) throws JSONException {

                            Gson gson = new Gson();
                            // The response is read as a JSON array of image URL strings.
                            List<String> pics = gson.fromJson(obj.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            if (pics.size() > 0) {
                                for (int i = 0; i < pics.size(); i++) {
                                    // Index 0 becomes car_pic and index 1 becomes licence; any
                                    // further entries are ignored. For example, ["a.jpg","b.jpg"]
                                    // gives car_pic=a.jpg and licence=b.jpg. A single entry sends
                                    // car_pic with no licence.
                                    if (i == 0) {
                                        params.put("car_pic", pics.get(i));
                                    }
                                    if (i == 1) {
                                        params.put("licence", pics.get(i));
                                    }
                                }
                                // The vehicle is created only after the upload succeeds, using the
                                // same params map that now holds the image URLs.
                                RequestManager.getInstance().startPostRequest(DamaiApi.API_ADD_CAR, params, addVehicleResponseDataListener());
                            } else {
                                // An empty URL list only logs the problem and closes the wait
                                // dialog; no request is sent and no message is shown to the user.
                                Log.e("----", "图片错误");
                                hideWaitDialog();
                            }
                        }
                    });
        }
    }

    /**
     * 添加车辆
     */
    private ResponseDataListener addVehicleResponseDataListener() {
        // On success the wait dialog closes and the screen finishes. AddVehicleEvent is then
        // posted so EventBus subscribers can react to the new vehicle.
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object obj) throws JSONException {
                hideWaitDialog();
                Toaster.toast("添加成功");
                finish();
                EventBus.getDefault().post(new Event.AddVehicleEvent());
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only on RESULT_OK. Both image views receive every result so each can
        // pick up its own image request. After that, the selection codes are handled here.
        if (resultCode == RESULT_OK) {
            image_vehicle.onActivityResult(requestCode, resultCode, data);
            image_license.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case 1001:
                    //车辆种类
                    BaseSingleSelectionModel car_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    if (car_type_text instanceof CarTypeModel) {
                        if (mCarTypeModel != null) {
                            // The dependent choices are cleared only when the category id actually
                            // changes. Re-picking category A keeps the brand and model; switching
                            // from A to B clears them, because they were filtered under A.
                            if (!mCarTypeModel.getId().equals(car_type_text.getId())) {
                                tv_vehicle_brand.setText("选择");
                                tv_vehicle_model.setText("选择");
                                mBrandTypeModel = null;
                                mModeltTypeModel = null;
                            }
                        }
                        mCarTypeModel = (CarTypeModel) car_type_text;
                        String car_type_name = mCarTypeModel.getName();
                        // The label is updated only when the name is non-empty. Otherwise it keeps
                        // its previous text, even though the selection has changed.
                        if (!TextUtils.isEmpty(car_type_name)) {
                            tv_vehicle_type.setText(car_type_name);
                        }
                    }
                    break;
                case 1002:
                    BaseSingleSelectionModel brand_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    //品牌
                    if (brand_type_text instanceof BrandTypeModel) {
                        if (mBrandTypeModel != null) {
                            // Changing the brand clears only the model, because the category is
                            // not affected by a brand choice.
                            if (!mBrandTypeModel.getId().equals(brand_type_text.getId())) {
                                tv_vehicle_model.setText("选择");
                                mModeltTypeModel = null;
                            }
                        }
                        mBrandTypeModel = (BrandTypeModel) brand_type_text;
                        String brand_type_name = mBrandTypeModel.getName();
                        if (!TextUtils.isEmpty(brand_type_name)) {
                            tv_vehicle_brand.setText(brand_type_name);
                        }
                    }
                    break;
                case 1003:
                    //型号
                    BaseSingleSelectionModel model_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    if (model_type_text instanceof ModelTypeModel) {
                        // The model has no dependent choices, so it is simply replaced.
                        mModeltTypeModel = (ModelTypeModel) model_type_text;
                        String model_type_name = mModeltTypeModel.getName();
                        if (!TextUtils.isEmpty(model_type_name)) {
                            tv_vehicle_model.setText(model_type_name);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 获取车辆种类、品牌、型号列表
     */
    private void getTypeList() {
        // A single request loads all three lists; type "5" is sent with the user's uid and token.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type", "5");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, typeListResponseDataListener());
    }


    /**
     * 种类品牌型号列表
     */
    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object obj) throws JSONException {
                hideWaitDialog();
                // The result is read as a JSONObject with three keys: car_type, brand_type and
                // model_type. Each is parsed as a JSON array into its own model class, then stored
                // in the matching base-type list.
                JSONObject data = (JSONObject) obj;
                Object car_type = JSONUtils.get(data, "car_type");
                Object brand_type = JSONUtils.get(data, "brand_type");
                Object model_type = JSONUtils.get(data, "model_type");
                Gson gson = new Gson();

                //车辆种类
                List<BaseSingleSelectionModel> carTypeModels = gson.fromJson(car_type.toString(), new TypeToken<List<CarTypeModel>>() {
                }.getType());
                // addAll appends to the list created in initView rather than replacing it.
                mCarTypeModels.addAll(carTypeModels);
                //品牌列表
                List<BaseSingleSelectionModel> brandModels = gson.fromJson(brand_type.toString(), new TypeToken<List<BrandTypeModel>>() {
                }.getType());
                mBrandModels.addAll(brandModels);

                //型号列表
                List<BaseSingleSelectionModel> modelModels = gson.fromJson(model_type.toString(), new TypeToken<List<ModelTypeModel>>() {
                }.getType());
                mModelModels.addAll(modelModels);
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        // The title bar's left button finishes the screen without saving anything.
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("添加车辆");
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);

    }

    /**
     * Working lists rebuilt from the full lists each time the brand or model picker is opened.
     */
    private List<BaseSingleSelectionModel> mBrandModelsFilterByCarType;
    private List<BaseSingleSelectionModel> mModelModelsFilterByBrand;
    /**
     * Current selections, where null means not chosen. addVehicle requires all three, and
     * onActivityResult and resetData keep them in step with their labels.
     */
    private CarTypeModel mCarTypeModel;
    private BrandTypeModel mBrandTypeModel;
    private ModelTypeModel mModeltTypeModel;

}
