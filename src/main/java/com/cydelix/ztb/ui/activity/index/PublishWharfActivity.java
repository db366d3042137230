/*
 * Builds the wharf publish form inside a PublishView and can pre-fill it from draft JSON given in
 * the Intent. initView hands PublishView holder objects for name, address, business dates, remark,
 * muck type, quantity, price, payment type, listing dates, images and other text. initData
 * requests the category 4 type list; its success callback fills both the muck-type and
 * payment-type option lists and only then copies the draft into the holders and calls resetData.
 * Saving a draft uses category 4 and publishing uses the wharf endpoint, both with the base
 * activity's extra parameters, while back presses and activity results go to onBackRemind and the
 * view.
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
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.widget.UnitValueModel;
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

public class PublishWharfActivity extends BaseActivity {

    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;
    private PublishView publishView;
    private StringBuffer name;
    private StringBuffer company;
    private StringBuffer muckTypeId;
    private UnitValueModel priceModel;
    /**
     * Quantity with its unit, restored from the draft's "quantity" and "quantity_unit" keys.
     */
    private UnitValueModel countModel;
    private List<BaseSingleSelectionModel> mMuckTypeModels;
    /**
     * Payment-type options; like the muck-type list it is filled in place after the type request
     * returns.
     */
    private List<BaseSingleSelectionModel> mPaymentTypeModels;


    /**
     * This buffer backs the "remark" input and is restored from the draft's "remark" key.
     */
    private StringBuffer loadInfo;
    /**
     * Business date range for setBusinessDateSelectView, restored from "business_st" and
     * "business_et"; it is separate from startDate and endDate, which come from "st" and "et".
     */
    private StringBuffer workStartDate;
    private StringBuffer workEndDate;
    private StringBuffer startDate;
    private StringBuffer endDate;
    private AddressModel addressModel;
    private List<String> images;
    private StringBuffer paymentTypeId;
    private StringBuffer otherInfo;
    private String mDraftInfo;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        initTitleBar();
        publishView = new PublishView(this);
        Intent intent = getIntent();
        if (null != intent){
            mDraftInfo = intent.getStringExtra("draft");
            // These three publish fields are inherited rather than declared here; is_draft is
            // false when the extra is missing.
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // Holders exist only when a draft is present; otherwise the setters below are passed
            // null fields.
            if (!TextUtils.isEmpty(mDraftInfo)){
                name = new StringBuffer();
                company = new StringBuffer();
                addressModel = new AddressModel();
                muckTypeId = new StringBuffer();
                paymentTypeId = new StringBuffer();
                loadInfo = new StringBuffer();
                priceModel = new UnitValueModel();
                countModel = new UnitValueModel();
                workStartDate = new StringBuffer();
                workEndDate = new StringBuffer();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                images = new ArrayList<>();
                otherInfo = new StringBuffer();
            }
        }

        publishView.setInputView("*码头名称", "name", name);
        publishView.setInputView("企业名称", "company", company);
        publishView.setAddressSelectView("*地址", addressModel);
        publishView.setBusinessDateSelectView(workStartDate, workEndDate);
        // The remark input writes into loadInfo.
        publishView.setInputView("备注", "remark", loadInfo);
        mMuckTypeModels = new ArrayList<>();
        // Only the muck-type selector is given the extra true argument; the payment-type selector
        // below is not.
        publishView.setSelectView("*渣土类型", "muck_type", mMuckTypeModels, true, muckTypeId);
        // Quantity and price each use their own unit array, and both models are later restored
        // from the draft.
        publishView.setEditSelectView(1, R.array.array_count_unit_muckuse_wharf, countModel);
        publishView.setEditSelectView(2, R.array.array_price_unit_wharf, priceModel);
        mPaymentTypeModels = new ArrayList<>();
        // Handed over empty and filled by the type-list callback.
        publishView.setSelectView("*结算方式", "payment_type", mPaymentTypeModels, paymentTypeId);
        publishView.setDateSelectView(startDate, endDate);
        publishView.setImageSelect("*样品图片", "pic", images);
        publishView.setOtherInputView(otherInfo);
        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        getTypeList();
    }

    /**
     * Fills the shared holders from the draft JSON and refreshes the view; it is called only after
     * both option lists are loaded.
     */
    private void displayDraftInfo(){
        // 草稿信息填充
        if (!TextUtils.isEmpty(mDraftInfo)){
            try {
                // Only this parse can throw, so a malformed draft leaves every holder unchanged,
                // but resetData below still runs.
                JSONObject dataObject = new JSONObject(mDraftInfo);
                // name/company
                name.append(dataObject.optString("name"));
                company.append(dataObject.optString("company"));
                // addressModel
                addressModel.setmLatitude(dataObject.optString("lat"));
                addressModel.setmLongitude(dataObject.optString("lng"));
                addressModel.setmAddressDetail(dataObject.optString("address"));
                addressModel.setCityCode(dataObject.optString("city_id"));
                addressModel.setAdCode(dataObject.optString("district_id"));

                // Selected ids are appended as plain strings; a missing key appends nothing,
                // because optString returns "".
                muckTypeId.append(dataObject.optString("muck_type"));
                paymentTypeId.append(dataObject.optString("payment_type"));
                loadInfo.append(dataObject.optString("remark"));

                // priceModel
                priceModel.setCount(dataObject.optInt("price"));
                priceModel.setServerKey(dataObject.optString("price_unit"));
                // countModel
                countModel.setCount(dataObject.optInt("quantity"));
                countModel.setServerKey(dataObject.optString("quantity_unit"));
                // workStartDate/workEndDate
                workStartDate.append(dataObject.optString("business_st"));
                workEndDate.append(dataObject.optString("business_et"));

                // startDate/endDate
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                // images
                String[] imageList = dataObject.optString("pic").split("\\|");
                for (int i = 0; i < imageList.length; i++) {
                    images.add(imageList[i]);
                }
                // otherInfo
                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after the try/catch, so the view refreshes even when parsing failed.
            publishView.resetData();
        }

    }

    @Override
    public void onBackPressed(){
        // Both the system key and the title-bar arrow end up in onBackRemind.
        onBackRemind(this);
    }

    public void initTitleBar() {
        final TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("码头");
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
                // Category 4 matches the "type" sent by getTypeList.
                publishView.saveDraft(4, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));

        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                // Publishes to the wharf endpoint with the base activity's extra parameters.
                publishView.publishData(DamaiApi.API_PUBLISH_WHARF, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * 获取信息发布列表
     */
    private void getTypeList() {
        // Each callback below hides this dialog.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type", "4");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {

            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                // For a JSONArray response, neither list is filled and the draft is not shown.
                if (!(o instanceof JSONArray)) {
                    JSONObject jsonObject = (JSONObject) o;
                    // Both entries are read from the same response object before either is
                    // converted.
                    Object muck_type = JSONUtils.get(jsonObject, "muck_type");
                    Object payment_type = JSONUtils.get(jsonObject, "payment_type");
                    Gson gson = new Gson();
                    List<BaseSingleSelectionModel> tmpModels = gson.fromJson(muck_type.toString(),
                            new TypeToken<List<BaseSingleSelectionModel>>() {
                            }.getType());
                    // The existing list instances are filled, so the selectors built in initView
                    // see the options.
                    mMuckTypeModels.addAll(tmpModels);

                    // The same Gson instance and list shape are reused for the payment types.
                    tmpModels = gson.fromJson(payment_type.toString(),
                            new TypeToken<List<BaseSingleSelectionModel>>() {
                            }.getType());
                    mPaymentTypeModels.addAll(tmpModels);

                    // Draft filling comes last, after both option lists are populated.
                    displayDraftInfo();
                }
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                // Failure shows the message and skips draft display.
                Toaster.toast(msg);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to PublishView after the base handling.
        publishView.onActivityResult(requestCode, resultCode, data);
    }

}
