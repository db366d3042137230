/*
 * Builds the form for publishing a used vehicle, fills it from an optional saved draft, and sends
 * it either as a draft or as a publish request. initView creates a PublishView and passes it the
 * field buffers and the empty type, brand and model lists. initData then requests the type lists.
 * When they arrive, the listener fills the lists and calls displayDraftInfo, which appends the
 * draft values into those same buffers and has the form reset. The title bar's save and publish
 * actions hand the collected data to PublishView together with parameters from BaseActivity.
 */
package com.cydelix.ztb.ui.activity.publishinfo;

import android.content.Intent;
import android.text.TextUtils;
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
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布二手车辆
 *
 */
public class PublishUsedVehicleActivity extends BaseActivity {

    /**
     * Raw draft JSON from the "draft" extra. When it is non-empty, initView allocates the field
     * buffers and displayDraftInfo later parses this string into them.
     */
    private String mDraftInfo;

    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;

    private PublishView publishView;
    private StringBuffer name;
    private StringBuffer company;
    private AddressModel addressModel;
    /**
     * These lists start empty and are passed to PublishView in initView. The type-list response
     * later fills these same instances with addAll, so they must never be reassigned after
     * initView.
     */
    private List<BaseSingleSelectionModel> mVehicleTypes, mVehicleBrands, mVehicleModels;//车辆类型,品牌,型号
    /**
     * The activity only appends to these buffers, and the same instances are handed to
     * PublishView, so draft values reach the form without replacing any reference.
     */
    private StringBuffer vehicleTypeId, brandTypeId, modelTypeId;
    private StringBuffer load;//核定载重
    private StringBuffer volume;
    private StringBuffer carYear, km, quantity, price, startDate, endDate, otherInfo;
    private List<String> images;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        initTitleBar();
        publishView = new PublishView(this);

        Intent intent = getIntent();
        if (intent != null) {
            mDraftInfo = intent.getStringExtra("draft");
            // The edit identity goes into fields inherited from BaseActivity. is_draft is false
            // when the extra is absent.
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // The buffers are allocated only when a draft is present. Without one they are still
            // null when passed to the PublishView setters below.
            if (!TextUtils.isEmpty(mDraftInfo)) {
                name = new StringBuffer();
                company = new StringBuffer();
                addressModel = new AddressModel();
                vehicleTypeId = new StringBuffer();
                brandTypeId = new StringBuffer();
                modelTypeId = new StringBuffer();
                load = new StringBuffer();
                volume = new StringBuffer();
                carYear = new StringBuffer();
                km = new StringBuffer();
                quantity = new StringBuffer();
                price = new StringBuffer();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                images = new ArrayList<>();
                otherInfo = new StringBuffer();
            }
        }

        publishView.setInputView("*信息标题", "name", name);
        publishView.setInputView("企业名称", "company", company);
        publishView.setAddressSelectView("*地址", addressModel);
        mVehicleTypes = new ArrayList<>();
        mVehicleBrands = new ArrayList<>();
        mVehicleModels = new ArrayList<>();
        // Type, brand and model share one cascading picker. The three lists are still empty here
        // and are filled only by the type-list response.
        publishView.setCascadingTypeSelectView(1, mVehicleTypes, mVehicleBrands, mVehicleModels, vehicleTypeId, brandTypeId, modelTypeId);
        publishView.setInputView("*核定载重", "load", "吨", load, 2);
        publishView.setInputView("*车厢容积", "volume", "立方米", volume, 2);
        publishView.setInputView("*车龄", "car_year", "年", carYear, 2);
        publishView.setInputView("*行驶总公里数", "km", "公里", km, 2);
        publishView.setInputView("*数量", "quantity", "辆", quantity, 2);
        publishView.setInputView("*价格", "price", "万元", price, 2);
        publishView.setDateSelectView(startDate, endDate);
        publishView.setImageSelect("*车辆图片", "pic", images);
        publishView.setOtherInputView(otherInfo);
        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        // Draft values are not shown at this point. They are displayed only after the type list
        // arrives, from the success callback.
        getTypeList();
    }

    /**
     * Parses mDraftInfo into the existing buffers and addressModel, then calls
     * publishView.resetData. optString returns an empty string for an absent key, so a missing
     * field appends nothing instead of failing.
     */
    private void displayDraftInfo() {
        if (!TextUtils.isEmpty(mDraftInfo)) {
            try {
                JSONObject dataObject = new JSONObject(mDraftInfo);
                name.append(dataObject.optString("name"));
                company.append(dataObject.optString("company"));
                addressModel.setmLatitude(dataObject.optString("lat"));
                addressModel.setmLongitude(dataObject.optString("lng"));
                addressModel.setmAddressDetail(dataObject.optString("address"));
                addressModel.setCityCode(dataObject.optString("city_id"));
                addressModel.setAdCode(dataObject.optString("district_id"));
                vehicleTypeId.append(dataObject.optString("type_id"));
                brandTypeId.append(dataObject.optString("brand_id"));
                modelTypeId.append(dataObject.optString("model_id"));
                load.append(dataObject.optString("load"));
                volume.append(dataObject.optString("volume"));
                carYear.append(dataObject.optString("car_year"));
                km.append(dataObject.optString("km"));
                quantity.append(dataObject.optString("quantity"));
                price.append(dataObject.optString("price"));
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                // Image paths are joined by '|', which split needs escaped because its argument is
                // a regex. For example "a.jpg|b.jpg" gives two entries, added in order.
                String[] imageList = dataObject.optString("pic").split("\\|");
                for (int i = 0; i < imageList.length; i++) {
                    images.add(imageList[i]);
                }
                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            publishView.resetData();
        }
    }

    @Override
    public void onBackPressed() {
        // The default finish is replaced by onBackRemind. The title bar's back arrow also routes
        // here.
        onBackRemind(this);
    }

    /**
     * 初始化title bar
     */
    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("二手车辆");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        TextView tvSave = (TextView) mTitleBar.addAction(new TitleBar.TextAction("存草稿") {
            @Override
            public void performAction(View view) {
                // The draft is saved under category 8, the same value sent as type when the type
                // list is fetched.
                publishView.saveDraft(8, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));
        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                // Publishes through the used-car endpoint, adding the extra parameters supplied by
                // BaseActivity.
                publishView.publishData(DamaiApi.API_PUBLISH_USED_CAR, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * 获取车辆类型,品牌,型号
     */
    private void getTypeList() {
        // The wait dialog is hidden in both onSuccess and onFailed.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // The response is read in onSuccess for car_type, brand_type and model_type arrays.
        params.put("type", "8");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, this.typeListResponseDataListener());
    }

    /**
     * 类型列表返回监听
     */
    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                // A JSONArray response is ignored apart from hiding the dialog, so the lists stay
                // empty and the draft is not shown. Any other response is cast to JSONObject.
                if (!(o instanceof JSONArray)) {
                    JSONObject jsonObject = (JSONObject) o;
                    Object car_type = JSONUtils.get(jsonObject, "car_type");
                    Object brand_type = JSONUtils.get(jsonObject, "brand_type");
                    Object model_type = JSONUtils.get(jsonObject, "model_type");
                    Gson gson = new Gson();
                    // Each array is parsed by Gson into its concrete model type and appended to
                    // the list instance that PublishView already holds.
                    List<BaseSingleSelectionModel> tmpModels = gson.fromJson(car_type.toString(), new TypeToken<List<CarTypeModel>>() {
                    }.getType());
                    mVehicleTypes.addAll(tmpModels);
                    tmpModels = gson.fromJson(brand_type.toString(), new TypeToken<List<BrandTypeModel>>() {
                    }.getType());
                    mVehicleBrands.addAll(tmpModels);
                    tmpModels = gson.fromJson(model_type.toString(), new TypeToken<List<ModelTypeModel>>() {
                    }.getType());
                    mVehicleModels.addAll(tmpModels);
                    // This runs only after all three lists are filled, so resetData sees the
                    // options together with the draft's type, brand and model ids.
                    displayDraftInfo();
                }
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                // After a failure the lists stay empty and displayDraftInfo is never called.
                Toaster.toast(msg);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to publishView after the base class handles it, whatever the
        // requestCode.
        publishView.onActivityResult(requestCode, resultCode, data);
    }
}
