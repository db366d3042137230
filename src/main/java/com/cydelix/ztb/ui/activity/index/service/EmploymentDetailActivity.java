/*
 * Shows one job posting fetched by id and lets the user apply to it or to one suggested other
 * position. The intent's info_id and type extras drive the screen: getData stores them, sets the
 * apply button from type, and calls getRecruitDetail. That request posts id, uid and token, then
 * fills the views from the detail, other and company parts of the reply. initView must bind the
 * views before getData runs, and onNewIntent repeats the same path for a new posting. Apply taps
 * post to the deliver API and switch the tapped control to the disabled applied look, while the
 * title bar's collect and share actions use values that the detail reply set.
 */
package com.cydelix.ztb.ui.activity.index.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.CompanyPositionAdapter;
import com.cydelix.ztb.utils.AmapUtil;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function : 招聘详情页面
 */

public class EmploymentDetailActivity extends BaseActivity {

    /**
     * Header and requirement views for the posting. tv_navigation gets its click listener only
     * when a detail object arrives, because that listener captures the returned address and
     * coordinates.
     */
    private TextView tv_position_name, tv_company_title,
            tv_position_salary, tv_position, tv_title, tv_requirements,tv_navigation;
    /**
     * Toggle that shows or hides rl_company_intro; onClick flips its text and right icon.
     */
    private TextView mTvCompanyIntroRetracting;

    /**
     * Toggle and body for the job description, which onClick shows or hides together.
     */
    private TextView tv_job_descriptions_expand, tv_job_descriptions;
    /**
     * Main apply button, enabled only when the intent's type extra is empty and disabled again
     * after a successful apply.
     */
    private Button btn_apply;
    private TitleBar mTitleBar;
    /**
     * Collect icon returned by the title bar action, passed to setCollectInfo once is_collect is
     * known.
     */
    private ImageView mIvCollect;
    private CompanyPositionAdapter mCompanyPositionAdapter;

    /**
     * Posting id from the info_id extra, used for the detail request, the main apply request, the
     * success event and sharing.
     */
    private String mId;

    /**
     * Raw type extra; any non-empty value, such as 1, marks the posting as already applied for.
     */
    private String mType;


    /**
     * Company section filled from the reply's company object; every field except the profile gets
     * a label prefix.
     */
    private TextView tv_company_name, tv_number_of_people, tv_nature,
            tv_industry, tv_company_profile;

    /**
     * Row for the single suggested position from the reply's other object, hidden together with
     * ll_company_other_position when other comes back as an array.
     */
    private RelativeLayout other_position;
    private LinearLayout ll_company_other_position;
    private TextView other_tv_position_name, other_tv_company_name,
            other_tv_apply, other_tv_employment_salary;
    private RelativeLayout rl_company_intro;
    private TextView tv_welfare;
    private TextView tv_phone_number;
    /**
     * Scrolled to the top on every detail reply, so a reused screen starts at the header.
     */
    private ScrollView slv_detail;

    @Override
    public int initResource() {
        return R.layout.activity_employment_detail;
    }

    @Override
    public void initView() {
        initTitleBar();
        slv_detail = (ScrollView) findViewById(R.id.slv_detail);
        mTvCompanyIntroRetracting = (TextView) findViewById(R.id.tv_company_intro_retracting);
        tv_job_descriptions_expand = (TextView) findViewById(R.id.tv_job_descriptions_expand);
        tv_job_descriptions = (TextView) findViewById(R.id.tv_job_descriptions);
        rl_company_intro = (RelativeLayout) findViewById(R.id.rl_company_intro);
        // The activity itself is the click listener for both toggles and the apply button; see
        // onClick.
        mTvCompanyIntroRetracting.setOnClickListener(this);
        tv_job_descriptions_expand.setOnClickListener(this);

        btn_apply = (Button) findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);

        tv_position_name = (TextView) findViewById(R.id.tv_position_name);
        tv_position_salary = (TextView) findViewById(R.id.tv_position_salary);
        tv_company_title = (TextView) findViewById(R.id.tv_company_title);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        // 职位
        tv_position = (TextView) findViewById(R.id.tv_position);
        // 地址
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        // 要求
        tv_requirements = (TextView) findViewById(R.id.tv_requirements);
        // 福利
        tv_welfare      = (TextView) findViewById(R.id.tv_welfare);

        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_number_of_people = (TextView) findViewById(R.id.tv_number_of_people);
        tv_nature = (TextView) findViewById(R.id.tv_nature);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_company_profile = (TextView) findViewById(R.id.tv_company_profile);

        other_position = (RelativeLayout) findViewById(R.id.other_position);
        ll_company_other_position = (LinearLayout) findViewById(R.id.ll_company_other_position);
        other_tv_position_name = (TextView) findViewById(R.id.other_tv_position_name);
        other_tv_company_name = (TextView) findViewById(R.id.other_tv_company_name);
        other_tv_apply = (TextView) findViewById(R.id.other_tv_apply);
        other_tv_employment_salary = (TextView) findViewById(R.id.other_tv_employment_salary);
        CommonUtil.actionCall(this,tv_phone_number);
    }

    @Override
    public void initData() {
        // Depends on initView having run first, because getData writes to btn_apply.
        Intent getIntent = getIntent();
        getData(getIntent);
    }

    private void getData(Intent getIntent){
        // A null intent leaves mId, mType and the button untouched and sends no request.
        if (getIntent != null){
            mId = getIntent.getStringExtra("info_id");
            mType = getIntent.getStringExtra("type");
            // Empty or absent type means not yet applied. Type null gives an enabled button
            // labelled apply now, and type "1" gives a disabled grey button labelled applied.
            if (TextUtils.isEmpty(mType)){
                btn_apply.setBackgroundResource(R.drawable.selector_common);
                btn_apply.setEnabled(true);
                btn_apply.setText("立即申请");
            }else {
                btn_apply.setBackgroundColor(ResourceUtil.getColor(R.color.gray_light));
                btn_apply.setEnabled(false);
                btn_apply.setText("已申请");
            }

            // Without an id no detail request is made, so the views keep their current text.
            if (!TextUtils.isEmpty(mId)){
                getRecruitDetail(mId);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs the same setup with the new intent, so mId, mType and the button reflect the new
        // posting before the detail reply replaces the content.
        super.onNewIntent(intent);
        getData(intent);
    }

    /**
     * 招聘详情
     *
     * @param id
     */
    private void getRecruitDetail(String id) {
        // When offline this returns before the wait dialog is shown, so nothing needs hiding and
        // the views keep their current content.
        if (!isNetworkConnected()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        showWaitDialog(R.string.rl_loading);
         // All reply handling happens in onSuccess; both onSuccess and onFailed hide the wait
         // dialog first.
         RequestManager.getInstance().startPostRequest(DamaiApi.API_RECRUIT_DETAIL,
                params,new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object o) throws JSONException {
                        hideWaitDialog();
                        slv_detail.fullScroll(ScrollView.FOCUS_UP);

                        // A bare array reply has no parts to show, so only the dialog hide and the
                        // scroll above take effect.
                        if (o instanceof  JSONArray){
                            return;
                        }
                        JSONObject jsonObject = (JSONObject) o;
                        Object detail = JSONUtils.get(jsonObject, "detail");
                        // Each of detail, other and company is treated as an object unless it
                        // comes back as an array, which marks that part as empty and skips it.
                        if (!(detail instanceof JSONArray)) {

                            JSONObject detailJsonObject = (JSONObject) detail;
                            final String address = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "address"));
                            final String lng = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "lng"));
                            final String lat = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "lat"));
                            // Set on each reply so navigation uses this posting's lat, lng and
                            // address rather than an earlier posting's.
                            tv_navigation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AmapUtil.showNavi(EmploymentDetailActivity.this,lat,lng,address);
                                }
                            });
                            final String name = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "name"));
                            final String company = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "company"));
                            String phone = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "phone"));
                            final String salary = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "salary"));
                            final String job = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "job"));
                            final String request = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "request"));
                            String welfare = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "welfare"));
                            String describe = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "describe"));

                            tv_position_name.setText(name);
                            tv_company_title.setText(company);
                            // A missing phone shows 无 (none) instead of a blank.
                            tv_phone_number.setText(TextUtils.isEmpty(phone) ? "无" : phone);
                            // Salary 5000 shows 5000元/年 and salary 不限 (no limit) is shown as is.
                            // An empty salary clears the text so a previous posting's figure does
                            // not remain.
                            if (!TextUtils.isEmpty(salary)) {
                                tv_position_salary.setText(salary.equals("不限") ? "不限" : new StringBuilder().append(salary).append("元/年").toString());
                            }else{
                                tv_position_salary.setText("");
                            }
                            // These three labels append the raw value, so an empty field still
                            // shows its prefix, for example 职位: with nothing after it.
                            tv_position.setText(new StringBuilder().append("职位: ").append(job).toString());
                            tv_requirements.setText(new StringBuilder().append("要求: ").append(request).toString());
                            tv_welfare.setText(new StringBuilder().append("福利: ").append(welfare).toString());
                            // The address is passed as the argument of the R.string.address
                            // format.
                            tv_title.setText(ResourceUtil.getString(R.string.address,address));

                            if (!TextUtils.isEmpty(describe)) {
                                tv_job_descriptions.setText(describe);
                            } else {
                                tv_job_descriptions.setText( "暂无职位描述");
                            }

                            // Both values are kept for the title bar collect action, which sends
                            // from_id; that id comes only from a detail object.
                            isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "is_collect"));
                            from_id = ConvertUtils.getStringFromObject(JSONUtils.get(detailJsonObject, "id"));
                            setCollectInfo(mIvCollect,isCollectInfo);
                        }

                        // Read here but rendered after the other position block below.
                        final Object company = JSONUtils.get(jsonObject, "company");

                        Object other = JSONUtils.get(jsonObject, "other");
                        // The row and its container are both made visible here because an earlier
                        // reply on this screen may have hidden them.
                        if (!(other instanceof JSONArray)) {
                            other_position.setVisibility(View.VISIBLE);
                            ll_company_other_position.setVisibility(View.VISIBLE);
                            JSONObject otherJsonObject = (JSONObject) other;
                            final String name = ConvertUtils.getStringFromObject(JSONUtils.get(otherJsonObject, "name"));
                            final String companyName = ConvertUtils.getStringFromObject(JSONUtils.get(otherJsonObject, "company"));
                            final String id = ConvertUtils.getStringFromObject(JSONUtils.get(otherJsonObject, "id"));
                            final String salary = ConvertUtils.getStringFromObject(JSONUtils.get(otherJsonObject, "salary"));
                            //已申请--type：   1   申请--type：null
                            String type = ConvertUtils.getStringFromObject(JSONUtils.get(otherJsonObject, "type"));
                            // Unlike the main salary there is no 不限 case here: salary 3000 becomes
                            // 3000/年, and an empty salary still shows /年.
                            other_tv_employment_salary.setText(new StringBuilder().append("").append(salary).append("/年").toString());
                            // Same rule as the main button: empty type means the position can be
                            // applied for, and anything else means applied.
                            if (TextUtils.isEmpty(type)) {
                                other_tv_apply.setText("申请");
                                other_tv_apply.setEnabled(true);
                                other_tv_apply.setBackgroundResource(R.drawable.selector_common_corner);
                            }else {
                                other_tv_apply.setBackgroundResource(R.drawable.shape_common_unclickable);
                                other_tv_apply.setEnabled(false);
                                other_tv_apply.setText("已申请");
                            }
                            // Applies to the suggested position with its own id rather than mId,
                            // so the main button and mType are left alone.
                            other_tv_apply.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("uid", UserManager.getInstance().getUid());
                                    params.put("token", UserManager.getInstance().getToken());
                                    params.put("id", id);
                                    showWaitDialog("提交申请中...");
                                    RequestManager.getInstance().startPostRequest(DamaiApi.API_DELIVER, params, new ResponseDataListener() {
                                        @Override
                                        public void onSuccess(Object o) throws JSONException {
                                            hideWaitDialog();
                                            Toaster.toast("申请成功");
                                            // Marks the cached object as applied. The row's
                                            // open-detail listener reads type from this object
                                            // when tapped, so it passes the updated value.
                                            otherJsonObject.put("type",1);
                                            other_tv_apply.setBackgroundResource(R.drawable.shape_common_unclickable);
                                            other_tv_apply.setEnabled(false);
                                            other_tv_apply.setText("已申请");
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            hideWaitDialog();
                                            Toaster.toast(msg);
                                        }
                                    });
                                }
                            });
                            other_tv_position_name.setText(name);
                            other_tv_company_name.setText(companyName);
                            // Opens the suggested posting and passes its id and current type, so
                            // the next screen's apply button starts in the matching state.
                            other_position.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIHelper.showEmploymentDetailActivity(EmploymentDetailActivity.this, id,
                                            ConvertUtils.getStringFromObject(otherJsonObject.opt("type")));
                                }
                            });

                        }else {
                            // When other is an array, both the row and its container are removed
                            // from the layout.
                            other_position.setVisibility(View.GONE);
                            ll_company_other_position.setVisibility(View.GONE);
                        }

                        // When company is an array, the company views keep whatever they showed
                        // before.
                        if (!(company instanceof JSONArray)) {
                            JSONObject companyJsonObject = (JSONObject) company;
                            final String companyName = ConvertUtils.getStringFromObject(JSONUtils.get(companyJsonObject, "company"));
                            final String num = ConvertUtils.getStringFromObject(JSONUtils.get(companyJsonObject, "num"));
                            final String nature = ConvertUtils.getStringFromObject(JSONUtils.get(companyJsonObject, "nature"));
                            final String trade = ConvertUtils.getStringFromObject(JSONUtils.get(companyJsonObject, "trade"));
                            final String intro = ConvertUtils.getStringFromObject(JSONUtils.get(companyJsonObject, "intro"));

                            // Each line is a label followed by the value; an empty value leaves
                            // only the label.
                            tv_company_name.setText(new StringBuilder()
                                    .append("公司名称: ")
                                    .append(companyName)
                                    .append("").toString());
                            tv_number_of_people.setText(new StringBuilder()
                                    .append("人数: ")
                                    .append(num)
                                    .append("").toString());
                            tv_nature.setText(new StringBuilder()
                                    .append("性质: ")
                                    .append(nature)
                                    .append("").toString());
                            tv_industry.setText(new StringBuilder()
                                    .append("行业: ")
                                    .append(trade)
                                    .append("").toString());
                            tv_company_profile.setText(intro);

                        }


                    }

                    // Shows the failure message as a toast, and the views keep their previous
                    // content.
                    @Override
                    public void onFailed(String msg) {
                        hideWaitDialog();
                        Toaster.toast(msg);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Handles the two expand and collapse toggles and the main apply button. For each toggle,
        // the current visibility of the body view decides which way it flips.
        switch (v.getId()) {
            case R.id.tv_company_intro_retracting:
                // Collapsing sets the text to 展开 (expand) with the up icon, and expanding sets 收起
                // (collapse) with the down icon.
                if (rl_company_intro.getVisibility() == View.VISIBLE) {
                    mTvCompanyIntroRetracting.setText("展开");
                    ResourceUtil.setTextViewDrawableRight(mTvCompanyIntroRetracting,R.drawable.ic_up);
                    rl_company_intro.setVisibility(View.GONE);
                } else {
                    mTvCompanyIntroRetracting.setText("收起");
                    ResourceUtil.setTextViewDrawableRight(mTvCompanyIntroRetracting,R.drawable.ic_down);
                    rl_company_intro.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_job_descriptions_expand:
                // Same toggle rule as the company intro, applied to the job description.
                if (tv_job_descriptions.getVisibility() == View.VISIBLE) {
                    tv_job_descriptions_expand.setText("展开");
                    ResourceUtil.setTextViewDrawableRight(tv_job_descriptions_expand,R.drawable.ic_up);
                    tv_job_descriptions.setVisibility(View.GONE);
                } else {
                    tv_job_descriptions_expand.setText("收起");
                    ResourceUtil.setTextViewDrawableRight(tv_job_descriptions_expand,R.drawable.ic_down);
                    tv_job_descriptions.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_apply:
                // Sends mId from the latest intent together with the user's uid and token.
                Map<String, String> params = new HashMap<>();
                params.put("uid",UserManager.getInstance().getUid());
                params.put("token",UserManager.getInstance().getToken());
                params.put("id",mId);
                showWaitDialog("提交申请中...");
                RequestManager.getInstance().startPostRequest(DamaiApi.API_DELIVER, params, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object o) throws JSONException {
                        hideWaitDialog();
                        Toaster.toast("申请成功");
                        // On success the button takes the same disabled look that getData uses for
                        // a non-empty type, so reopening the screen with type set looks the same.
                        btn_apply.setBackgroundColor(ResourceUtil.getColor(R.color.gray_light));
                        btn_apply.setEnabled(false);
                        btn_apply.setText("已申请");
                        //通知申请成功，以便其他页面改变状态
                        EventBus.getDefault().post(new Event.EmploymentApplySuccessEvent(mId));
                    }

                    // After a failure the button stays enabled, so the user can tap again.
                    @Override
                    public void onFailed(String msg) {
                        hideWaitDialog();
                        Toaster.toast(msg);
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Builds the white title bar with a back button, a collect action and a share action.
     * mIvCollect keeps the collect action's view so the detail reply can update its state.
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

        mIvCollect = (ImageView)mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                // Sends from_id, the id from the last detail reply, together with the fixed
                // arguments 1 and 17.
                collectAction(mIvCollect,"1",from_id,"17");
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Shares only once a posting id exists and a detail reply has filled the position
                // name. It passes the name, the 职位: line as shown on screen, and mId.
                if (!TextUtils.isEmpty(mId)){
                    if (!TextUtils.isEmpty(tv_position_name.getText().toString()))
                    shareJobAction(tv_position_name.getText().toString(),tv_position.getText().toString(),mId);
                }

            }
        });
    }

}
