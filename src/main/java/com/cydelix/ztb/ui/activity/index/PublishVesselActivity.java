/*
 * Builds a vessel rental publish form inside a PublishView, optionally pre-filled from draft JSON
 * passed in the launching Intent. initView hands each form field a holder (StringBuffer, list or
 * model) that PublishView keeps by reference. initData then posts a type-list request, and only
 * its success callback fills the ship-type options, copies the draft into those same holders and
 * asks the view to refresh. The title-bar actions give the view category 7 for saving a draft and
 * the ship endpoint for publishing, each with extra parameters from the base activity. Both back
 * routes go through onBackRemind, and activity results are forwarded to the view.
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

public class PublishVesselActivity extends BaseActivity {

    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;
    private PublishView publishView;
    /**
     * Holders like this buffer are passed to PublishView by reference, so text appended later from
     * a draft lands in the same object the view was given.
     */
    private StringBuffer name;
    private StringBuffer company;
    private StringBuffer shipTypeId;
    private UnitValueModel priceModel;
    /**
     * Option list for the ship-type selector; it is handed over empty and filled in place by the
     * type-list callback, so the selector keeps the same list instance.
     */
    private List<BaseSingleSelectionModel> mShipTypeModels;
    private StringBuffer loadInfo;
    private StringBuffer startDate;
    private StringBuffer endDate;
    private AddressModel addressModel;
    private List<String> images;
    private List<String> licenceImage;
    private StringBuffer serviceArea;
    private StringBuffer otherInfo;
    /**
     * Raw draft JSON from the "draft" extra; when it is null or empty, displayDraftInfo does
     * nothing.
     */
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
            // publish_id, publish_info_id and publish_is_draft are not declared in this class, so
            // they are inherited; the draft flag is false when the extra is absent.
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // The holders are created only in this draft branch; for a fresh form the fields are
            // still null when the setters below receive them.
            if (!TextUtils.isEmpty(mDraftInfo)){
                name = new StringBuffer();
                company = new StringBuffer();
                licenceImage = new ArrayList<>();
                addressModel = new AddressModel();
                serviceArea = new StringBuffer();
                shipTypeId = new StringBuffer();
                loadInfo = new StringBuffer();
                priceModel = new UnitValueModel();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                images = new ArrayList<>();
                otherInfo = new StringBuffer();
            }
        }

        publishView.setInputView("*船舶名称", "name", name);
        publishView.setInputView("企业名称", "company", company);
        // The licence image list receives a single entry from a draft's "licence" key.
        publishView.setImageSelect("*运输许可", "licence", 1, licenceImage, "");
        publishView.setAddressSelectView("*目前停靠位置", addressModel);
        publishView.setServiceAreaSelectView(serviceArea);
        // Created empty here and filled later by typeListResponseDataListener.
        mShipTypeModels = new ArrayList<>();
        publishView.setSelectView("*船舶种类", "ship_type", mShipTypeModels, shipTypeId);
        publishView.setInputView("*核定载重", "load", "吨", loadInfo, 2);
        // The price model gets its count from the draft's "price" and its unit from "price_unit"
        // as the server key.
        publishView.setEditSelectView(2, R.array.array_price_unit_vessel, priceModel);
        publishView.setDateSelectView(startDate, endDate);
        publishView.setImageSelect("*船舶图片", "pic", images);
        publishView.setOtherInputView(otherInfo);
        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        // Draft display depends on this request, because displayDraftInfo is called only from its
        // success callback.
        getTypeList();
    }

    /**
     * Copies the draft's values into the holders the view already references and then calls
     * resetData so the view redraws from them; it runs only after the ship-type options have been
     * added.
     */
    private void displayDraftInfo(){
        // 草稿信息填充
        if (!TextUtils.isEmpty(mDraftInfo)){
            try {
                // Only this constructor can throw JSONException, because the opt* reads below
                // never do. A malformed draft therefore fills nothing, and resetData still runs.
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
                // serviceArea/shipTypeId/loadInfo
                serviceArea.append(dataObject.optString("area"));
                shipTypeId.append(dataObject.optString("ship_type"));
                loadInfo.append(dataObject.optString("load"));
                // startDate/endDate
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                // images
                licenceImage.add(dataObject.optString("licence"));
                // split takes a regex, so the pipe is escaped: "a.jpg|b.jpg" gives two images. A
                // missing or empty "pic" gives one empty string, which is still added.
                String[] imageList = dataObject.optString("pic").split("\\|");
                for (int i = 0; i < imageList.length; i++) {
                    images.add(imageList[i]);
                }
                // priceModel
                priceModel.setCount(dataObject.optInt("price"));
                priceModel.setServerKey(dataObject.optString("price_unit"));
                // otherInfo
                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached whether or not parsing succeeded, so the view refreshes from whatever was
            // appended.
            publishView.resetData();
        }

    }

    @Override
    public void onBackPressed(){
        // Back presses go through onBackRemind instead of closing the activity directly.
        onBackRemind(this);
    }

    public void initTitleBar() {
        final TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("船舶出租");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar arrow uses the same onBackRemind path as the system back key.
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        TextView tvSave = (TextView) mTitleBar.addAction(new TitleBar.TextAction("存草稿") {

            @Override
            public void performAction(View view) {
                // Draft category 7 is the same value sent as "type" when the type list is fetched.
                publishView.saveDraft(7, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));

        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                // Publishing posts to the ship endpoint with the base activity's extra parameters.
                publishView.publishData(DamaiApi.API_PUBLISH_SHIP, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    /**
     * 获取信息发布列表
     */
    private void getTypeList() {
        // The wait dialog is hidden in both the success and the failure callback.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // This matches the category passed to saveDraft in the title bar.
        params.put("type", "7");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {

            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                // A JSONArray response only hides the dialog, so no options load and the draft is
                // not shown.
                if (!(o instanceof JSONArray)) {
                    // Reads the "ship_type" entry, whose JSON text Gson turns into a list of
                    // selection models.
                    Object muck_type = JSONUtils.get((JSONObject) o, "ship_type");
                    Gson gson = new Gson();
                    List<BaseSingleSelectionModel> tmpModels = gson.fromJson(muck_type.toString(),
                            new TypeToken<List<BaseSingleSelectionModel>>() {
                            }.getType());
                    // addAll keeps the list instance already given to the selector.
                    mShipTypeModels.addAll(tmpModels);
                    // Draft filling happens here so it always follows the option list.
                    displayDraftInfo();
                }
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                // On failure the server message is shown and the draft is not displayed.
                Toaster.toast(msg);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to PublishView so its fields can handle it.
        publishView.onActivityResult(requestCode, resultCode, data);
    }
}
