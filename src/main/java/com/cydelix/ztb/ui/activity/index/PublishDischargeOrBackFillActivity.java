/*
 * Lets the user fill in, save as a draft, or publish a listing of one of two kinds, picked by the
 * "publish_type" intent extra: type 1 shows a work-period field and hides price and working
 * company, any other value does the reverse. Opening the screen starts a request for the type
 * lists (project, muck, contract, payment). When that succeeds, any draft JSON from the intent is
 * applied to the form. Pickers report back through onActivityResult request codes 1001–1006 and
 * through an EventBus address event. The "存草稿" and "发布" title actions check the fields, upload
 * local images first, and then post the form to the draft or publish endpoint.
 */
package com.cydelix.ztb.ui.activity.index;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.ImageSelectView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.picker.DateTimePicker;
import com.ixtanix.library.ui.picker.util.DateUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.common.model.ContractTypeModel;
import com.cydelix.ztb.common.model.MuckTypeModel;
import com.cydelix.ztb.common.model.PaymentTypeModel;
import com.cydelix.ztb.common.model.ProjectTypeModel;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.widget.UnitValueModel;
import com.cydelix.ztb.ui.widget.UnitValueView;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.imagebrowser.bean.BaseImageBean;
import com.imagebrowser.bean.LocalImageBean;
import com.imagebrowser.bean.NetImageBean;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the publish form for both listing kinds; BaseActivity supplies the layout hook,
 * the wait dialog, network checks and the back-press reminder used below.
 */
public class PublishDischargeOrBackFillActivity extends BaseActivity {
    private TitleBar mTitleBar;
    //发布名称
    private TextView tv_publish_name;
    //地址
    private TextView tv_address_select;
    //工程类型
    private TextView tv_project_type_select;
    //承包方式
    private TextView tv_contract_mode_select;
    //结算方式
    private TextView tv_settlement_modes_select;
    //消纳类型
    private TextView tv_muck_type_select;
    //开始时间
    private TextView tv_valid_date_start;
    //结束时间
    private TextView tv_valid_date_end;
    //数量
    private UnitValueView uvv_count;
    //价格
    private UnitValueView uvv_price;
    //图片
    private ImageSelectView mImageSelectView;
    //其他信息
    private EditText et_other_information;
    //工程名称
    private CustomClearEdittext cce_name;
    //建设单位
    private CustomClearEdittext cce_build_company;
    //施工单位
    private CustomClearEdittext cce_working_company;
    //工期
    private CustomClearEdittext ccet_work_period;
    //施工单位视图
    private LinearLayout ll_working_company;
    //工期视图
    private LinearLayout ll_work_period;
    //数量选择model
    private UnitValueModel mQuantityValueModel;
    //价格选择model
    private UnitValueModel mPriceValueModel;

    /**
     * Draft as a raw JSON string from the "draft" extra; displayDraftInfo reads it only after the
     * type lists arrive, because the selections are matched against those lists.
     */
    private String mDraftInfo;
    /**
     * 1 selects the work-period variant and sends "type"=1; any other value, including the default
     * 0 when the extra is absent, selects the price variant and sends "type"=2.
     */
    private int mPublishType;
    //地址Model
    private AddressModel mAddressModel;
    //消纳类型
    private List<BaseSingleSelectionModel> mMuckTypeModels;
    //已选择的消纳类型
    private List<BaseSingleSelectionModel> mSelectMuckTypeModels;
    //承包模式
    private List<BaseSingleSelectionModel> mContractTypeModels;
    //已选的承包模式
    private ContractTypeModel mContractTypeModel;
    //结算方式
    private List<BaseSingleSelectionModel> mPaymentTypeModels;
    //已选的结算方式
    private PaymentTypeModel mPaymentTypeModel;
    //有效期开始、结束时间
    private GregorianCalendar dateStart;
    /**
     * Stays null until a draft supplies it or the end picker accepts a value, so validation stops
     * at "请选择结束时间" until then; dateStart, by contrast, is filled in initView.
     */
    private GregorianCalendar dateEnd;
    //保存草稿还是发布接口
    private int requestType;
    /**
     * 工程类型
     */
    private List<BaseSingleSelectionModel> mProjectTypeModels;
    /**
     * 已选择的工程类型
     */
    private List<BaseSingleSelectionModel> mSelectProjectTypeModels;

    /**
     * Layout inflated by BaseActivity; both publish kinds share it and only change which rows are
     * visible.
     */
    @Override
    public int initResource() {
        return R.layout.activity_publish_information;
    }

    /**
     * Looks up the views, sends every selector click to this activity's onClick, and registers
     * with EventBus so selectAddressEvent can receive the chosen address.
     */
    @Override
    public void initView() {
        initTitleBar();
        mImageSelectView = (ImageSelectView) findViewById(R.id.image_select_view);
        tv_publish_name = (TextView) findViewById(R.id.tv_publish_name);
        tv_address_select = (TextView) findViewById(R.id.tv_address_select);
        tv_project_type_select = (TextView) findViewById(R.id.tv_project_type_select);
        tv_contract_mode_select = (TextView) findViewById(R.id.tv_contract_mode_select);
        tv_settlement_modes_select = (TextView) findViewById(R.id.tv_settlement_modes_select);
        tv_muck_type_select = (TextView) findViewById(R.id.tv_muck_type_select);
        tv_valid_date_start = (TextView) findViewById(R.id.tv_valid_date_start);
        tv_valid_date_end = (TextView) findViewById(R.id.tv_valid_date_end);
        uvv_count = (UnitValueView) findViewById(R.id.uvv_count);
        uvv_price = (UnitValueView) findViewById(R.id.uvv_price);
        tv_address_select.setOnClickListener(this);
        tv_project_type_select.setOnClickListener(this);
        tv_contract_mode_select.setOnClickListener(this);
        tv_settlement_modes_select.setOnClickListener(this);
        tv_muck_type_select.setOnClickListener(this);
        tv_valid_date_start.setOnClickListener(this);
        tv_valid_date_end.setOnClickListener(this);
        uvv_count.setOnClickListener(this);
        uvv_price.setOnClickListener(this);
        cce_name = (CustomClearEdittext) findViewById(R.id.cce_name);
        cce_build_company = (CustomClearEdittext) findViewById(R.id.cce_build_company);
        cce_working_company = (CustomClearEdittext) findViewById(R.id.cce_working_company);
        ll_working_company = (LinearLayout) findViewById(R.id.ll_working_company);
        ccet_work_period = (CustomClearEdittext) findViewById(R.id.ccet_work_period);
        // The work period is typed as digits only, so startRequest can send the trimmed text
        // straight under "price".
        ccet_work_period.setInputType(InputType.TYPE_CLASS_NUMBER);
        ll_work_period = (LinearLayout) findViewById(R.id.ll_work_period);
        et_other_information = (EditText) findViewById(R.id.et_other_information);

        // The start field defaults to the current time. The month is shown plus one because
        // Calendar.MONTH counts from zero, so month index 2 shows as 3. Only the minute goes
        // through DateUtils.fillZero; the hour is not changed.
        Calendar calendar = Calendar.getInstance();
        tv_valid_date_start.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" +
                DateUtils.fillZero(calendar.get(Calendar.MINUTE)));
        // A new GregorianCalendar already holds the current instant, and set() only overwrites
        // year through minute, so its seconds and milliseconds stay at their current values and
        // reach "st" after dividing by 1000.
        dateStart = new GregorianCalendar();
        dateStart.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // Registration here pairs with the unregister in onDestroy; without it the address
        // picker's event would never update mAddressModel.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the mode and the draft extras, relabels the screen for the chosen kind, and then asks
     * for the type lists. The draft is not shown here, because it depends on those lists.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no extra the default of 0 falls into the else branch, so the screen opens as
            // the backfill-point variant.
            mPublishType = intent.getIntExtra("publish_type", 0);
            mDraftInfo = intent.getStringExtra("draft");
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // Type 1 hides the price and working-company rows and shows the work-period row;
            // validation and startRequest branch on the same value.
            if (mPublishType == 1) {
                tv_publish_name.setText("*渣土工程名称");
                uvv_price.setVisibility(View.GONE);
                ll_working_company.setVisibility(View.GONE);
                ll_work_period.setVisibility(View.VISIBLE);
                mTitleBar.setTitle("渣土工程");
            } else {
                mTitleBar.setTitle("消纳(回填)点");
                tv_publish_name.setText("*回填点名称");
                uvv_price.setVisibility(View.VISIBLE);
                ll_working_company.setVisibility(View.VISIBLE);
                ll_work_period.setVisibility(View.GONE);
            }
            // Only called when an intent exists, so the type lists, and with them the draft
            // display, load only on that path.
            getTypeList();
        }
    }

    /**
     * Copies the saved draft JSON back into the form and model fields. It needs
     * mProjectTypeModels, mMuckTypeModels, mContractTypeModels and mPaymentTypeModels, which is
     * why it runs from the type-list success callback. A JSONException is only printed, leaving
     * whatever fields were already filled.
     */
    private void displayDraftInfo() {
        if (!TextUtils.isEmpty(mDraftInfo)) {
            try {
                JSONObject dataObject = new JSONObject(mDraftInfo);
                cce_name.setText(dataObject.optString("name"));
                //organization 建设单位
                if (dataObject.has("organization")) {
                    cce_build_company.setText(dataObject.optString("organization"));
                }
                //execution 施工单位
                if (mPublishType != 1 && dataObject.has("execution")) {
                    cce_working_company.setText(dataObject.optString("execution"));
                }
                //address 地址，lng,lat经纬度
                mAddressModel = new AddressModel();
                mAddressModel.setmLatitude(dataObject.optString("lat"));
                mAddressModel.setmLongitude(dataObject.optString("lng"));
                mAddressModel.setmAddressDetail(dataObject.optString("address"));
                mAddressModel.setCityCode(dataObject.optString("city_id"));
                mAddressModel.setAdCode(dataObject.optString("district_id"));
                tv_address_select.setText(mAddressModel.getmAddressDetail());
                //project_type 工程类型，muck_type消纳类型，contract_type 承包模式，payment_type 结算方式
                String pTypeIds = "" + dataObject.optString("project_type");
                if (!TextUtils.isEmpty(pTypeIds)) {
                    String[] ptIds = pTypeIds.split(",");
                    if (ptIds.length > 0) {
                        String presultStr = "";
                        for (int i = 0; i < mProjectTypeModels.size(); i++) {
                            for (int j = 0; j < ptIds.length; j++) {
                                if (ptIds[j].equals(mProjectTypeModels.get(i).getId())) {
                                    if (TextUtils.isEmpty(presultStr)) {
                                        presultStr = mProjectTypeModels.get(i).getName();
                                    } else {
                                        presultStr += "," + mProjectTypeModels.get(i).getName();
                                    }
                                    if (mSelectProjectTypeModels == null) {
                                        mSelectProjectTypeModels = new ArrayList<>();
                                    }
                                    mSelectProjectTypeModels.add(mProjectTypeModels.get(i));
                                    break;
                                }
                            }
                        }
                        tv_project_type_select.setText(presultStr);
                    }
                }
                //多选id split
                String muckIds = "" + dataObject.optString("muck_type");
                String[] tmpIds = muckIds.split(",");
                if (tmpIds != null) {
                    String resultStr = "";
                    for (int i = 0; i < mMuckTypeModels.size(); i++) {
                        for (int j = 0; j < tmpIds.length; j++) {
                            if (tmpIds[j].equals(mMuckTypeModels.get(i).getId())) {
                                if (TextUtils.isEmpty(resultStr)) {
                                    resultStr = mMuckTypeModels.get(i).getName();
                                } else {
                                    resultStr += "," + mMuckTypeModels.get(i).getName();
                                }
                                if (mSelectMuckTypeModels == null) {
                                    mSelectMuckTypeModels = new ArrayList<>();
                                }
                                mSelectMuckTypeModels.add(mMuckTypeModels.get(i));
                                break;
                            }
                        }
                    }
                    tv_muck_type_select.setText(resultStr);
                }
                //承包模式
                String contractId = "" + dataObject.optString("contract_type");
                if (mContractTypeModels != null) {
                    for (int i = 0; i < mContractTypeModels.size(); i++) {
                        if (contractId.equals(mContractTypeModels.get(i).getId())) {
                            mContractTypeModel = (ContractTypeModel) mContractTypeModels.get(i);
                            String contract_type_name = mContractTypeModel.getName();
                            if (!TextUtils.isEmpty(contract_type_name)) {
                                tv_contract_mode_select.setText(contract_type_name);
                            }
                        }
                    }
                }
                //结算方式
                String paymentId = "" + dataObject.optString("payment_type");
                if (mPaymentTypeModels != null) {
                    for (int i = 0; i < mPaymentTypeModels.size(); i++) {
                        if (paymentId.equals(mPaymentTypeModels.get(i).getId())) {
                            mPaymentTypeModel = (PaymentTypeModel) mPaymentTypeModels.get(i);
                            String type_name = mPaymentTypeModel.getName();
                            if (!TextUtils.isEmpty(type_name)) {
                                tv_settlement_modes_select.setText(type_name);
                            }
                        }
                    }
                }
                //数量
                mQuantityValueModel = new UnitValueModel();
                String[] quantityOptionsData = getResources().getStringArray(R.array.array_count_unit_limit);
                int quantity_unitPosition = Integer.parseInt(dataObject.optString("quantity_unit"));
                if (quantity_unitPosition == 5) {
                    quantity_unitPosition = quantity_unitPosition - 2;
                } else {
                    quantity_unitPosition = quantity_unitPosition - 1;
                }
                String quantityUnit = quantityOptionsData[quantity_unitPosition];
                mQuantityValueModel.setCount(dataObject.optInt("quantity"));
                mQuantityValueModel.setServerKey(dataObject.optString("quantity_unit"));
                // The value text is the count, two spaces, then the unit label. The UnitValueView
                // receives the whole model, so its serverKey is what startRequest later sends as
                // quantity_unit.
                mQuantityValueModel.setValueUnit(mQuantityValueModel.getCount() + "  " + quantityUnit);
                mQuantityValueModel.setUnit(quantityUnit);
                uvv_count.setUnitValueModel(mQuantityValueModel);
                // In type 1 the draft's "price" holds the work period, matching startRequest,
                // which sends the work period under "price".
                if (mPublishType == 1) {
                    ccet_work_period.setText("" + dataObject.optInt("price"));
                } else {
                    //价格类型
                    mPriceValueModel = new UnitValueModel();
                    // Price keys map to positions in array_price_unit_limit. Key 10 becomes index
                    // 4 and any other key becomes key minus 1, so key 3 becomes index 2. This
                    // matches code 1006, which turns the picker's "5" into "10".
                    String[] priceOptionsData = getResources().getStringArray(R.array.array_price_unit_limit);
                    int price_unitPosition = Integer.parseInt(dataObject.optString("price_unit"));
                    if (price_unitPosition == 10) {
                        price_unitPosition = 4;
                    } else {
                        price_unitPosition = price_unitPosition - 1;
                    }
                    String priceUnit = priceOptionsData[price_unitPosition];
                    mPriceValueModel.setCount(dataObject.optInt("price"));
                    mPriceValueModel.setServerKey(dataObject.optString("price_unit"));
                    mPriceValueModel.setValueUnit(mPriceValueModel.getCount() + "  " + priceUnit);
                    mPriceValueModel.setUnit(priceUnit);
                    uvv_price.setUnitValueModel(mPriceValueModel);
                }
                //st,et 开始时间和结束时间
                dateStart = new GregorianCalendar();
                dateStart.setTimeInMillis(Long.parseLong(dataObject.optString("st")) * 1000);
                tv_valid_date_start.setText(dateStart.get(Calendar.YEAR) + "-" + (dateStart.get(Calendar.MONTH) + 1) + "-" + dateStart.get(Calendar.DAY_OF_MONTH) + " " + dateStart.get(Calendar.HOUR_OF_DAY) + ":" +
                        DateUtils.fillZero(dateStart.get(Calendar.MINUTE)));
                dateEnd = new GregorianCalendar();
                dateEnd.setTimeInMillis(Long.parseLong(dataObject.optString("et")) * 1000);
                tv_valid_date_end.setText(dateEnd.get(Calendar.YEAR) + "-" + (dateEnd.get(Calendar.MONTH) + 1) + "-" + dateEnd.get(Calendar.DAY_OF_MONTH) + " " + dateEnd.get(Calendar.HOUR_OF_DAY) + ":" +
                        DateUtils.fillZero(dateEnd.get(Calendar.MINUTE)));
                //图片
                String[] imageList = dataObject.optString("pic").split("\\|");
                List<NetImageBean> tmpImages = new ArrayList<>();
                for (int i = 0; i < imageList.length; i++) {
                    if (!TextUtils.isEmpty(imageList[i])) {
                        NetImageBean imageBean = new NetImageBean();
                        imageBean.setImageUrl(imageList[i]);
                        tmpImages.add(imageBean);
                    }
                }
                // Draft pictures enter the selector as NetImageBean entries, which the publish
                // step later passes through by URL without uploading them again.
                mImageSelectView.setNetImageBeans(tmpImages);
                //其他信息
                if (!TextUtils.isEmpty(dataObject.optString("other"))) {
                    et_other_information.setText(dataObject.optString("other"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading dialog and requests the type lists for this mode's type, 1 or 2. Every
     * selector and the draft display depend on the result.
     */
    private void getTypeList() {
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        if (mPublishType == 1) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, typeListResponseDataListener());
    }

    /**
     * On success the dialog is hidden and an object response is split into four lists with Gson.
     * An array response is ignored, which leaves the lists null: the selectors then do nothing on
     * click, and the draft is not shown.
     */
    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                if (!(o instanceof JSONArray)) {
                    //各类型列表
                    JSONObject jsonObject = (JSONObject) o;
                    Object project_type = JSONUtils.get(jsonObject, "project_type");
                    Object muck_type = JSONUtils.get(jsonObject, "muck_type");
                    Object contract_type = JSONUtils.get(jsonObject, "contract_type");
                    Object payment_type = JSONUtils.get(jsonObject, "payment_type");
                    Gson gson = new Gson();
                    // TypeToken keeps the generic element type, so Gson builds ProjectTypeModel
                    // and similar objects rather than maps. The fields are declared as base-class
                    // lists, and the single-choice paths later cast elements back to
                    // ContractTypeModel and PaymentTypeModel.
                    mProjectTypeModels = gson.fromJson(project_type.toString(), new TypeToken<List<ProjectTypeModel>>() {
                    }.getType());
                    mMuckTypeModels = gson.fromJson(muck_type.toString(), new TypeToken<List<MuckTypeModel>>() {
                    }.getType());
                    mContractTypeModels = gson.fromJson(contract_type.toString(), new TypeToken<List<ContractTypeModel>>() {
                    }.getType());
                    mPaymentTypeModels = gson.fromJson(payment_type.toString(), new TypeToken<List<PaymentTypeModel>>() {
                    }.getType());
                    // The draft is applied only after all four lists are set, because its id
                    // strings are resolved against them.
                    displayDraftInfo();
                }
            }

            // On failure the lists stay null, so the selectors that check for a non-empty list do
            // nothing when clicked.
            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }


    /**
     * Opens the picker for each field. Request codes 1001 to 1006 are the ones handled in
     * onActivityResult. The address picker's result comes back through selectAddressEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address_select:
                UIHelper.showAddressSelectActivity(this, mAddressModel);
                break;
            case R.id.tv_project_type_select:
                // List pickers open only once the type lists have loaded and are non-empty. The
                // current selection, which may be null, is passed in so the picker can show it.
                if (mProjectTypeModels != null && mProjectTypeModels.size() > 0) {
                    UIHelper.showMultiSelectActivity(this, "工程类型", mProjectTypeModels, mSelectProjectTypeModels, 1001);
                }
                break;
            case R.id.tv_muck_type_select:
                if (mMuckTypeModels != null && mMuckTypeModels.size() > 0) {
                    UIHelper.showMultiSelectActivity(this, "渣土类型", mMuckTypeModels, mSelectMuckTypeModels, 1004);
                }
                break;
            case R.id.tv_contract_mode_select:
                if (mContractTypeModels != null && mContractTypeModels.size() > 0) {
                    UIHelper.showSingleSelectionActivity(this, "承包方式", mContractTypeModels, mContractTypeModel, 1002);
                }
                break;
            // Quantity and price always open, with the view's current model, which is null before
            // any choice. The unit arrays passed here are the ones whose positions the draft
            // mapping in displayDraftInfo indexes.
            case R.id.uvv_count:
                UnitValueModel countUnitValueModel = uvv_count.getUnitValueModel();
                UIHelper.showEditTextAndSingleSelectActivity(this, "数量", "请输入数量", ResourceUtil.getStringArray(R.array.array_count_unit_limit), countUnitValueModel, 1005);
                break;
            case R.id.uvv_price:
                UnitValueModel priceUnitValueModel = uvv_price.getUnitValueModel();
                UIHelper.showEditTextAndSingleSelectActivity(this, "价格", "请输入价格", ResourceUtil.getStringArray(R.array.array_price_unit_limit), priceUnitValueModel, 1006);
                break;
            case R.id.tv_settlement_modes_select:
                if (mPaymentTypeModels != null && mPaymentTypeModels.size() > 0) {
                    UIHelper.showSingleSelectionActivity(this, "结算方式", mPaymentTypeModels, mPaymentTypeModel, 1003);
                }
                break;
            case R.id.tv_valid_date_start:
                // The picker spans ten years back to twenty years ahead of today and opens at
                // dateStart when set, otherwise at now. Its month is given as MONTH plus one, so
                // the picker counts from 1.
                DateTimePicker picker = new DateTimePicker(this, 3);
                Calendar calendar = Calendar.getInstance();
                picker.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 20);
                if (dateStart != null) {
                    picker.setSelectedItem(dateStart.get(Calendar.YEAR), dateStart.get(Calendar.MONTH) + 1, dateStart.get(Calendar.DATE), dateStart.get(Calendar.HOUR_OF_DAY), dateStart.get(Calendar.MINUTE));
                } else {
                    picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                }
                picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(GregorianCalendar gregorianCalendar) {
                        // A picked start replaces dateStart only if TimeUtils.verifyTimeEfficient
                        // accepts it against the current dateEnd, which may still be null;
                        // otherwise both the label and dateStart stay unchanged.
                        if (TimeUtils.verifyTimeEfficient(gregorianCalendar, dateEnd)) {
                            tv_valid_date_start.setText(gregorianCalendar.get(Calendar.YEAR) + "-" + (gregorianCalendar.get(Calendar.MONTH) + 1) + "-" +
                                    gregorianCalendar.get(Calendar.DAY_OF_MONTH) + " " + gregorianCalendar.get(Calendar.HOUR_OF_DAY) + ":" + DateUtils.fillZero(gregorianCalendar.get(Calendar.MINUTE)));
                            dateStart = gregorianCalendar;
                        }
                    }
                });
                picker.show();
                break;
            case R.id.tv_valid_date_end:
                // Mirrors the start picker: it opens at dateEnd or now, and the new end is kept
                // only if verifyTimeEfficient accepts it after dateStart.
                DateTimePicker pickerEnd = new DateTimePicker(this, 3);
                Calendar calendarEnd = Calendar.getInstance();
                pickerEnd.setRange(calendarEnd.get(Calendar.YEAR) - 10, calendarEnd.get(Calendar.YEAR) + 20);
                if (dateEnd != null) {
                    pickerEnd.setSelectedItem(dateEnd.get(Calendar.YEAR), dateEnd.get(Calendar.MONTH) + 1, dateEnd.get(Calendar.DATE), dateEnd.get(Calendar.HOUR_OF_DAY), dateEnd.get(Calendar.MINUTE));
                } else {
                    pickerEnd.setSelectedItem(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH) + 1, calendarEnd.get(Calendar.DATE), calendarEnd.get(Calendar.HOUR_OF_DAY), calendarEnd.get(Calendar.MINUTE));
                }
                pickerEnd.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(GregorianCalendar gregorianCalendar) {
                        if (TimeUtils.verifyTimeEfficient(dateStart, gregorianCalendar)) {
                            tv_valid_date_end.setText(gregorianCalendar.get(Calendar.YEAR) + "-" + (gregorianCalendar.get(Calendar.MONTH) + 1) + "-" +
                                    gregorianCalendar.get(Calendar.DAY_OF_MONTH) + " " + gregorianCalendar.get(Calendar.HOUR_OF_DAY) + ":" + DateUtils.fillZero(gregorianCalendar.get(Calendar.MINUTE)));
                            dateEnd = gregorianCalendar;
                        }
                    }
                });
                pickerEnd.show();
                break;
        }
    }

    /**
     * Each OK result goes first to the image selector so it can handle its own request codes. The
     * switch then updates this form's fields. Cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mImageSelectView.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Code 1000 only relabels the address text and does not touch mAddressModel.
                // Validation and startRequest read that model, which the EventBus address event
                // sets.
                case 1000:
                    String multi_selected_text = data.getStringExtra("multi_selected_text");
                    if (!TextUtils.isEmpty(multi_selected_text)) {
                        tv_address_select.setText(multi_selected_text);
                    }
                    break;
                case 1001:
                    // The multi-select result replaces the whole selection, and its names are
                    // joined with commas in the order returned; for example A and B become "A,B".
                    // An empty list clears the label, but the field stays non-null.
                    mSelectProjectTypeModels = (List<BaseSingleSelectionModel>) data.getSerializableExtra("multi_selected_data");
                    if (mSelectProjectTypeModels != null) {
                        String resultStr = "";
                        for (int i = 0; i < mSelectProjectTypeModels.size(); i++) {
                            if (i == 0) {
                                resultStr = mSelectProjectTypeModels.get(i).getName();
                            } else {
                                resultStr = resultStr + "," + mSelectProjectTypeModels.get(i).getName();
                            }
                        }
                        tv_project_type_select.setText(resultStr);
                    }
                    break;
                case 1002:
                    // The instanceof check also skips a null extra, so a result that is not a
                    // ContractTypeModel keeps the earlier choice.
                    BaseSingleSelectionModel contract_mode_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    if (contract_mode_text instanceof ContractTypeModel) {
                        mContractTypeModel = (ContractTypeModel) contract_mode_text;
                        String contract_mode_name = mContractTypeModel.getName();
                        if (!TextUtils.isEmpty(contract_mode_name)) {
                            tv_contract_mode_select.setText(contract_mode_name);
                        }
                    }
                    break;
                case 1003:
                    BaseSingleSelectionModel settlement_modes_text = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
                    if (settlement_modes_text instanceof PaymentTypeModel) {
                        mPaymentTypeModel = (PaymentTypeModel) settlement_modes_text;
                        String settlement_modes_name = mPaymentTypeModel.getName();
                        if (!TextUtils.isEmpty(settlement_modes_name)) {
                            tv_settlement_modes_select.setText(settlement_modes_name);
                        }
                    }
                    break;
                case 1004:
                    // Same handling as project types. Because the field is replaced, an empty but
                    // non-null list passes the null check in publishDischargeOrBackfill while
                    // startRequest sends an empty muck_type.
                    mSelectMuckTypeModels = (List<BaseSingleSelectionModel>) data.getSerializableExtra("multi_selected_data");
                    if (mSelectMuckTypeModels != null) {
                        String resultStr = "";
                        for (int i = 0; i < mSelectMuckTypeModels.size(); i++) {
                            if (i == 0) {
                                resultStr = mSelectMuckTypeModels.get(i).getName();
                            } else {
                                resultStr = resultStr + "," + mSelectMuckTypeModels.get(i).getName();
                            }
                        }
                        tv_muck_type_select.setText(resultStr);
                    }
                    break;
                case 1005:
                    UnitValueModel countUnitValueModel = (UnitValueModel) data.getSerializableExtra("single_selected_text");
                    if (countUnitValueModel != null) {
                        // The picker's key "4", the fourth unit, is rewritten to "5" before it is
                        // stored. displayDraftInfo undoes this by mapping 5 back to index 3, so
                        // the two must change together.
                        if (countUnitValueModel.getServerKey().equals("4")) {
                            countUnitValueModel.setServerKey("5");
                        }
                        uvv_count.setUnitValueModel(countUnitValueModel);
                    }
                    break;
                case 1006:
                    UnitValueModel priceUnitValueModel = (UnitValueModel) data.getSerializableExtra("single_selected_text");
                    if (priceUnitValueModel != null) {
                        // The price key "5" is rewritten to "10", matching the draft mapping of 10
                        // back to index 4.
                        if (priceUnitValueModel.getServerKey().equals("5")) {
                            priceUnitValueModel.setServerKey("10");
                        }
                        uvv_price.setUnitValueModel(priceUnitValueModel);
                    }
                    break;
            }
        }
    }

    /**
     * Back, from the hardware key or the title-bar arrow, goes through BaseActivity's onBackRemind
     * instead of closing directly.
     */
    @Override
    public void onBackPressed() {
        onBackRemind(this);
    }

    /**
     * Builds the title bar. The back arrow reuses onBackPressed. Each of the two text actions sets
     * requestType before submitting, so the shared response listener knows which success path to
     * take.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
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
                // requestType must be set before the request starts, because the success callback
                // reads it only when the response arrives.
                requestType = 1;
                publishDischargeOrBackfillDraft(extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));
        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                requestType = 2;
                publishDischargeOrBackfill(DamaiApi.API_PUBLISH_LETOUT, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    private void publishDischargeOrBackfillDraft(Map<String, String> extraParams) {
        publishDischargeOrBackfill(DamaiApi.API_SAVE_DRAFT, extraParams);
    }

    /**
     * Checks the network and login, then validates the fields in a fixed order and toasts the
     * first gap. The order is name, address, muck type, contract, quantity, then work period or
     * price by mode, then payment, start, end, and at least one image. Project type is optional.
     * Only after the user confirms does it upload and send.
     */
    private void publishDischargeOrBackfill(final String url, final Map<String, String> extraParams) {
        if (isNetworkConnected() && UserManager.getInstance().isLogin(true)) {
            String name = cce_name.getText().trim();
            if (TextUtils.isEmpty(name)) {
                cce_name.requestFocus();
                if (mPublishType == 1) {
                    Toaster.toast("请输入渣土工程名称");
                } else {
                    Toaster.toast("请输入回填点名称");
                }
            } else if (mAddressModel == null) {
                Toaster.toast("请选择地址");
            } else if (mSelectMuckTypeModels == null) {
                Toaster.toast("请选择渣土类型");
            } else if (mContractTypeModel == null) {
                Toaster.toast("请选择承包方式");
            } else if (uvv_count.getUnitValueModel() == null) {
                Toaster.toast("请输入数量");
            } else {
                if (mPublishType == 1) {
                    if (TextUtils.isEmpty(ccet_work_period.getText().trim())) {
                        Toaster.toast("请输入工期");
                        return;
                    }
                } else {
                    if (uvv_price.getUnitValueModel() == null) {
                        Toaster.toast("请输入价格");
                        return;
                    }
                }
                if (mPaymentTypeModel == null) {
                    Toaster.toast("请选择结算方式");
                } else if (dateStart == null) {
                    Toaster.toast("请选择开始时间");
                } else if (dateEnd == null) {
                    Toaster.toast("请选择结束时间");
                } else {
                    // Images of either kind count, so a draft with only network pictures passes
                    // this check.
                    List<BaseImageBean> imageBeens = mImageSelectView.getSelectImagePath();
                    if (imageBeens == null || imageBeens.size() == 0) {
                        Toaster.toast("请选择图片");
                    } else {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(PublishDischargeOrBackFillActivity.this);
                        // The prompt text is chosen by comparing the URL with the draft endpoint,
                        // so both actions share this dialog.
                        builder1.setMessage(url.equals(DamaiApi.API_SAVE_DRAFT) ? "是否存草稿?" : "确认发布?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showWaitDialog("正在提交");
                                        //只上传本地图片，网络图片直接拼接
                                        List<String> localImagePathList = new ArrayList<>();
                                        for (int i = 0; i < mImageSelectView.getSelectImagePath().size(); i++) {
                                            BaseImageBean baseImageBean = mImageSelectView.getSelectImagePath().get(i);
                                            if (!(baseImageBean instanceof NetImageBean) && baseImageBean instanceof LocalImageBean) {
                                                LocalImageBean localImageBean = (LocalImageBean) baseImageBean;
                                                localImagePathList.add(localImageBean.getImageUrl());
                                            }
                                        }
                                        if (localImagePathList.size() > 0) {
                                            Map<String, String> imageParams = new HashMap<>();
                                            imageParams.put("uid", UserManager.getInstance().getUid());
                                            imageParams.put("token", UserManager.getInstance().getToken());
                                            // The local files go up as the multipart field
                                            // "pic[]". The send runs only inside this success
                                            // callback, so a failed upload hides the dialog and
                                            // sends nothing.
                                            RequestManager.getInstance().startFormUploadFile(DamaiApi.API_IMG_UPLOAD, imageParams, "pic[]", localImagePathList, new ResponseDataListener() {
                                                @Override
                                                public void onFailed(String msg) {
                                                    hideWaitDialog();
                                                    Toaster.toast(msg);
                                                }

                                                @Override
                                                public void onSuccess(Object o) throws JSONException {
                                                    Gson gson = new Gson();
                                                    // The upload response is read as a JSON array of
                                                    // strings. The network URLs are appended after the
                                                    // new ones, and all are joined with "|" and no
                                                    // trailing separator; for example uploaded a and b
                                                    // plus network c give "a|b|c".
                                                    List<String> pics = gson.fromJson(o.toString(), new TypeToken<List<String>>() {
                                                    }.getType());
                                                    pics.addAll(mImageSelectView.getNetImagePathList());
                                                    StringBuilder picsStringBuilder = new StringBuilder();
                                                    if (pics != null && pics.size() > 0) {
                                                        for (int i = 0; i < pics.size(); i++) {
                                                            String picUrl = pics.get(i);
                                                            if (i != pics.size() - 1) {
                                                                picsStringBuilder.append(picUrl).append("|");
                                                            } else {
                                                                picsStringBuilder.append(picUrl);
                                                            }
                                                        }
                                                    }
                                                    startRequest(url, picsStringBuilder.toString(), extraParams);
                                                }
                                            });
                                        } else {
                                            // With no local files, the network URLs alone are
                                            // joined the same way and sent without any upload
                                            // call.
                                            localImagePathList.addAll(mImageSelectView.getNetImagePathList());
                                            StringBuilder picsStringBuilder = new StringBuilder();
                                            if (localImagePathList.size() > 0) {
                                                for (int i = 0; i < localImagePathList.size(); i++) {
                                                    String picUrl = localImagePathList.get(i);
                                                    if (i != localImagePathList.size() - 1) {
                                                        picsStringBuilder.append(picUrl).append("|");
                                                    } else {
                                                        picsStringBuilder.append(picUrl);
                                                    }
                                                }
                                            }
                                            startRequest(url, picsStringBuilder.toString(), extraParams);
                                        }
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Builds the final POST body and sends it to the given URL. It assumes validation already made
     * mAddressModel, mSelectMuckTypeModels, mContractTypeModel, both dates, the quantity and
     * payment models non-null. extraParams are added first, so any key put later here overrides a
     * value of the same name from them.
     */
    private void startRequest(String url, String picStr, Map<String, String> extraParams) {
        //公共参数
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        if (mPublishType == 1) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        //发布名称
        params.put("name", cce_name.getText().trim());
        //建设单位
        String build_company = cce_build_company.getText().trim();
        if (!TextUtils.isEmpty(build_company)) {
            params.put("organization", build_company);
        }
        //地址
        String address = mAddressModel.getmAddressDetail();
        String city_id = mAddressModel.getCityCode();
        String district_id = mAddressModel.getAdCode();
        String lng = mAddressModel.getmLongitude();
        String lat = mAddressModel.getmLatitude();
        // Empty or null address parts are sent as empty strings so the keys are always present;
        // lng and lat are put as they are.
        if (TextUtils.isEmpty(address)) {
            address = "";
        }
        params.put("address", address);
        if (TextUtils.isEmpty(city_id)) {
            city_id = "";
        }
        params.put("city_id", city_id);
        if (TextUtils.isEmpty(district_id)) {
            district_id = "";
        }
        params.put("district_id", district_id);
        params.put("lng", lng);
        params.put("lat", lat);
        //项目类型
        if (mSelectProjectTypeModels != null && mSelectProjectTypeModels.size() > 0) {
            String projectTypeIds = "";
            for (int i = 0; i < mSelectProjectTypeModels.size(); i++) {
                if (i == 0) {
                    projectTypeIds = mSelectProjectTypeModels.get(i).getId();
                } else {
                    projectTypeIds += "," + mSelectProjectTypeModels.get(i).getId();
                }
            }
            params.put("project_type", projectTypeIds);
        }
        //渣土类型
        String ids = "";
        for (int i = 0; i < mSelectMuckTypeModels.size(); i++) {
            if (i == 0) {
                ids = mSelectMuckTypeModels.get(i).getId();
            } else {
                ids += "," + mSelectMuckTypeModels.get(i).getId();
            }
        }
        params.put("muck_type", ids);
        //承包模式
        params.put("contract_type", mContractTypeModel.getId());
        //数量
        UnitValueModel countUnitValueModel = uvv_count.getUnitValueModel();
        params.put("quantity", "" + countUnitValueModel.getCount());
        params.put("quantity_unit", countUnitValueModel.getServerKey());
        // Type 1 sends the work-period text under "price" with no price_unit. The other mode sends
        // the count and server key of the price model, plus the working company when it is filled
        // in.
        if (mPublishType == 1) {
            //渣土工程，工期
            String workPeriod = ccet_work_period.getText().trim();
            params.put("price", workPeriod + "");

        } else {
            //消纳点，施工单位
            String working_company = cce_working_company.getText().trim();
            if (!TextUtils.isEmpty(working_company)) {
                params.put("execution", working_company);
            }
            //消纳点，价格
            UnitValueModel priceUnitValueModel = uvv_price.getUnitValueModel();
            params.put("price", "" + priceUnitValueModel.getCount());
            params.put("price_unit", priceUnitValueModel.getServerKey());
        }
        //结算方式
        params.put("payment_type", mPaymentTypeModel.getId());
        //开始时间
        params.put("st", (dateStart.getTimeInMillis() / 1000) + "");
        //结束时间
        params.put("et", (dateEnd.getTimeInMillis() / 1000) + "");
        //图片
        params.put("pic", picStr);
        //其他信息
        String other = et_other_information.getText().toString();
        if (!TextUtils.isEmpty(other)) {
            params.put("other", other);
        }
        RequestManager.getInstance().startPostRequest(url, params, publishDischargeOrBackfillResponseDataListener());
    }

    /**
     * Shared by both actions. requestType 1 reports the save, posts a draft-saved event and opens
     * the my-publish screen. Any other value posts an apply event and the same draft event, then
     * reports publishing. Both paths close this screen.
     */
    private ResponseDataListener publishDischargeOrBackfillResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                if (requestType == 1) {
                    Toaster.toast("保存成功");
                    EventBus.getDefault().post(new Event.MyPublsihSaveDraftEvent(true));
                    UIHelper.showMyPublishActivity(PublishDischargeOrBackFillActivity.this, true);
                } else {
                    EventBus.getDefault().post(new Event.ApplyCompanyOrBusinessEvent());
                    EventBus.getDefault().post(new Event.MyPublsihSaveDraftEvent(true));
                    Toaster.toast("发布成功");
                }
                finish();
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }

    /**
     * Receives the address chosen in the address picker on the main thread. Only a non-null model
     * replaces mAddressModel, and the label changes only when its detail text is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAddressEvent(Event.SelectAddressEvent event) {
        if (event.addressModel != null) {
            mAddressModel = event.addressModel;
            String addressDetail = mAddressModel.getmAddressDetail();
            if (!TextUtils.isEmpty(addressDetail)) {
                tv_address_select.setText(addressDetail);
            }
        }
    }

    /**
     * Unregisters the subscriber added in initView, so the bus no longer calls this closed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
