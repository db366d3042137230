/*
 * Builds the machinery-rental publishing form inside the base layout and, when a draft string
 * arrives, refills the form from it. initView reads the intent extras, creates the value holders
 * only when a draft is present, and hands those holders and the option lists to a PublishView, so
 * the view and this activity share the same objects. initData requests the district list for the
 * current city and appends it to the service-area option list the view already holds. Only after
 * that request succeeds are the draft values written into the shared holders and the view asked to
 * refresh. The title bar actions pass the form to the view to save it as a draft or to publish it.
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
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.DistrictModel;
import com.cydelix.ztb.ui.widget.publish.PublishView;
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
 * 发布-机械出租
 */
public class PublishMachineryEquipmentActivity extends BaseActivity {

    /**
     * Target of the ViewInject annotation for id_publish_base; the PublishView is added to it at
     * the end of initView.
     */
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;

    /**
     * 发布view
     */
    private PublishView publishView;

    /* 参数 */
    private StringBuffer name;
    /**
     * Like name, this holder and the ones below are passed by reference to PublishView rows. They
     * stay null unless a draft string was given, and displayDraftInfo appends into them rather
     * than reassigning them, so the view keeps seeing the same objects.
     */
    private StringBuffer company;
    private AddressModel addressModel;
    private StringBuffer serviceArea;
    private StringBuffer driverTypeId;
    private StringBuffer baoOilTypeId;
    private StringBuffer machineIds;
    private StringBuffer price;
    private StringBuffer startDate, endDate;
    private StringBuffer otherInfo;

    /**
     * Option lists handed to the select rows. The service-area list starts empty and is filled in
     * place when the district request succeeds.
     */
    private List<BaseSingleSelectionModel> mIsDriverTypeModels;
    private List<BaseSingleSelectionModel> mIsBaoOilTypeModels;
    private List<BaseSingleSelectionModel> baseSingleSelectionModels;

    /**
     * Raw draft JSON. Whether it is empty decides both whether the holders are allocated and
     * whether displayDraftInfo does anything, so those two checks must stay in step.
     */
    private String mDraftInfo;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        // Along with the draft, the id, info_id and is_draft extras go into fields inherited from
        // BaseActivity; is_draft defaults to false.
        Intent intent = getIntent();
        if (intent != null) {
            mDraftInfo = intent.getStringExtra("draft");
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // Holders are allocated only for a draft, which is why displayDraftInfo can append to
            // them without a null check.
            if (!TextUtils.isEmpty(mDraftInfo)) {
                name = new StringBuffer();
                company = new StringBuffer();
                addressModel = new AddressModel();
                serviceArea = new StringBuffer();
                driverTypeId = new StringBuffer();
                baoOilTypeId = new StringBuffer();
                machineIds = new StringBuffer();
                price = new StringBuffer();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                otherInfo = new StringBuffer();
            }
        }

        initTitleBar();
        publishView = new PublishView(this);
        publishView.setInputView("*信息标题", "name", name);
        publishView.setInputView("企业名称", "company", company);

        // 选择地址
        publishView.setAddressSelectView("*选择地址", addressModel);
        // 设备选择
        publishView.setSelectEquipment(machineIds);
        // 服务范围
        baseSingleSelectionModels = new ArrayList<>();
        // The list is still empty here. getDistrict later fills this same instance, so it must not
        // be replaced with a new list.
        publishView.setSelectView("*服务范围", "area", baseSingleSelectionModels, true, serviceArea);
        // 价格
        publishView.setInputView("*价格", "price", "元/台班", price, 2);

        // 是否包含司机
        mIsDriverTypeModels = new ArrayList<>();
        // Both yes/no lists use ids "0" and "1". The oil list is a separate ArrayList, but it
        // holds the same two model objects as the driver list.
        mIsBaoOilTypeModels = new ArrayList<>();
        mIsDriverTypeModels.add(new BaseSingleSelectionModel("0", "否", ""));
        mIsDriverTypeModels.add(new BaseSingleSelectionModel("1", "是", ""));
        mIsBaoOilTypeModels.addAll(mIsDriverTypeModels);
        publishView.setSelectView("是否带驾驶员", "is_driver", mIsDriverTypeModels, driverTypeId);
        // 是否包油
        publishView.setSelectView("是否包油 ", "is_bao_oil", mIsBaoOilTypeModels, baoOilTypeId);

        // 选择时间
        publishView.setDateSelectView(startDate, endDate);
        // 其他信息
        publishView.setOtherInputView(otherInfo);
        // Attached only after every row has been configured.
        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        // 获取服务范围列表
        getDistrict();
    }

    private void getDistrict() {
        // 参数
        Map<String, String> requestParams = new HashMap<>();
        String cityName = DamaiApplication.getInstance()
                .getCurrentAddressModel().getmCityName();
        // If there is no current city name, the request falls back to a fixed city.
        if (TextUtils.isEmpty(cityName)) {
            cityName = "广州市";
        }
        requestParams.put("city", cityName);

        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_GET_DISTRICT_LIST, requestParams,
                new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object o) throws JSONException {
                        Gson gson = new Gson();

                        // The response is turned back into a string and parsed as a JSON array of
                        // district entries.
                        List<DistrictModel> districtModels = gson.fromJson(o.toString(),
                                new TypeToken<List<DistrictModel>>() {
                                }.getType());

                        if (districtModels != null && districtModels.size() > 0) {
                            // Option ids are list positions, not server ids: with three districts
                            // the ids are "0", "1" and "2".
                            for (int i = 0; i < districtModels.size(); i++) {
                                BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
                                baseSingleSelectionModel.setId(i + "");
                                baseSingleSelectionModel.setName(districtModels.get(i).getName() + "");
                                baseSingleSelectionModels.add(baseSingleSelectionModel);
                            }
                        }

                        // Runs only on success and only after the options have been added. If the
                        // request fails, the draft is never shown.
                        displayDraftInfo();
                    }

                    @Override
                    public void onFailed(String s) {
                        hideWaitDialog();
                    }
                });
    }

    private void displayDraftInfo() {
        if (!TextUtils.isEmpty(mDraftInfo)) {
            try {
                JSONObject dataObject = new JSONObject(mDraftInfo);
                // optString returns an empty string for a missing key, so an absent field leaves
                // its buffer empty.
                name.append(dataObject.optString("name"));
                company.append(dataObject.optString("company"));
                addressModel.setmLatitude(dataObject.optString("lat"));
                addressModel.setmLongitude(dataObject.optString("lng"));
                addressModel.setmAddressDetail(dataObject.optString("address"));
                addressModel.setCityCode(dataObject.optString("city_id"));
                addressModel.setAdCode(dataObject.optString("district_id"));
                serviceArea.append(dataObject.optString("area"));
                driverTypeId.append(dataObject.optString("is_driver"));
                // is_bao_oil is read with optInt, so a missing key appends "0", whereas a missing
                // is_driver leaves its buffer empty.
                baoOilTypeId.append(dataObject.optInt("is_bao_oil"));
                machineIds.append(dataObject.optString("machine_id"));
                price.append(dataObject.optString("price"));
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if parsing threw, after whatever fields were appended before the
            // exception.
            publishView.resetData();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; onBackRemind from BaseActivity takes over.
        onBackRemind(this);
    }

    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("机械出租");
        mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back arrow goes through the same back-press path.
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        TextView tvSave = (TextView) mTitleBar.addAction(new TitleBar.TextAction("存草稿") {
            @Override
            public void performAction(View view) {
                // Saves a draft with type code 6, passing the extra draft parameters built by
                // BaseActivity.
                publishView.saveDraft(6, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(ResourceUtil.getColor(R.color.text_color_light));

        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction(
                "发布") {
            @Override
            public void performAction(View view) {
                // Publishes to the machinery endpoint with the extra parameters built by
                // BaseActivity.
                publishView.publishData(DamaiApi.API_PUBLISH_MACHINE, extraPublishParams());
            }
        });
        tvPublish.setTextColor(ResourceUtil.getColor(R.color.color_text_main));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to the PublishView.
        publishView.onActivityResult(requestCode, resultCode, data);
    }
}
