/*
 * Builds the publish form for a recycled-product listing from one PublishView, whose rows are
 * bound to holder objects in this activity. When the intent carries a draft JSON string, initView
 * creates the holders empty and initData fetches the product-type list. Only after that list
 * arrives does displayDraftInfo append the draft values into the same holders and call resetData.
 * The title bar saves a draft with code 16 or publishes to the cyclic-publish endpoint, and back
 * presses go through onBackRemind.
 */
package com.cydelix.ztb.ui.activity.publishinfo;

import android.content.Intent;
import android.text.InputType;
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

/**
 * 发布-循环利用产品界面
 */

public class PublishRecycleActivity extends BaseActivity {

    /**
     * Every row is added to this one view, which is placed into mContainer at the end of initView.
     */
    private PublishView publishView;

    //标题-required
    private StringBuffer title;
    //地址-required
    private AddressModel addressModel;
    //联系电话-required
    private StringBuffer phone;
    //产品类型-required
    private StringBuffer productTypeId;
    /**
     * Shared by reference with the product-type row and filled later by the type-list response.
     */
    private List<BaseSingleSelectionModel> mProductTypes;
    //价格
    private UnitValueModel priceModel;
    //开始日期
    private StringBuffer startDate;
    //结束日期
    private StringBuffer endDate;
    //其他
    private StringBuffer otherInfo;
    //图片-required
    private List<String> images;

    /**
     * Raw draft JSON from the intent; whether it is empty decides if the holders are created and
     * if displayDraftInfo does anything.
     */
    private String mDraftInfo;

    /**
     * Bound through ViewInject; initView adds publishView into it, so it must be bound before
     * initView runs.
     */
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        initTitleBar();

        publishView = new PublishView(this);
        Intent intent = getIntent();
        if (null != intent) {
            mDraftInfo = intent.getStringExtra("draft");
            // The id and draft flag are stored whether or not a draft string is present.
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // Holders are created only for a draft, since displayDraftInfo appends into them;
            // without a draft they are still null when passed to the rows below.
            if (!TextUtils.isEmpty(mDraftInfo)) {
                title = new StringBuffer();
                addressModel = new AddressModel();
                phone = new StringBuffer();
                productTypeId = new StringBuffer();
                priceModel = new UnitValueModel();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                otherInfo = new StringBuffer();
                images = new ArrayList<>();
            }
        }

        // Rows receive the holder objects themselves, so later appends in displayDraftInfo change
        // what each row holds without rebuilding it.
        publishView.setInputView("*信息标题", "name",title);

        publishView.setAddressSelectView("*地址", addressModel);

        publishView.setInputView("*联系电话", "phone", phone, InputType.TYPE_CLASS_PHONE);

        mProductTypes = new ArrayList<>();
        publishView.setSelectView("*产品类型",  "product_type", mProductTypes, productTypeId);

        publishView.setEditSelectView(2,R.array.array_price_unit_recycle, priceModel);

        publishView.setDateSelectView(startDate, endDate);

        publishView.setImageSelect("*产品图片", "pic", images);

        publishView.setOtherInputView(otherInfo);

        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        // Only the type list is requested here; the draft values wait for its response.
        getTypeList();
    }

    /**
     * Reads with optString and optInt, so a missing key yields an empty string or 0 instead of an
     * exception.
     */
    private void displayDraftInfo() {
        if (!TextUtils.isEmpty(mDraftInfo)) {
            try {
                JSONObject dataObject = new JSONObject(mDraftInfo);
                title.append(dataObject.optString("name"));
                addressModel.setmLatitude(dataObject.optString("lat"));
                addressModel.setmLongitude(dataObject.optString("lng"));
                addressModel.setmAddressDetail(dataObject.optString("address"));
                addressModel.setCityCode(dataObject.optString("city_id"));
                addressModel.setAdCode(dataObject.optString("district_id"));
                phone.append(dataObject.optString("phone"));
                productTypeId.append(dataObject.optString("product_type"));
                // optInt truncates a decimal, so a draft price of 12.5 becomes 12, and a missing
                // price becomes 0.
                priceModel.setCount(dataObject.optInt("price"));
                priceModel.setServerKey(dataObject.optString("price_unit"));
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                // split takes a regex, so the pipe is escaped. For example, "a.jpg|b.jpg" gives
                // two images. A missing "pic" comes back from optString as an empty string, which
                // splits into one empty entry, which the picture row skips.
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
        // Sends every back action, including the title-bar arrow, through onBackRemind instead of
        // closing at once.
        onBackRemind(this);
    }

    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("循环利用产品");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        TextView tvSave = (TextView)mTitleBar.addAction(new TitleBar.TextAction("存草稿") {
            @Override
            public void performAction(View view) {
                // Draft saving passes 16, the same code the type-list request sends as "type".
                publishView.saveDraft(16, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));
        TextView tvPublish = (TextView)mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                publishView.publishData(DamaiApi.API_PUBLISH_CYCLIC,extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * 获取产品类型列表
     */
    private void getTypeList() {
        // The wait dialog shown here is hidden in both callbacks.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", UserManager.getInstance().getUid());
        paramMap.put("token", UserManager.getInstance().getToken());
        paramMap.put("type", "16");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST,
                paramMap, typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener(){

            @Override
            public void onSuccess(Object object) throws JSONException {
                hideWaitDialog();
                // A JSON array response is ignored, so the type list stays empty and the draft is
                // never displayed.
                if(!(object instanceof JSONArray)) {
                    JSONObject dataObject = (JSONObject) object;
                    Object objTypes = JSONUtils.get(dataObject,"product_type");
                    Gson gson = new Gson();
                    List<BaseSingleSelectionModel> tmpModels = gson.fromJson(objTypes.toString(),
                            new TypeToken<List<BaseSingleSelectionModel>>(){}.getType());
                    // addAll keeps the list instance that the select row already holds, so the row
                    // sees the new entries.
                    mProductTypes.addAll(tmpModels);
                    //拿到类型后相当于收到生效信号量，进行展示数据
                    displayDraftInfo();
                }
            }

            @Override
            public void onFailed(String error) {
                hideWaitDialog();
                Toaster.toast(error);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result on to publishView after the base class has handled it.
        publishView.onActivityResult(requestCode, resultCode, data);
    }
}
