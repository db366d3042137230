/*
 * Builds a vehicle publishing form at runtime inside an injected container, then loads the choices
 * for its select fields from the server. initView hands PublishView three select fields, three
 * input fields and two image fields, each with a label, a server key and a buffer or list of its
 * own. initData posts uid, token and type "5" to the type-list endpoint, and the success callback
 * appends the parsed car types, brands and models in place into the same list objects given to the
 * select fields. A bottom bar below the form resets it or publishes it to the add-car endpoint.
 * Activity results go to PublishView.
 */
package com.cydelix.ztb.ui.activity.user.vehicle;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.common.model.BrandTypeModel;
import com.cydelix.ztb.common.model.CarTypeModel;
import com.cydelix.ztb.common.model.ModelTypeModel;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.widget.publish.AddVehicleBottomView;
import com.cydelix.ztb.ui.widget.publish.PublishView;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.annotation.ViewInject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆分类
 */
public class AddVehicleCategoryActivity extends BaseActivity {

    /**
     * This field is never assigned in this class, yet initView calls addView on it, so it has to
     * be set before initView runs.
     */
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;
    private TitleBar titlebar;
    private PublishView publishView;
    /**
     * These start empty and are filled later by the type-list callback. They must stay the same
     * instances, because the select fields were given these exact objects.
     */
    private List<BaseSingleSelectionModel> mBrandModels;
    private List<BaseSingleSelectionModel> mModelModels;
    private List<BaseSingleSelectionModel> mCarTypeModels;
    private List<String> images;
    private AddVehicleBottomView mAddVehicleBottomView;
    private TextView tv_reset;
    private TextView tv_confirm;
    /**
     * Each buffer and list below goes to exactly one PublishView field, and this class never reads
     * any of them.
     */
    private StringBuffer carTypeId;
    private StringBuffer brandTypeId;
    private StringBuffer modelTypeId;
    private StringBuffer load;
    private StringBuffer volume;
    private StringBuffer carNumver;
    private List<String> licenceImages;


    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        // The holders are created before the setSelectView, setInputView and setImageSelect calls
        // that receive them, so none of those fields gets null.
        carTypeId = new StringBuffer();
        brandTypeId = new StringBuffer();
        modelTypeId = new StringBuffer();

        load = new StringBuffer();
        volume = new StringBuffer();
        carNumver = new StringBuffer();

        images = new ArrayList<>();
        licenceImages = new ArrayList<>();

        // Unlike AddVehicleActivity, initTitleBar looks up the title bar view itself.
        initTitleBar();
        publishView = new PublishView(this);

        mBrandModels = new ArrayList<>();
        mModelModels = new ArrayList<>();
        mCarTypeModels = new ArrayList<>();

        // The option lists are still empty here and are only filled when the type-list request
        // succeeds.
        publishView.setSelectView("*车辆种类", "type_id", mCarTypeModels, carTypeId);
        publishView.setSelectView("*品牌", "brand_id", mBrandModels, brandTypeId);
        publishView.setSelectView("*型号", "model_id", mModelModels, modelTypeId);
        publishView.setInputView("*核定载重", "load", "吨", load);
        publishView.setInputView("*车厢容积", "volume", "立方米", volume);
        publishView.setInputView("*新的车牌号码 ", "car_num", carNumver);
        publishView.setImageSelect("*车辆图片", "car_pic", 1, images);
        publishView.setImageSelect("*许可证图片", "licence", 1, licenceImages);

        // The form is added before the bottom bar, so it comes first in the container's child
        // order.
        mContainer.addView(publishView);

        mAddVehicleBottomView = new AddVehicleBottomView(AddVehicleCategoryActivity.this);
        mContainer.addView(mAddVehicleBottomView);

        // The buttons come from the bottom view's getters, so this has to run after the bottom
        // view is created.
        tv_reset = mAddVehicleBottomView.getTv_reset();
        tv_confirm = mAddVehicleBottomView.getTv_confirm();
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置数据
                publishView.resetData();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布数据
                publishView.publishData(DamaiApi.API_ADD_CAR, null);
            }
        });
    }


    @Override
    public void initData() {
        // getTypeList is called only from here, so the option lists are appended to once per
        // initData call.
        getTypeList();
    }

    private void getTypeList() {
        // The wait dialog is hidden in both onSuccess and onFailed, so it closes whether the
        // request succeeds or fails.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type", "5");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {

            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                JSONObject jsonObject = (JSONObject) response;
                // Each key's value is turned into text with toString and then parsed by Gson as a
                // JSON array.
                Object car_type = JSONUtils.get(jsonObject, "car_type");
                Object brand_type = JSONUtils.get(jsonObject, "brand_type");
                Object model_type = JSONUtils.get(jsonObject, "model_type");


                Gson gson = new Gson();
                // fromJson's generic return type is inferred from this assignment. The list is
                // declared with the base type, while the TypeToken tells Gson to build each
                // element as the concrete car, brand or model type.
                List<BaseSingleSelectionModel> carTypeModels = gson.fromJson(car_type.toString(), new TypeToken<List<CarTypeModel>>() {
                }.getType());
                // addAll appends to the existing list instead of replacing it, which keeps the
                // object the select field already holds.
                mCarTypeModels.addAll(carTypeModels);

                List<BaseSingleSelectionModel> brandModels = gson.fromJson(brand_type.toString(), new TypeToken<List<BrandTypeModel>>() {
                }.getType());
                mBrandModels.addAll(brandModels);

                List<BaseSingleSelectionModel> modelModels = gson.fromJson(model_type.toString(), new TypeToken<List<ModelTypeModel>>() {
                }.getType());
                mModelModels.addAll(modelModels);
            }

            @Override
            public void onFailed(String msg) {
                // On failure the three option lists stay empty and the server message is shown as
                // a toast.
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including cancelled ones, goes to publishView unfiltered, because that
        // view owns the image-select fields.
        publishView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same setup as in AddVehicleActivity except that no action icon is added.
     */
    private void initTitleBar() {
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
}
