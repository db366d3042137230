/*
 * Builds a recruitment-posting form in which each PublishView row is bound to one of the
 * StringBuffer fields or selection lists below, so typed values and values restored from a draft
 * end up in the same objects. initView reads the launch extras, creates the buffers when a draft
 * was passed, and lays out the rows. initData then loads the welfare options from the server. Only
 * after those arrive are the draft values copied into the buffers and the view reset. The title
 * bar's two actions send the form either to saveDraft or to publishData, each with extra
 * parameters from the inherited helpers.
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
import com.cydelix.ztb.common.model.WelfareTypeModel;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.widget.publish.PublishView;
import com.cydelix.ztb.utils.CommonUtil;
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

public class PublishRecruitActivity extends BaseActivity {
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mContainer;
    private PublishView publishView;
    /**
     * Draft values are appended into these buffer instances rather than assigned, so the objects
     * handed to PublishView in initView are the ones that receive the restored text.
     */
    private StringBuffer name;
    private StringBuffer phone;
    private StringBuffer company;
    private StringBuffer job;
    private StringBuffer num;
    private StringBuffer experienceId;
    private StringBuffer educationId;
    private StringBuffer salaryeId;
    private StringBuffer welfareTypeId;
    private StringBuffer startDate;
    private StringBuffer endDate;
    private StringBuffer otherInfo;
    private AddressModel addressModel;

    /**
     * The experience, education and salary option lists come prebuilt from CommonUtil. The welfare
     * list starts empty and is filled from the network response.
     */
    private List<BaseSingleSelectionModel> mExperienceModels;
    private List<BaseSingleSelectionModel> mEducationModels;
    private List<BaseSingleSelectionModel> mWelfareTypeModels;
    private List<BaseSingleSelectionModel> mSalaryeModels;
    /**
     * Raw draft JSON from the "draft" extra. When it is null or empty the screen starts a new
     * post, and no buffers except company are created.
     */
    private String mDraftInfo;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            mDraftInfo = intent.getStringExtra("draft");
            // publish_id, publish_info_id and publish_is_draft are not declared in this class, so
            // they are inherited from BaseActivity, presumably for use by the inherited param
            // helpers.
            publish_id = intent.getStringExtra("id");
            publish_info_id = intent.getStringExtra("info_id");
            publish_is_draft = intent.getBooleanExtra("is_draft", false);
            // The buffers are only created when a draft is present. Without one, these fields stay
            // null when passed to PublishView below.
            if (!TextUtils.isEmpty(mDraftInfo)) {
                name = new StringBuffer();
                company = new StringBuffer();
                addressModel = new AddressModel();
                job = new StringBuffer();
                phone = new StringBuffer();
                num = new StringBuffer();
                experienceId = new StringBuffer();
                educationId = new StringBuffer();
                salaryeId = new StringBuffer();
                welfareTypeId = new StringBuffer();
                startDate = new StringBuffer();
                endDate = new StringBuffer();
                otherInfo = new StringBuffer();
            }
        }
        initTitleBar();
        publishView = new PublishView(this);
        publishView.setInputView("*招聘信息", "name", name);
        // company is the only buffer guaranteed to be non-null here. The profile company is
        // appended to it, so in draft mode it holds that value until displayDraftInfo clears it.
        if (company == null) {
            company = new StringBuffer();
        }
        company.append(UserManager.getInstance().getCompany());
        publishView.setInputView("*企业名称", "company", company);
        publishView.setInputView("*联系方式", "phone", phone, 3);
        publishView.setAddressSelectView("*选择地址", addressModel);
        publishView.setInputView("*职位", "job", job);
        publishView.setInputView("*岗位招聘人数", "num", num, 2);
        mExperienceModels = CommonUtil.getExperienceModels();
        mEducationModels = CommonUtil.getEducationModels();
        // This empty list is handed to the multi-select welfare row (flag true) and filled in
        // place by the type-list callback.
        mWelfareTypeModels = new ArrayList<>();
        mSalaryeModels = CommonUtil.getSalaryYearModels();

        publishView.setSelectView("经验要求", "experience", mExperienceModels, experienceId);
        publishView.setSelectView("学历要求 ", "education", mEducationModels, educationId);
        publishView.setSelectView("*年薪", "salary", mSalaryeModels, salaryeId);
        publishView.setSelectView("*福利", "welfare_type", mWelfareTypeModels, true, welfareTypeId);
        publishView.setDateSelectView(startDate, endDate);
        publishView.setOtherInputView("职位描述", otherInfo);
        mContainer.addView(publishView);
    }

    @Override
    public void initData() {
        // The draft is not applied here; displayDraftInfo runs only after the type list succeeds.
        getTypeList();
    }

    /**
     * Appends each draft field into its bound buffer. optString returns an empty string for a
     * missing key, so absent fields append nothing. If mDraftInfo is not valid JSON, the
     * constructor throws, nothing is appended, and resetData still runs. It depends on the buffers
     * created in initView, which uses the same non-empty check.
     */
    private void displayDraftInfo() {
        if (!TextUtils.isEmpty(mDraftInfo)) {
            try {
                JSONObject dataObject = new JSONObject(mDraftInfo);
                name.append(dataObject.optString("name"));
                // the draft's company replaces the one prefilled from the user profile
                company.setLength(0);
                company.append(dataObject.optString("company"));
                addressModel.setmLatitude(dataObject.optString("lat"));
                addressModel.setmLongitude(dataObject.optString("lng"));
                addressModel.setmAddressDetail(dataObject.optString("address"));
                addressModel.setCityCode(dataObject.optString("city_id"));
                addressModel.setAdCode(dataObject.optString("district_id"));
                job.append(dataObject.optString("job"));
                phone.append(dataObject.optString("phone"));
                num.append(dataObject.optString("num"));
                experienceId.append(dataObject.optString("experience"));
                educationId.append(dataObject.optString("education"));
                salaryeId.append(dataObject.optString("salary"));
                welfareTypeId.append(dataObject.optString("welfare_type"));
                startDate.append(dataObject.optString("st"));
                endDate.append(dataObject.optString("et"));
                otherInfo.append(dataObject.optString("other"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after all appends, so PublishView is reset with the buffers already holding the
            // draft values.
            publishView.resetData();

        }
    }

    private void getTypeList() {
        showWaitDialog(R.string.rl_loading);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // The "type" value matches the 17 passed to saveDraft in the title bar.
        params.put("type", "17");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params,
                typeListResponseDataListener());
    }

    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                // A JSONArray response is ignored entirely. The welfare options stay empty and the
                // draft is never displayed.
                if (!(response instanceof JSONArray)) {
                    Object welfare_type = JSONUtils.get((JSONObject) response, "welfare_type");
                    Gson gson = new Gson();
                    List<BaseSingleSelectionModel> welfareTypeModels = gson.fromJson(welfare_type.toString(),
                            new TypeToken<List<WelfareTypeModel>>() {
                            }.getType());
                    // Adds the options to the same list object that was given to the welfare
                    // select row in initView.
                    mWelfareTypeModels.addAll(welfareTypeModels);
                    // The draft is applied only after the welfare options are in the list, so the
                    // stored welfare_type ids are appended alongside options that are already
                    // present.
                    displayDraftInfo();
                }
            }

            @Override
            public void onFailed(String error) {
                // On failure the draft is not displayed, and the rows keep whatever initView set
                // up.
                hideWaitDialog();
                Toaster.toast(error);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, so publishView must already exist. It is created
        // in initView.
        publishView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The title bar's back button also routes here, so both back paths go through the
        // inherited onBackRemind.
        onBackRemind(this);
    }


    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("招聘");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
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
                // The 17 matches the "type" sent in getTypeList.
                publishView.saveDraft(17, extraDraftPublishParams());
            }
        });
        tvSave.setTextColor(getResources().getColor(R.color.text_color_light));
        TextView tvPublish = (TextView) mTitleBar.addAction(new TitleBar.TextAction("发布") {
            @Override
            public void performAction(View view) {
                publishView.publishData(DamaiApi.API_PUBLISH_RECRUIT, extraPublishParams());
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }
}
