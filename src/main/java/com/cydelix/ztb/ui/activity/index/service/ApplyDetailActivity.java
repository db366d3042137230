/*
 * Shows one job applicant's résumé fetched from the server and lets the user step on to the
 * following résumé. initData reads the ids from the launching intent and calls getDetail. The
 * success callback of getDetail fills the text views, photo and contact link, then stores next_id
 * and next_uid in nextId and nextUid. Those two fields are the state shared between the callback
 * and onClick, where the next button passes them back into getDetail. initView must run before
 * initData, because initData sets the title on mTitleBar, which initTitleBar assigns.
 */
package com.cydelix.ztb.ui.activity.index.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 简历浏览
 */
public class ApplyDetailActivity extends BaseActivity{
    private TitleBar mTitleBar;

    private TextView tv_name;
    private TextView tv_gender;
    private TextView tv_address;
    private TextView tv_work_experience;
    private TextView tv_marrige;
    private TextView tv_annual_pay;
    private TextView tv_education;
    private TextView tv_contact_way;
    private TextView tv_job_experience;
    private TextView tv_retracting;

    private ImageView img_picture;
    private Button btn_next;
    private ScrollView scrollView;


    /**
     * Points to the following résumé and is overwritten by every successful response; it is null
     * until the first response arrives.
     */
    private String nextId;
    private String nextUid;
    /**
     * Read once from the intent and never changed afterwards, so they still identify the first
     * résumé after the user has moved on with the next button.
     */
    private String mToUid;
    private String mId;

    @Override
    public int initResource() {
        return R.layout.activity_apply_detail;
    }

    /**
     * The retract label and the next button both use the activity itself as their click listener,
     * so their taps go through the onClick switch below.
     */
    @Override
    public void initView() {
        initTitleBar();

        tv_name = findViewById(R.id.tv_name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_address = findViewById(R.id.tv_address);
        tv_work_experience = findViewById(R.id.tv_work_experience);
        tv_marrige = findViewById(R.id.tv_marrige);
        tv_annual_pay = findViewById(R.id.tv_annual_pay);
        tv_education = findViewById(R.id.tv_education);
        tv_contact_way = findViewById(R.id.tv_contact_way);
        tv_job_experience = findViewById(R.id.tv_job_experience);
        tv_retracting = findViewById(R.id.tv_retracting);
        img_picture = findViewById(R.id.img_picture);
        tv_retracting.setOnClickListener(this);

        btn_next = findViewById(R.id.btn_next);
        scrollView = findViewById(R.id.scrollView);

        btn_next.setOnClickListener(this);

    }

    @Override
    public void initData() {

        Intent intent = getIntent();

        if(intent != null){
            mId = intent.getStringExtra("id");
            mToUid = intent.getStringExtra("to_uid");

            String job = intent.getStringExtra("job");

            // A missing job extra gives an empty title instead of passing null to the title bar.
            mTitleBar.setTitle(TextUtils.isEmpty(job) ? "" : job);

            // Without a to_uid no request is made and the views keep their layout defaults; when
            // to_uid is present, a null id is still sent as it is.
            if(!TextUtils.isEmpty(mToUid) ){
                getDetail(mId, mToUid);
            }
        }
    }

    private void getDetail(String id, String toUid){
        // When offline the method returns quietly, with no dialog, no toast and no change to the
        // screen.
        if (isNetworkConnected()) {

            Map<String,String> params = new HashMap<>();

            params.put("to_uid", toUid);
            params.put("id", id);
            params.put("uid", UserManager.getInstance().getUid());
            params.put("token", UserManager.getInstance().getToken());

            // The wait dialog is shown before the request and hidden as the first step of both the
            // success and the failure callback.
            showWaitDialog(R.string.rl_loading);
            RequestManager.getInstance().startPostRequest(DamaiApi.API_EMPLOY_DETAIL, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object data) throws JSONException {
                    hideWaitDialog();

                    // Scrolls back to the top so that a résumé loaded through the next button is
                    // read from its start, not at the previous scroll position.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);

                    // An array response leaves the screen untouched; any other payload is treated
                    // as a JSONObject.
                    if(!(data instanceof JSONArray)){
                        JSONObject jsonObject = (JSONObject) data;

                        String name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "name"));
                        String sex = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "sex"));
                        String area = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "area"));
                        String photo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "photo"));
                        String phone = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "phone"));
                        String experience = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "experience"));
                        String work_year = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "work_year"));      // 工作经验
                        int is_marry = ConvertUtils.getIntFromObject(JSONUtils.get(jsonObject, "is_marry"));
                        String salary = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "salary"));
                        String education = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "education"));

                        tv_name.setText(name);
                        // Only the value "1" shows the first label; any other value, including an
                        // empty one, shows the second.
                        tv_gender.setText("1".equals(sex) ? "男" : "女");
                        tv_address.setText(area);
                        tv_work_experience.setText(ResourceUtil.getString(R.string.employed_work_experience, work_year));

                        String[] array_marriage = ResourceUtil.getStringArray(R.array.array_marriage);
                        // is_marry is used directly as an index into the marriage string array, so
                        // a value of 1 selects its second entry.
                        tv_marrige.setText(ResourceUtil.getString(R.string.employed_marrige, array_marriage[is_marry]));

                        tv_annual_pay.setText(ResourceUtil.getString(R.string.employed_annual_pay, salary));
                        tv_education.setText(ResourceUtil.getString(R.string.employed_education, education));
                        tv_contact_way.setText(ResourceUtil.getString(R.string.employed_contact_way, phone));
                        // A new listener is attached on each load and captures this response's
                        // phone number, so a tap dials the number of the résumé now on screen.
                        tv_contact_way.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                UIHelper.showDial(ApplyDetailActivity.this, phone);
                            }
                        });

                        tv_job_experience.setText(experience);

                        ImageLoaderManager.getInstances().loadImage(photo, img_picture);

                        nextId = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "next_id"));
                        nextUid = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "next_uid"));

                        // Both ids must be non-empty and not "0" to enable the button; for
                        // example, next_id "12" with next_uid "0" disables it and shows the
                        // all-viewed text.
                        if(!TextUtils.isEmpty(nextId) && !nextId.equals("0") && !TextUtils.isEmpty(nextUid) && !nextUid.equals("0")){
                            btn_next.setBackgroundResource(R.drawable.selector_common);
                            btn_next.setEnabled(true);
                            btn_next.setText("下一份");
                        }else{
                            btn_next.setEnabled(false);
                            btn_next.setBackgroundColor(ResourceUtil.getColor(R.color.gray_light));
                            btn_next.setText("已全部浏览");
                        }

                    }
                }

                // The server message is shown as a toast, and any résumé already on screen stays
                // there.
                @Override
                public void onFailed(String msg) {
                    hideWaitDialog();
                    Toaster.toast(msg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_retracting:
                // Toggles the experience text between visible and gone, and switches the label and
                // its right-hand arrow to match the new state.
                if(tv_job_experience.getVisibility() == View.VISIBLE){
                    tv_retracting.setText("展开");
                    ResourceUtil.setTextViewDrawableRight(tv_retracting, R.drawable.ic_up);
                    tv_job_experience.setVisibility(View.GONE);
                }else{
                    tv_retracting.setText("收起");
                    ResourceUtil.setTextViewDrawableRight(tv_retracting, R.drawable.ic_down);
                    tv_job_experience.setVisibility(View.VISIBLE);
                }

                break;
            // Calls getDetail again with the stored pointer; the button is only enabled when that
            // pointer passed the check in the success callback.
            case R.id.btn_next:
                getDetail(nextId,nextUid);
                break;
        }
    }

    /**
     * Gives the title bar a white background and a back icon whose tap runs the normal back
     * navigation.
     */
    public void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
    }

}
