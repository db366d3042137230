/*
 * Builds the muck-use publishing form in the base layout and, when a draft string arrives, refills
 * the form from it. initView reads the intent extras, creates the value holders only when a draft
 * is present, and passes those holders, together with empty option lists for muck type, use and
 * payment type, to a PublishView that keeps the same references. initData shows a wait dialog and
 * requests all three option lists in one call. The response fills those lists in place, and only
 * then are the draft values written into the shared holders and the view refreshed. The title bar
 * actions save the form as a draft or publish it through the view.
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
import com.cydelix.ztb.common.model.MuckTypeModel;
import com.cydelix.ztb.common.model.PaymentTypeModel;
import com.cydelix.ztb.common.model.UseTypeModel;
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

/**
 * 发布-渣土利用
 */
public class PublishMuckUseActivity extends BaseActivity {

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
     * Like name, this holder and the ones below are shared by reference with PublishView rows.
     * They stay null unless a draft string was given, and displayDraftInfo fills them in place
     * rather than reassigning them.
     */
    private StringBuffer company;
    private AddressModel addressModel;
    private StringBuffer muckTypeId;
    private StringBuffer useTypeId;
    private UnitValueModel numModel;
    private UnitValueModel priceModel;
    private StringBuffer paymentTypeId;
    private StringBuffer startDate, endDate;
    private List<String> images;
    private StringBuffer otherInfo;

    /**
     * These start empty and are filled in place by the type-list response, so they must keep the
     * instances that were passed to the select rows.
     */
    private List<BaseSingleSelectionModel> mMuckTypeModels;
    private List<BaseSingleSelectionModel> mPaymentTypeModels;
    private List<BaseSingleSelectionModel> mUseTypeModels;

    /**
     * Raw draft JSON. Whether it is empty decides both whether the holders are allocated and
     * whether displayDraftInfo writes anything.
     */
    private String mDraftInfo;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        // Here the title bar is set up before the intent is read, and the PublishView is created
        // before its holders exist; rows are added only after the holders are allocated.
        initTitleBar();

        publishView = new PublishView(this);

        Intent intent = getIntent();
        if (intent != null) {
            mDraftInfo = intent.getStringExtra("draft");
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // Holders are allocated only for a draft, which is why displayDraftInfo can write to
            // them without a null check.
            if (!TextUtils.isEmpty(mDraftInfo)) {
                name = new StringBuffer();
                company = new StringBuffer();
                addressModel = new AddressModel();
                muckTypeId = new StringBuffer();
                useTypeId = new StringBuffer();
                numModel = new UnitValueModel();
                priceModel = new UnitValueModel();
                paymentTypeId = new StringBuffer();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                images = new ArrayList<>();
                otherInfo = new StringBuffer();
            }
        }

        publishView.setInputView("*信息标题", "name", name);
        publishView.setInputView("企业名称", "company", company);

        // 选择地址
        publishView.setAddressSelectView("*地址", addressModel);
        // 渣土类型
        mMuckTypeModels = new ArrayList<>();
        // Still empty here; getTypeList later adds the muck types to this same list.
        publishView.setSelectView("*渣土类型", "muck_type", mMuckTypeModels, true, muckTypeId);
        // 用途
        mUseTypeModels = new ArrayList<>();
        publishView.setSelectView("*用途", "use_type", mUseTypeModels, useTypeId);
        // 数量
        publishView.setEditSelectView(1, R.array.array_count_unit_muckuse_wharf, numModel);
        // 价格
        publishView.setEditSelectView(2, R.array.array_price_unit_muck_use, priceModel);
        // 结算方式
        mPaymentTypeModels = new ArrayList<>();
        publishView.setSelectView("*结算方式", "payment_type", mPaymentTypeModels, paymentTypeId);
        // 选择时间
        publishView.setDateSelectView(startDate, endDate);

        // The same images list receives the draft's picture entries in displayDraftInfo.
        publishView.setImageSelect("*样品图片", "pic", images);
        // 其他信息
        publishView.setOtherInputView(otherInfo);

        // Attached only after every row has been configured.
        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        getTypeList();
    }

    /**
     * Runs only after a successful type-list response has filled the option lists. optString gives
     * an empty string for a missing key, and optInt gives 0.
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
                muckTypeId.append(dataObject.optString("muck_type"));
                useTypeId.append(dataObject.optString("use_type"));
                // Quantity and price are read as ints, so a missing or non-numeric value becomes
                // 0, while their units are read as strings.
                numModel.setCount(dataObject.optInt("quantity"));
                numModel.setServerKey(dataObject.optString("quantity_unit"));
                priceModel.setCount(dataObject.optInt("price"));
                priceModel.setServerKey(dataObject.optString("price_unit"));
                paymentTypeId.append(dataObject.optString("payment_type"));

                // Pictures are stored as one string separated by "|"; the bar is escaped because
                // split takes a regex. "a.jpg|b.jpg" yields two entries, and an empty or missing
                // pic yields one empty entry.
                String[] imageList = dataObject.optString("pic").split("\\|");
                for (int i = 0; i < imageList.length; i++) {
                    images.add(imageList[i]);
                }

                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                otherInfo.append(dataObject.optString("other"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if parsing threw, after whatever fields were set before the exception.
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
        mTitleBar.setTitle("渣土利用");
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
                // Saves a draft with type code 3, passing the extra draft parameters built by
                // BaseActivity.
                publishView.saveDraft(3, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));

        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction(
                "发布") {
            @Override
            public void performAction(View view) {
                // Publishes to the muck-use endpoint with the extra parameters built by
                // BaseActivity.
                publishView.publishData(DamaiApi.API_PUBLISH_MUCK_USE, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * The wait dialog shown here is hidden in both callbacks. The request sends the user's uid and
     * token with type "3".
     */
    private void getTypeList() {
        showWaitDialog(R.string.rl_loading);
        // 参数
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("uid", UserManager.getInstance().getUid());
        requestMap.put("token", UserManager.getInstance().getToken());
        requestMap.put("type", "3");

        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, requestMap,
                typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {

        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();

                // Only an object response is handled. If the response is an array, the dialog is
                // hidden but no options are added and the draft is not shown.
                if (!(o instanceof JSONArray)) {
                    JSONObject jsonObject = (JSONObject) o;
                    Object muck_type = JSONUtils.get(jsonObject, "muck_type");
                    Object payment_type = JSONUtils.get(jsonObject, "payment_type");
                    Object use_type = JSONUtils.get(jsonObject, "use_type");

                    // json解析
                    Gson gson = new Gson();
                    // Each list is parsed with its own model type through TypeToken and then added
                    // in place to the list the matching select row already holds.
                    List<BaseSingleSelectionModel> tmpModels = gson.fromJson(use_type.toString(),
                            new TypeToken<List<UseTypeModel>>() {
                            }.getType());
                    mUseTypeModels.addAll(tmpModels);

                    tmpModels = gson.fromJson(muck_type.toString(),
                            new TypeToken<List<MuckTypeModel>>() {
                            }.getType());
                    mMuckTypeModels.addAll(tmpModels);

                    tmpModels = gson.fromJson(payment_type.toString(),
                            new TypeToken<List<PaymentTypeModel>>() {
                            }.getType());
                    mPaymentTypeModels.addAll(tmpModels);

                    // Draft values are written only after all three option lists are filled.
                    displayDraftInfo();
                }
            }

            @Override
            public void onFailed(String s) {
                hideWaitDialog();
                // The failure message from the request layer is shown to the user, and the draft
                // is not displayed.
                Toaster.toast(s);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to the PublishView.
        publishView.onActivityResult(requestCode, resultCode, data);
    }
}
