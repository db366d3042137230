/*
 * Collects a three-level equipment choice (category, brand, model) and one image, then submits
 * them to add a piece of equipment. On start, one request loads all three option lists at once.
 * The brand and model pickers are narrowed on the client by matching each option's fid to the id
 * of the chosen parent. Picks return through onActivityResult under request codes 1001, 1002 and
 * 1003, and switching a parent to a different id clears the picks below it. Submitting checks the
 * choices, asks for confirmation, uploads the local image and, only when that upload succeeds,
 * sends the add request; success closes the screen and posts an AddEquipmentEvent.
 */
package com.cydelix.ztb.ui.activity.user.equipment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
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

//添加设备
public class AddEquipmentCategoryNewActivity extends BaseActivity {

    private TitleBar titlebar;
    private TextView tv_vehicle_type, tv_vehicle_brand, tv_vehicle_model, tv_confirm, tv_reset;
    private ImageSelectView image_vehicle;
    /**
     * Current picks, each null until chosen; a pick is nulled again by reset or when its parent
     * changes to a different id.
     */
    private BrandTypeModel mBrandTypeModel;
    private ModelTypeModel mModeltTypeModel;
    private CarTypeModel mCarTypeModel;
    /**
     * Full option lists, filled by the type-list response; the success callback appends to them
     * with addAll, so they must already exist when it runs.
     */
    private List<BaseSingleSelectionModel> mBrandModels, mModelModels, mCarTypeModels;
    /**
     * Filtered subsets, rebuilt on every brand or model click; these, not the full lists, are what
     * the picker receives.
     */
    private List<BaseSingleSelectionModel> mBrandModelsFilterByCarType, mModelModelsFilterByBrand;

    @Override
    public int initResource() {
        return R.layout.activity_equipment_category_add;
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

        image_vehicle = (ImageSelectView) findViewById(R.id.image_vehicle);
        // Allows a single image; the add request carries only one pic value in any case.
        image_vehicle.setMaxImageCount(1);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        image_vehicle.setTitle("*设备图片");
        image_vehicle.setTitleRemindVisibility(View.GONE);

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
                // The click does nothing until at least one category has loaded; 1001 routes the
                // picker's result to the category branch of onActivityResult.
                if (mCarTypeModels != null && mCarTypeModels.size() > 0)
                    UIHelper.showSingleSelectionActivity(this, "设备种类", mCarTypeModels, mCarTypeModel, 1001);
                break;
            case R.id.tv_vehicle_brand:
                // Brands are kept only if their fid equals the chosen category id: with category
                // id "3", a brand with fid "3" stays, while fid "5" or an empty fid is dropped.
                if (mBrandModels != null && mBrandModels.size() > 0) {
                    if (mCarTypeModel != null) {
                        mBrandModelsFilterByCarType = new ArrayList<>();
                        for (int i = 0; i < mBrandModels.size(); i++) {
                            BaseSingleSelectionModel baseSingleSelectionModel = mBrandModels.get(i);
                            String fid = baseSingleSelectionModel.getFid();
                            if (!TextUtils.isEmpty(fid) && fid.equals(mCarTypeModel.getId())) {
                                mBrandModelsFilterByCarType.add(baseSingleSelectionModel);
                            }
                        }
                        // If no brand matches the category, no picker opens and no message is
                        // shown.
                        if (mBrandModelsFilterByCarType != null && mBrandModelsFilterByCarType.size() > 0)
                            UIHelper.showSingleSelectionActivity(this, "品牌", mBrandModelsFilterByCarType, mBrandTypeModel, 1002);
                    } else {
                        Toaster.toast("请先选择设备种类");
                    }
                }

                break;
            case R.id.tv_vehicle_model:
                if (mModelModels != null && mModelModels.size() > 0) {
                    if (mBrandTypeModel != null) {
                        // Same filtering one level down: only models whose fid equals the chosen
                        // brand id are offered, under request code 1003.
                        mModelModelsFilterByBrand = new ArrayList<>();
                        for (int i = 0; i < mModelModels.size(); i++) {
                            BaseSingleSelectionModel baseSingleSelectionModel = mModelModels.get(i);
                            String fid = baseSingleSelectionModel.getFid();
                            if (!TextUtils.isEmpty(fid) && fid.equals(mBrandTypeModel.getId())) {
                                mModelModelsFilterByBrand.add(baseSingleSelectionModel);
                            }
                        }
                        if (mModelModelsFilterByBrand != null && mModelModelsFilterByBrand.size() > 0)
                            UIHelper.showSingleSelectionActivity(this, "型号", mModelModelsFilterByBrand, mModeltTypeModel, 1003);
                    } else {
                        Toaster.toast("请先选择品牌");
                    }

                }

                break;
            case R.id.tv_reset:
                // Reset only happens after the user confirms; cancelling leaves every pick and the
                // image as they are.
                new AlertDialog.Builder(this).setMessage("是否重置数据?")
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
                addEquipment();
                break;
        }
    }

    //重置数据
    private void resetData() {
        // Each label returns to the placeholder text only when its pick was set, so untouched
        // labels are not rewritten.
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
        // The image view is reset only when it actually holds a selection.
        if (image_vehicle.getSelectImagePath() != null && image_vehicle.getSelectImagePath().size() > 0) {
            image_vehicle.resetData();
        }
    }

    //添加设备
    private void addEquipment() {
        // When either check fails, no validation message from this method appears.
        if (isNetworkConnected() && UserManager.getInstance().isLogin(true)) {

            // Checks run from parent to child, so only the first missing choice is reported, even
            // if several are missing.
            if (mCarTypeModel == null)
                Toaster.toast("请选择设备种类");
            else if (mBrandTypeModel == null)
                Toaster.toast("请选择品牌");
            else if (mModeltTypeModel == null)
                Toaster.toast("请选择型号");
            else {
                List<BaseImageBean> imageBeens = image_vehicle.getSelectImagePath();
                // Validation only proceeds to the confirmation dialog when at least one image is
                // selected.
                if (imageBeens == null || imageBeens.size() == 0) {
                    Toaster.toast("请选择设备图片");
                } else {
                    new AlertDialog.Builder(this).setMessage("确定添加设备?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The wait dialog stays up until an upload or add callback hides it.
                            showWaitDialog("添加设备中...");
                            startRequest();
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * The add request needs an image URL from the server, so the local image is uploaded first and
     * the add call is chained inside the upload's success callback. params is final because that
     * callback later adds pic to it.
     */
    private void startRequest() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // Only reached from the confirm dialog, after addEquipment has checked that all three
        // selections are non-null.
        params.put("type_id", mCarTypeModel.getId());
        params.put("brand_id", mBrandTypeModel.getId());
        params.put("model_id", mModeltTypeModel.getId());

        List<String> localImagePathList = new ArrayList<>();
        for (int i = 0; i < image_vehicle.getSelectImagePath().size(); i++) {
            BaseImageBean baseImageBean = image_vehicle.getSelectImagePath().get(i);
            // Keeps only entries that are LocalImageBean and not NetImageBean, collecting their
            // file paths for upload.
            if (!(baseImageBean instanceof NetImageBean) && baseImageBean instanceof LocalImageBean) {
                LocalImageBean localImageBean = (LocalImageBean) baseImageBean;
                localImagePathList.add(localImageBean.getImageUrl());
            }
        }
        // The add request is only sent from inside this branch, after a successful upload.
        if (localImagePathList.size() > 0) {
            //图片上传参数
            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("uid", UserManager.getInstance().getUid());
            params2.put("token", UserManager.getInstance().getToken());
            //图片上传完毕之后,回调添加设备接口
            RequestManager.getInstance().startFormUploadFile(DamaiApi.API_IMG_UPLOAD, params2, "pic[]", localImagePathList, new ResponseDataListener() {
                @Override
                public void onFailed(String msg) {
                    hideWaitDialog();
                    Toaster.toast(msg);
                }

                @Override
                public void onSuccess(Object response) throws JSONException {
                    Gson gson = new Gson();
                    // The upload response is read as a JSON array of strings.
                    List<String> pics = gson.fromJson(response.toString(),
                            new TypeToken<List<String>>() {
                            }.getType());

                    // Only index 0 is copied into pic, so a response of ["a.jpg","b.jpg"] gives
                    // pic=a.jpg. An empty array logs an error and hides the dialog without sending
                    // the add request.
                    if (pics.size() > 0) {
                        for (int i = 0; i < pics.size(); i++) {
                            if (i == 0) {
                                params.put("pic", pics.get(i));
                            }
                        }
                        RequestManager.getInstance().startPostRequest(DamaiApi.API_ADD_MACHINE, params, addEquipmentResponseDataListener());
                    } else {
                        Log.e("----", "图片错误");
                        hideWaitDialog();
                    }
                }
            });
        }
    }

    //添加设备监听
    private ResponseDataListener addEquipmentResponseDataListener() {
        // On success the screen is closed and an AddEquipmentEvent goes to EventBus subscribers;
        // on failure the dialog is hidden and the message shown, leaving the form as it was.
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                Toaster.toast("添加成功");
                finish();
                EventBus.getDefault().post(new Event.AddEquipmentEvent());
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so a cancelled picker changes nothing. Every OK result is also
        // passed to image_vehicle, whatever its request code.
        if (resultCode == -1) {
            image_vehicle.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1001:
                    // The picker returns its choice in the single_selected_text extra; the
                    // instanceof check ignores a result of the wrong model type.
                    BaseSingleSelectionModel car_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    if (car_type_text instanceof CarTypeModel) {
                        // Picking a different category id clears brand and model, since they were
                        // filtered by the old category; picking the same id again keeps them.
                        if (mCarTypeModel != null && !mCarTypeModel.getId().equals(car_type_text.getId())) {
                            tv_vehicle_brand.setText("选择");
                            tv_vehicle_model.setText("选择");
                            mBrandTypeModel = null;
                            mModeltTypeModel = null;
                        }
                        mCarTypeModel = (CarTypeModel) car_type_text;
                        String car_type_name = mCarTypeModel.getName();
                        // An empty name leaves the previous label text in place, though the pick
                        // itself is still stored.
                        if (!TextUtils.isEmpty(car_type_name))
                            tv_vehicle_type.setText(car_type_name);
                    }
                    break;
                case 1002:
                    BaseSingleSelectionModel brand_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    if (brand_type_text instanceof BrandTypeModel) {
                        // A different brand id clears only the model, which was filtered by the
                        // old brand.
                        if (mBrandTypeModel != null && !mBrandTypeModel.getId().equals(brand_type_text.getId())) {
                            tv_vehicle_model.setText("选择");
                            mModeltTypeModel = null;
                        }
                        mBrandTypeModel = (BrandTypeModel) brand_type_text;
                        String brand_type_name = mBrandTypeModel.getName();
                        if (!TextUtils.isEmpty(brand_type_name))
                            tv_vehicle_brand.setText(brand_type_name);
                    }
                    break;

                case 1003:
                    BaseSingleSelectionModel model_type_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    if (model_type_text instanceof ModelTypeModel) {
                        // Model is the last level, so a new pick clears nothing else.
                        mModeltTypeModel = (ModelTypeModel) model_type_text;
                        String model_type_name = mModeltTypeModel.getName();
                        if (!TextUtils.isEmpty(model_type_name))
                            tv_vehicle_model.setText(model_type_name);
                    }
                    break;
            }
        }
    }

    /**
     * 请求设备类别列表
     */
    private void getTypeList() {
        // Sends uid, token and a fixed type value of 6; the wait dialog shown here is hidden by
        // either callback.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type", "6");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params,
                typeListResponseDataListener());
    }

    /**
     * 设备类别请求监听
     */
    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {

            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                // The response is expected to be a JSONObject holding the car_type, brand_type and
                // model_type arrays.
                JSONObject jsonObject = (JSONObject) response;
                Object car_type = JSONUtils.get(jsonObject, "car_type");
                Object brand_type = JSONUtils.get(jsonObject, "brand_type");
                Object model_type = JSONUtils.get(jsonObject, "model_type");

                Gson gson = new Gson();
                // Each array is parsed into its concrete subclass so the instanceof checks in
                // onActivityResult match what the picker returns. Results are appended, so the
                // lists grow if this runs again.
                List<BaseSingleSelectionModel> carTypeModels = gson
                        .fromJson(car_type.toString(),
                                new TypeToken<List<CarTypeModel>>() {
                                }.getType());
                mCarTypeModels.addAll(carTypeModels);

                List<BaseSingleSelectionModel> brandModels = gson
                        .fromJson(brand_type.toString(),
                                new TypeToken<List<BrandTypeModel>>() {
                                }.getType());
                mBrandModels.addAll(brandModels);

                List<BaseSingleSelectionModel> modelModels = gson
                        .fromJson(model_type.toString(),
                                new TypeToken<List<ModelTypeModel>>() {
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

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("添加设备");
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        // The back arrow closes the screen without asking, dropping any picks not yet submitted.
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);

    }
}
