/*
 * Builds the used-machinery publish form in the shared publish_base layout through a PublishView,
 * with a three-level category, brand and model selector whose options come from the server.
 * initView binds the value holders to PublishView rows, creating the holders only when a draft
 * JSON is passed, and hands the view three empty option lists. initData posts a type-list request.
 * When that request succeeds, the lists are filled in place, and only then is the draft copied
 * into the holders, so the selector already has its options when the draft ids are applied. Save
 * and publish in the title bar pass the form to PublishView with extra parameters from the base
 * class.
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
 * 二手机械
 */
public class PublishUsedMachineryEquipmentActivity extends BaseActivity {
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;

    /**
     * Holders shared with publishView rows; displayDraftInfo appends into them, so the references
     * bound in initView remain the ones the view uses. They stay null unless the draft extra is
     * non-empty.
     */
    private StringBuffer name;
    private StringBuffer company;
    private AddressModel addressModel;
    /**
     * Selected ids for the cascading selector, filled from the type_id, brand_id and model_id
     * draft keys.
     */
    private StringBuffer machineTypeId;//所属品类
    private StringBuffer brandTypeId;//品牌
    private StringBuffer modelTypeId;//型号
    private StringBuffer workTime;
    private StringBuffer quantity;
    private StringBuffer price;
    private StringBuffer startDate;
    private StringBuffer endDate;
    private List<String> images;
    private StringBuffer otherInfo;

    PublishView publishView;


    //车辆类型
    private List<BaseSingleSelectionModel> mMachineTypes;
    //车辆品牌
    private List<BaseSingleSelectionModel> mMachineBrands;
    //车辆型号
    private List<BaseSingleSelectionModel> mMachineModels;

    /**
     * Raw draft JSON from the draft extra; when it is null or empty, no holders are created and
     * displayDraftInfo does nothing.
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
        if (intent != null) {
            mDraftInfo = intent.getStringExtra("draft");
            publish_id = intent.getStringExtra("id");//草稿箱中的数据ID
            publish_info_id = intent.getStringExtra("info_id");//已发布中的数据ID
            // publish_id, publish_info_id and publish_is_draft are inherited fields, filled from
            // the intent before the form is built.
            publish_is_draft = intent.getBooleanExtra("is_draft", false);//是否是草稿待发的数据
            if (!TextUtils.isEmpty(mDraftInfo)) {
                name = new StringBuffer();
                company = new StringBuffer();
                addressModel = new AddressModel();
                machineTypeId = new StringBuffer();
                brandTypeId = new StringBuffer();
                modelTypeId = new StringBuffer();
                workTime = new StringBuffer();
                quantity = new StringBuffer();
                price = new StringBuffer();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                images = new ArrayList<>();
                otherInfo = new StringBuffer();
            }
        }
        //信息标题
        publishView.setInputView("*信息标题", "name", name);
        //企业名称
        publishView.setInputView("企业名称", "company", company);
        //地址
        publishView.setAddressSelectView("*地址", addressModel);
        //所属品类
        mMachineTypes = new ArrayList<>();
        mMachineBrands = new ArrayList<>();
        mMachineModels = new ArrayList<>();
        // The three option lists are still empty at this point; typeListResponseDataListener later
        // adds to these same instances, while the three StringBuffer ids carry the selection.
        publishView.setCascadingTypeSelectView(2, mMachineTypes, mMachineBrands, mMachineModels, machineTypeId, brandTypeId, modelTypeId);
        //总工作时长
        publishView.setInputView("*总工作时长", "work_time", "小时", workTime, 2);
        //数量
        publishView.setInputView("*数量", "quantity", "台", quantity, 2);
        //价格
        publishView.setInputView("*价格", "price", "万元", price, 2);
        //时间选择
        publishView.setDateSelectView(startDate, endDate);
        //机械图片
        publishView.setImageSelect("*机械图片", "pic", images);
        //其他说明
        publishView.setOtherInputView(otherInfo);

        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        // Only the request starts here; loading the draft waits for the request's success
        // callback, so the options exist before the draft ids are applied.
        getTypeList();
    }

    /**
     * Must run after the option lists are filled, which is why it is called only from the
     * type-list success callback. Missing keys give empty strings through optString, and pic
     * "a.jpg|b.jpg" adds two images. A JSONException prints the stack trace and keeps whatever was
     * appended, and resetData still runs.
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

                machineTypeId.append(dataObject.optString("type_id"));
                brandTypeId.append(dataObject.optString("brand_id"));
                modelTypeId.append(dataObject.optString("model_id"));

                workTime.append(dataObject.optString("work_time"));
                quantity.append(dataObject.optString("quantity"));
                price.append(dataObject.optString("price"));

                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));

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
        //如果有数据则提醒是否要保存
        onBackRemind(this);
    }

    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("二手机械");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishUsedMachineryEquipmentActivity.this.onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);

        TextView tvSave = (TextView) mTitleBar.addAction(new TitleBar.TextAction("存草稿") {
            @Override
            public void performAction(View view) {
                // The 9 passed as the draft type is the same value sent as type in getTypeList.
                publishView.saveDraft(9, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));

        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                // Unlike the service form, no type entry is added here; the inherited
                // extraPublishParams map is passed as it is.
                publishView.publishData(DamaiApi.API_PUBLISH_USED_MACHINE, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    //获取机器品类、品牌、型号
    private void getTypeList() {
        // Both onSuccess and onFailed hide this dialog, so the dialog closes once the request gets
        // a reply.
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        // The request carries the signed-in user's uid and token from UserManager, with type 9.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type", "9");

        RequestManager.getInstance().
                startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                if (!(o instanceof JSONArray)) {
                    JSONObject jsonObject = (JSONObject) o;
                    // The car_type key feeds the machine category list.
                    Object machine_type = JSONUtils.get(jsonObject, "car_type");

                    Object brand_type = JSONUtils.get(jsonObject, "brand_type");

                    Object model_type = JSONUtils.get(jsonObject, "model_type");

                    Gson gson = new Gson();
                    // The TypeToken fixes the element class that Gson builds; the result is then
                    // assigned to the base-class list type.
                    List<BaseSingleSelectionModel> tmpModels = gson.fromJson(machine_type.toString(), new TypeToken<List<CarTypeModel>>() {
                    }.getType());


                    mMachineTypes.addAll(tmpModels);

                    List<BaseSingleSelectionModel> tmpModels1 = gson.fromJson(brand_type.toString(), new TypeToken<List<BrandTypeModel>>() {
                    }.getType());


                    mMachineBrands.addAll(tmpModels1);


                    List<BaseSingleSelectionModel> tmpModels2 = gson.fromJson(model_type.toString(), new TypeToken<List<ModelTypeModel>>() {
                    }.getType());


                    mMachineModels.addAll(tmpModels2);

                    // Called last, so the draft's type, brand and model ids land only after every
                    // option list is populated.
                    displayDraftInfo();
                }


            }

            @Override
            public void onFailed(String msg) {
                // On failure the server message is shown as a toast; the option lists stay empty
                // and the draft is never displayed.
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling, so publishView sees every activity result delivered
        // to this screen.
        publishView.onActivityResult(requestCode, resultCode, data);
    }

}
