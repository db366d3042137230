/*
 * Builds a form for adding a device category entry and submits it to the add-machine API. initView
 * creates a PublishView with three select fields and one image field, then appends a bottom bar
 * whose reset and confirm buttons clear or publish the form. The select fields start with empty
 * option lists; initData requests the type list, and the response fills those same lists in place.
 * Every activity result is passed straight to the form.
 */
package com.cydelix.ztb.ui.activity.user.equipment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.common.model.BrandTypeModel;
import com.cydelix.ztb.common.model.CarTypeModel;
import com.cydelix.ztb.common.model.ModelTypeModel;
import com.cydelix.ztb.event.Event;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增设备种类页面
 */

public class AddEquipmentCategoryActivity extends BaseActivity {

    /**
     * Filled through the annotation rather than by findViewById in this class. initView adds
     * children to it, so injection must happen before initView runs.
     */
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;

    private TextView tv_reset;
    private TextView tv_confirm;
    private TitleBar titlebar;
    private AddVehicleBottomView mAddVehicleBottomView;
    /**
     * Option lists shared with the form. They are created empty, handed to setSelectView and later
     * filled by addAll, so they must not be reassigned to new instances.
     */
    private List<BaseSingleSelectionModel> mBrandModels;
    private List<BaseSingleSelectionModel> mModelModels;
    private List<BaseSingleSelectionModel> mCarTypeModels;
    private List<String> images;
    private PublishView publishView;
    /**
     * Mutable holders handed to the form along with each select field, one per field key.
     */
    private StringBuffer carTypeId;
    private StringBuffer brandTypeId;
    private StringBuffer modelTypeId;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        // The lists and holders are created before the select views are set up, because
        // setSelectView receives these exact objects.
        images = new ArrayList<>();
        carTypeId = new StringBuffer();
        brandTypeId = new StringBuffer();
        modelTypeId = new StringBuffer();
        initTitleBar();
        publishView = new PublishView(this);
        mBrandModels = new ArrayList<>();
        mModelModels = new ArrayList<>();
        mCarTypeModels = new ArrayList<>();
        // Each call pairs a label with a field key (type_id, brand_id, model_id), an option list
        // and that field's id holder.
        publishView.setSelectView("*设备种类", "type_id", mCarTypeModels, carTypeId);
        publishView.setSelectView("*品牌", "brand_id", mBrandModels, brandTypeId);
        publishView.setSelectView("*型号", "model_id", mModelModels, modelTypeId);
        publishView.setImageSelect("*设备图片", "pic", 1, images);
        mContainer.addView(publishView);


        mAddVehicleBottomView = new AddVehicleBottomView(this);
        mContainer.addView(mAddVehicleBottomView);


        tv_reset = mAddVehicleBottomView.getTv_reset();
        tv_confirm = mAddVehicleBottomView.getTv_confirm();

        // Reset is delegated entirely to the form's resetData.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishView.resetData();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishes to API_ADD_MACHINE with null as the second argument. The
                // AddEquipmentEvent is posted right after publishData returns, on every tap.
                publishView.publishData(DamaiApi.API_ADD_MACHINE, null);
                EventBus.getDefault().post(new Event.AddEquipmentEvent());


            }
        });
    }

    @Override
    public void initData() {
        getTypeList();
    }

    private void getTypeList() {
        // The wait dialog opened here is closed in both onSuccess and onFailed.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // Sends the uid and token from UserManager plus a fixed type value.
        params.put("type","6");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST,
                params,
                typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                // The dialog is hidden first, so it closes even if the parsing below throws.
                hideWaitDialog();
                JSONObject jsonObject = (JSONObject) o;
                // The response is read as three arrays under car_type, brand_type and model_type.
                // Each one is turned back into JSON text with toString and then parsed by Gson.
                Object car_type = JSONUtils.get(jsonObject, "car_type");
                Object brand_type = JSONUtils.get(jsonObject, "brand_type");
                Object model_type = JSONUtils.get(jsonObject, "model_type");
                Gson gson = new Gson();
                // The TypeToken fixes the element class, so this list holds CarTypeModel objects
                // even though it is typed with the base selection model. The brand and model lists
                // follow the same pattern with their own classes.
                List<BaseSingleSelectionModel> carTypeModels = gson.fromJson(car_type.toString(), new TypeToken<List<CarTypeModel>>() {
                }.getType());
                // Appended rather than assigned, so the form keeps the list it was given; calling
                // getTypeList a second time would append a second copy of every entry.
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
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the form, whatever its request code or resultCode, and the
        // form decides how to handle it.
        publishView.onActivityResult(requestCode, resultCode, data);
    }


    private void initTitleBar() {
        // Looked up here, unlike the container, which is filled through annotation injection.
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("添加设备");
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
