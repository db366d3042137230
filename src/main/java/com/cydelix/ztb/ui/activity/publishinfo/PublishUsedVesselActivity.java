/*
 * Builds the form for publishing a used vessel, fills it from an optional saved draft, and submits
 * it as a draft or as a publish request. initView gives a PublishView the field buffers and an
 * empty vessel-kind list. initData requests that list, and its success callback fills it and then
 * calls displayDraftInfo, which appends draft values into the shared buffers and resets the form.
 * The title bar actions pass the data to PublishView along with parameters from BaseActivity.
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
 * 发布二手船舶
 *
 */
public class PublishUsedVesselActivity extends BaseActivity {

    /**
     * Raw draft JSON from the "draft" extra. If it is non-empty, it triggers buffer allocation in
     * initView and is parsed into those buffers after the kinds list loads.
     */
    private String mDraftInfo;

    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;

    PublishView publishView;

    private StringBuffer name;
    private StringBuffer company;
    private AddressModel addressModel;
    /**
     * This list is empty when handed to the picker and is filled in place by the type-list
     * response, so it must keep the same instance.
     */
    private List<BaseSingleSelectionModel> mVesselTypes;//船舶种类
    /**
     * Shared with PublishView's picker and filled from the draft's ship_type value.
     */
    private StringBuffer vesselTypeId;
    private StringBuffer load;//核定载重
    private StringBuffer shipYear;//船龄
    private StringBuffer quantity;//数量
    private StringBuffer price;//价格
    private StringBuffer startDate;
    private StringBuffer endDate;
    private List<String> images;
    private StringBuffer otherInfo;
    private StringBuffer volume;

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
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // The buffers are created only when a draft exists. Otherwise they are null when
            // passed to the setters below.
            if (!TextUtils.isEmpty(mDraftInfo)) {
                name = new StringBuffer();
                company = new StringBuffer();
                addressModel = new AddressModel();
                vesselTypeId = new StringBuffer();
                load = new StringBuffer();
                shipYear = new StringBuffer();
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
        publishView.setAddressSelectView("*目前停靠位置", addressModel);

        mVesselTypes = new ArrayList<>();
        // A single-list picker under the key ship_type. mVesselTypes is filled later by the
        // type-list response.
        publishView.setSelectView("*船舶种类", "ship_type", mVesselTypes, vesselTypeId);
        publishView.setInputView("*核定载重", "load", "吨", load, 2);
        publishView.setInputView("*船龄", "ship_year", "年", shipYear, 2);
        publishView.setInputView("*数量", "quantity", "艘", quantity, 2);
        publishView.setInputView("*价格", "price", "万元", price, 2);
        publishView.setDateSelectView(startDate, endDate);
        publishView.setImageSelect("*船舶图片", "pic", images);
        publishView.setOtherInputView(otherInfo);
        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        // The draft is applied only after the kinds list arrives, from the success callback.
        getTypeList();
    }

    /**
     * Appends each draft field into the existing buffers and addressModel, then calls
     * publishView.resetData. optString yields an empty string for absent keys, so those fields
     * append nothing.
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
                // The draft stores the chosen kind under ship_type, the same key the picker uses.
                vesselTypeId.append(dataObject.optString("ship_type"));
                load.append(dataObject.optString("load"));
                shipYear.append(dataObject.optString("ship_year"));
                quantity.append(dataObject.optString("quantity"));
                price.append(dataObject.optString("price"));
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                // getString throws JSONException when pic is absent. Control then jumps to the
                // catch, so images and otherInfo stay unfilled. Paths are split on an escaped '|':
                // "a.jpg|b.jpg" gives two entries.
                String[] imageList = dataObject.getString("pic").split("\\|");
                for (int i = 0; i < imageList.length; i++) {
                    images.add(imageList[i]);
                }
                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even after a JSONException, showing whatever fields were appended before
            // it.
            publishView.resetData();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses, including the title bar arrow, go to onBackRemind instead of finishing
        // directly.
        onBackRemind(this);
    }

    /**
     * 初始化title bar
     */
    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("二手船舶");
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
                // The draft is saved under category 10, matching the type sent in getTypeList.
                publishView.saveDraft(10, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));
        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                // Publishes through the used-ship endpoint, adding the extra parameters supplied
                // by BaseActivity.
                publishView.publishData(DamaiApi.API_PUBLISH_USED_SHIP, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * 获取船舶种类
     */
    private void getTypeList() {
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // Type 10 is the value paired with the ship_type array that onSuccess reads.
        params.put("type", "10");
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
                // A JSONArray response only hides the dialog, so the list stays empty and no draft
                // is shown. Otherwise the response is cast to JSONObject.
                if (!(o instanceof JSONArray)) {
                    JSONObject jsonObject = (JSONObject) o;
                    Object ship_type = JSONUtils.get(jsonObject, "ship_type");
                    Gson gson = new Gson();
                    // Gson parses ship_type straight into the base selection model, and addAll
                    // appends it to the list the picker already holds.
                    List<BaseSingleSelectionModel> tmpModels = gson.fromJson(ship_type.toString(), new TypeToken<List<BaseSingleSelectionModel>>() {
                    }.getType());
                    mVesselTypes.addAll(tmpModels);
                    // This runs after the kinds list is filled, so resetData has the options for
                    // the draft's ship_type.
                    displayDraftInfo();
                }
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                // On failure the list stays empty and the draft is never displayed.
                Toaster.toast(msg);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are forwarded to publishView after the base class handles them, without
        // filtering by requestCode.
        publishView.onActivityResult(requestCode, resultCode, data);
    }
}
