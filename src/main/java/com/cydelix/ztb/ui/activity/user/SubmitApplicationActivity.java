/*
 * Application form for becoming a company (type 1) or a merchant (type 2). initData reads "type"
 * from the intent extras: 1 or 2 builds that form inside a PublishView at once, and any other
 * value shows a chooser whose two options set type and build the form with a slide animation. Both
 * forms write into the same StringBuffers, AddressModel and image lists held by the activity, and
 * the title bar's "提交" action sends type and leaves submission to PublishView.publishData. Back
 * from a form returns to the chooser when one exists, and an ApplyCompanyOrBusinessEvent from the
 * bus closes the screen.
 */
package com.cydelix.ztb.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.event.Event;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @Description 申请成为企业/商家
*/
public class SubmitApplicationActivity extends BaseActivity {
    /**
     * Wraps the PublishView form; hidden until a form is built, and onBackPressed checks its
     * visibility to decide whether to go back to the chooser.
     */
    @ViewInject(R.id.id_publish_base)
    private LinearLayout mViewContainer;
    /**
     * Receives the chooser view when no known type was passed in.
     */
    @ViewInject(R.id.id_publish_container)
    private LinearLayout mContainer;
    /**
     * Null unless the chooser was built; when set, back from a form returns to it instead of
     * leaving.
     */
    private View mSelectTypeView;
    private TextView tvPublish;          // 发布按钮
    private PublishView publishView;        //申请发布视图
    private int type;           //申请的类型（1.企业 2.商家）

    /**
     * 编辑控件输入值
     */
    private StringBuffer name;
    /**
     * These holders are created once in initData and the same instances are passed to whichever
     * form is built, e.g. name is used by both forms.
     */
    private StringBuffer phone;
    private StringBuffer company;
    private AddressModel addressModel;
    private StringBuffer operateTypeId;
    private StringBuffer sex;

    /**
     * 编辑控件model
     */
    private List<BaseSingleSelectionModel> mOperateTypeModels;

    /**
     * ID card images; the form labels them "front" and "reverse".
     */
    private List<String> images;
    /**
     * Business licence images, one slot in both forms.
     */
    private List<String> businessImages;

    @Override
    public int initResource() {
        return R.layout.activity_publish_base;
    }

    @Override
    public void initView() {
        initTitleBar();
        // Created here, before initData runs, so both form builders can clear and refill the same
        // PublishView.
        publishView = new PublishView(this);
        mViewContainer.addView(publishView);
        mViewContainer.setVisibility(View.GONE);
        // Needed for applyCompanyOrBusiness; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        name = new StringBuffer();
        phone = new StringBuffer();
        company = new StringBuffer();
        addressModel = new AddressModel();
        operateTypeId = new StringBuffer();
        sex = new StringBuffer();
        images = new ArrayList<>();
        businessImages = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            // The extra picks the screen: 1 the company form, 2 the merchant form, anything else
            // the chooser.
            if (type == 1) {
                initCompanyView();
            } else if (type == 2) {
                initBusinessView();
            } else {
                initSelectTypeView();
            }
        }
    }

    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("申请");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // The submit action stays hidden until a form is shown, so nothing can be sent from the
        // chooser.
        tvPublish = (TextView) mTitleBar.addAction(
                new TitleBar.TextAction("提交") {
                    @Override
                    public void performAction(View view) {
                        Map<String, String> params = new HashMap<>();
                        // Only type is added here; the field values are gathered by PublishView
                        // itself.
                        params.put("type", "" + SubmitApplicationActivity.this.type);
                        publishView.publishData(DamaiApi.API_APPLICATION_BUSINESS_OR_COMPANY, params);
                    }
                });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
        tvPublish.setVisibility(View.GONE);
    }

    /**
     * 初始化选择类型
     */
    private void initSelectTypeView() {
        mSelectTypeView = getLayoutInflater().inflate(R.layout.view_select_application_type, null);
        View companyView = mSelectTypeView.findViewById(R.id.id_application_type_company);
        View businessView = mSelectTypeView.findViewById(R.id.id_application_type_business);
        // Form slides in from the right while the chooser slides out to the left; onBackPressed
        // uses the mirrored pair.
        final Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        final Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type is set before the form is built so that a later submit sends 1.
                SubmitApplicationActivity.this.type = 1;
                initCompanyView();
                mViewContainer.startAnimation(animationIn);
                mSelectTypeView.startAnimation(animationOut);
            }
        });

        businessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitApplicationActivity.this.type = 2;
                initBusinessView();
                mViewContainer.startAnimation(animationIn);
                mSelectTypeView.startAnimation(animationOut);
            }
        });
        mContainer.addView(mSelectTypeView);

    }

    /**
     * 初始化商家申请视图
     */
    private void initBusinessView() {
        // Clearing first keeps fields from the other form from stacking up when the user switches
        // type.
        publishView.removeAllViews();
        // A fresh empty list is given to the select view; typeListResponseDataListener later
        // appends the fetched options to this same list.
        mOperateTypeModels = new ArrayList<>();
        publishView.setSelectView("*经营范围", "operate", mOperateTypeModels, true, operateTypeId);
        publishView.setInputView("*姓名", "name", name);
        publishView.setSexSelect(sex);
        publishView.setImageSelect("*身份证", new String[]{"front", "reverse"}, images);
        publishView.setImageSelect("*营业证书", "business", 1, businessImages);
        mViewContainer.setVisibility(View.VISIBLE);
        if (mSelectTypeView != null) {
            mSelectTypeView.setVisibility(View.GONE);
        }
        tvPublish.setVisibility(View.VISIBLE);
        // Options are fetched only while the list is still empty.
        if (mOperateTypeModels.size() == 0) {
            getTypeList();
        }
    }


    /**
     * 初始化企业申请视图
     */
    private void initCompanyView() {
        // Company form: name, contact, phone, address, sex, ID photos and licence, all bound to
        // the shared holders.
        publishView.removeAllViews();
        publishView.setInputView("*名称", "company", company);
        publishView.setInputView("*联系人", "name", name);
        publishView.setInputView("*联系方式", "phone", phone, 3);
        publishView.setAddressSelectView("*地址", addressModel);
        publishView.setSexSelect(sex);
        publishView.setImageSelect("*身份证", new String[]{"front", "reverse"}, images, "(一张正面一张反面)");
        publishView.setImageSelect("*营业证书", "business", 1, businessImages, "");
        mViewContainer.setVisibility(View.VISIBLE);
        if (mSelectTypeView != null) {
            mSelectTypeView.setVisibility(View.GONE);
        }
        tvPublish.setVisibility(View.VISIBLE);

    }


    /**
     * 得到商家入驻申请分类列表
     */
    private void getTypeList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("type", "18");
        // The response is handled by typeListResponseDataListener, which fills mOperateTypeModels.
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_TYPE_LIST, params, typeListResponseDataListener());
    }

    /**
     * 得到类型列表的网络回调
     */
    private ResponseDataListener typeListResponseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                hideWaitDialog();
                // Expects a JSON object response and reads its "operate_type" array, which Gson
                // turns into selection models.
                Object muck_type = JSONUtils.get((JSONObject) data, "operate_type");
                Gson gson = new Gson();
                List<BaseSingleSelectionModel> tmpModels = gson.fromJson(muck_type.toString(),
                        new TypeToken<List<BaseSingleSelectionModel>>() {
                        }.getType());
                // Appends into the list already passed to setSelectView, so the merchant form's
                // scope selector uses these options.
                mOperateTypeModels.addAll(tmpModels);
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the image pickers inside PublishView receive their results.
        publishView.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 重写返回事件，如果发布界面正在显示且存在类型选择界面，则返回类型选择界面，并同时隐藏发布按钮
     */
    @Override
    public void onBackPressed() {
        // Applies only when a form is showing and the chooser exists; the chooser becomes visible
        // and the form is hidden when their animations end. If the type came from the extras there
        // is no chooser, and back leaves the screen.
        if (mViewContainer.getVisibility() == View.VISIBLE && mSelectTypeView != null) {
            final Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
            final Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
            mSelectTypeView.startAnimation(animationIn);
            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSelectTypeView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mViewContainer.startAnimation(animationOut);
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Hides submit right away so it cannot be used while returning to the chooser.
            tvPublish.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * eventbus订阅企业/商家申请成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applyCompanyOrBusiness(Event.ApplyCompanyOrBusinessEvent event) {
        // A successful application, reported over the bus, closes this screen.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
