/*
 * Builds a vehicle-rental posting form using the same pattern. PublishView rows are bound to the
 * buffer fields below, and draft values are appended into those buffers once the service-area
 * options have loaded. initData asks the server for the districts of the current city. Each
 * district becomes an option in the multi-select area row, after which the draft is applied and
 * the view reset. The activity also subscribes to EventBus from initView to onDestroy and closes
 * itself when a draft-saved event is delivered.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.DistrictModel;
import com.cydelix.ztb.ui.widget.UnitValueModel;
import com.cydelix.ztb.ui.widget.publish.PublishView;
import com.cydelix.ztb.utils.annotation.ViewInject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishVehicleActivity extends BaseActivity {
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;
    private PublishView publishView;
    private StringBuffer name;
    private StringBuffer company;
    private AddressModel addressModel;
    private StringBuffer startDate;
    private StringBuffer endDate;
    private StringBuffer otherInfo;
    /**
     * Passed to the vehicle selector row, and filled from the draft key "car_id".
     */
    private StringBuffer carIds;
    private StringBuffer serviceArea;
    /**
     * Holds the price count and unit key. It is bound to the edit-select row that uses the vehicle
     * price-unit array.
     */
    private UnitValueModel price;
    private StringBuffer driverTypeId;
    private StringBuffer baoOilType;
    private String mDraftInfo;
    /**
     * Service-area options, starting empty. getDistrict adds one option per district returned by
     * the server.
     */
    private List<BaseSingleSelectionModel> baseSingleSelectionModels;
    /**
     * Two separate lists that hold the same two "0"/"1" model instances, because the oil list is
     * filled with addAll from the driver list.
     */
    private List<BaseSingleSelectionModel> mIsDriverTypeModels;
    private List<BaseSingleSelectionModel> mIsBaoOilTypeModels;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mDraftInfo = intent.getStringExtra("draft");
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // As with the other fields, these objects only exist when a draft is passed. Unlike
            // the recruitment form, company is not prefilled, so without a draft it is null too.
            if (!TextUtils.isEmpty(mDraftInfo)) {
                name = new StringBuffer();
                company = new StringBuffer();
                carIds = new StringBuffer();
                addressModel = new AddressModel();
                serviceArea = new StringBuffer();
                price = new UnitValueModel();
                driverTypeId = new StringBuffer();
                baoOilType = new StringBuffer();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                otherInfo = new StringBuffer();
            }
        }
        initTitleBar();
        publishView = new PublishView(this);
        publishView.setInputView("*信息标题", "name", name);
        publishView.setInputView("企业名称", "company", company);
        publishView.setSelectVehicle(carIds);
        publishView.setAddressSelectView("*选择地址", addressModel);
        baseSingleSelectionModels = new ArrayList<>();
        // The list is still empty at this point and is filled in place when the district request
        // succeeds.
        publishView.setSelectView("*服务范围", "area", baseSingleSelectionModels, true, serviceArea);
        publishView.setEditSelectView(2, R.array.array_price_unit_vehicle, price);
        mIsDriverTypeModels = new ArrayList<>();
        mIsBaoOilTypeModels = new ArrayList<>();
        mIsDriverTypeModels.add(new BaseSingleSelectionModel("0", "否", ""));
        mIsDriverTypeModels.add(new BaseSingleSelectionModel("1", "是", ""));
        // addAll copies references, so both select rows offer the same option objects, but each
        // row gets its own list.
        mIsBaoOilTypeModels.addAll(mIsDriverTypeModels);
        publishView.setSelectView("是否带驾驶员", "is_driver", mIsDriverTypeModels, driverTypeId);
        publishView.setSelectView("是否包油 ", "is_bao_oil", mIsBaoOilTypeModels, baoOilType);
        publishView.setDateSelectView(startDate, endDate);
        publishView.setOtherInputView(otherInfo);
        mContainer.addView(publishView);
        // Registered only after the view is built. onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {
        getDistrict();
    }

    private void getDistrict() {
        Map<String, String> requestParams = new HashMap<>();
        // Uses the app's current city. When that name is empty, a fixed city name is sent instead.
        String cityName = DamaiApplication.getInstance().getCurrentAddressModel().getmCityName();
        if (TextUtils.isEmpty(cityName)) {
            cityName = "广州市";
        }
        requestParams.put("city", cityName);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_GET_DISTRICT_LIST, requestParams, new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                Gson gson = new Gson();
                List<DistrictModel> districtModels = gson.fromJson(response.toString(), new TypeToken<List<DistrictModel>>() {
                }.getType());
                if (districtModels != null && districtModels.size() > 0) {
                    // The option ids are list positions, not server ids. The first district gets
                    // "0", the second "1", and so on, with the name copied as the label.
                    for (int i = 0; i < districtModels.size(); i++) {
                        BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
                        baseSingleSelectionModel.setId("" + i);
                        baseSingleSelectionModel.setName("" + districtModels.get(i).getName());
                        baseSingleSelectionModels.add(baseSingleSelectionModel);
                    }
                }
                // Runs even when no districts came back, so a draft is still shown with an empty
                // area list.
                displayDraftInfo();
            }

            @Override
            public void onFailed(String error) {
                // On failure no options are added and displayDraftInfo is never called, so a draft
                // stays unapplied.
                hideWaitDialog();
            }
        });
    }


    /**
     * Mirrors the recruitment version, but without clearing company, since nothing was prefilled
     * into it. Missing string keys append an empty string.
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
                serviceArea.append(dataObject.optString("area"));
                // optInt yields 0 when "price" is missing or not numeric, so the price count
                // becomes 0.
                price.setCount(dataObject.optInt("price"));
                price.setServerKey(dataObject.optString("price_unit"));

                driverTypeId.append(dataObject.optString("is_driver"));
                carIds.append(dataObject.optString("car_id"));
                baoOilType.append(dataObject.optString("is_bao_oil"));
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called after all appends and also after a JSON parse failure, in which case the
            // buffers are still empty.
            publishView.resetData();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackRemind(this);
    }

    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("车辆出租");
        mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        //设置返回图片
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // Custom action buttons
        TextView tvSave = (TextView) mTitleBar.addAction(new TitleBar.TextAction("存草稿") {
            @Override
            public void performAction(View view) {
                // The draft type here is 5, while the recruitment form uses 17. Each value is
                // passed straight to saveDraft.
                publishView.saveDraft(5, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(ResourceUtil.getColor(R.color.text_color_light));
        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                publishView.publishData(DamaiApi.API_PUBLISH_CAR, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result unfiltered to publishView, which initView must already have
        // created.
        publishView.onActivityResult(requestCode, resultCode, data);
    }
}
