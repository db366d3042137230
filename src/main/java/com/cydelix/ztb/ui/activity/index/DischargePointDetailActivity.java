/*
 * Shows the details of one listing. initView binds the views, reads info_id, type_id, lng and lat
 * from the launching Intent, and posts them to the info-detail API only when all four are
 * non-empty, adding the user's uid and token. The success callback fills the image banner, the
 * text rows, the publisher block and the push_other section. It also stores the name, the address,
 * the first picture and the collect and id values that the title-bar collect and share actions
 * read later. Until that response arrives, this screen has not set those values. On failure the
 * wait dialog is hidden and the server message is toasted.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.page.OnPageClickListener;
import cn.lightsky.infiniteindicator.page.Page;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TDevice;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.widget.PublishOtherView;
import com.cydelix.ztb.utils.AmapUtil;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UILoader;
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
 * The view fields are bound once in initView and filled in the request callback; several plain
 * fields outlive that callback for the title-bar actions.
 */
public class DischargePointDetailActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private InfiniteIndicator banner;
    private TextView tv_title;
    private TextView tv_address_front;
    private TextView tv_navigation;
    private TextView tv_build_company;
    private TextView tv_project_type;
    private TextView tv_field_type;
    private TextView tv_contract_type;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_charge_type;
    private TextView tv_public_time;
    private TextView tv_validity_date;
    private TextView tv_other_information;
    private TextView tv_phone_number;
    private TextView tv_phone_number1;
    private TextView tv_username;
    private ImageView img_publisher_head;
    private PublishOtherView view_publish_other;
    /**
     * name and address are fields rather than locals because the title-bar share action and the
     * navigation click read them after the callback returns.
     */
    private String name;//标题
    private String address;//地址
    private ImageView img_collect;
    /**
     * Holds the first entry of the pic list, taken before the empty check, so it can be an empty
     * string when that first entry is empty.
     */
    private String mPic;//图片
    private ImageView iv_share;
    private TextView tv_company_position;
    private TextView tv_publisher_company_name;
    /**
     * This view comes from addAction in initTitleBar, not from findViewById; the response callback
     * passes it to setCollectInfo with the is_collect value.
     */
    private ImageView mIvCollect;

    @Override
    public int initResource() {
        return R.layout.activity_emission_point_info;
    }

    @Override
    public void initView() {
        // initTitleBar must run before any response arrives, because it creates mIvCollect, which
        // the callback uses.
        initTitleBar();
        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // The banner height is half the screen width. The cast binds before the division, so this
        // is integer division: a 1080-pixel width gives 540, and 1081 also gives 540.
        int mImageHeight = (int) TDevice.getScreenWidth() / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mImageHeight);
        banner.setLayoutParams(params);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address_front = (TextView) findViewById(R.id.tv_address_front);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_build_company = (TextView) findViewById(R.id.tv_build_company);
        tv_contract_type = (TextView) findViewById(R.id.tv_contract_type);
        tv_project_type = (TextView) findViewById(R.id.tv_project_type);
        tv_field_type = (TextView) findViewById(R.id.tv_field_type);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_charge_type = (TextView) findViewById(R.id.tv_charge_type);
        tv_public_time = (TextView) findViewById(R.id.tv_public_time);
        tv_validity_date = (TextView) findViewById(R.id.tv_validity_date);
        tv_other_information = (TextView) findViewById(R.id.tv_other_information);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_username = (TextView) findViewById(R.id.tv_username);
        img_publisher_head = (ImageView) findViewById(R.id.img_publisher_head);
        view_publish_other = (PublishOtherView) findViewById(R.id.view_publish_other);
        tv_phone_number1 = (TextView) findViewById(R.id.tv_phone_number1);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        tv_company_position = (TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);
        iv_share = (ImageView) findViewById(R.id.iv_share);


        //获取intent
        Intent intent = getIntent();
        if (intent != null) {
            //获取列表点击的id
            String infoId = intent.getStringExtra("info_id");
            //获取列表类型的id
            String typeId = intent.getStringExtra("type_id");
            //列表中的lng
            String lng = intent.getStringExtra("lng");
            //列表中的lat
            String lat = intent.getStringExtra("lat");
            // If any of the four extras is missing or empty, no request is sent and the screen
            // keeps its layout defaults.
            if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(infoId) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                getInfoDetail(infoId, typeId, lng, lat);
            }
        }

    }

    /**
     * The lng and lat parameters are only sent to the server; the navigation button uses the
     * coordinates that come back in the response.
     */
    private void getInfoDetail(String infoId, String typeId, final String lng, final String lat) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", infoId);
        params.put("type_id", typeId);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        showWaitDialog(R.string.rl_loading);
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                JSONObject jsonObject = (JSONObject) response;
                // Gson parses the pic field's JSON text into a list of URL strings.
                Gson gson = new Gson();
                //处理轮播图数据
                final List<String> pics = gson.fromJson(JSONUtils.get(jsonObject, "pic").toString(),
                        new TypeToken<List<String>>() {
                        }.getType());
                // With an empty or missing list, no pages are added and the banner is never
                // started.
                if (pics != null && pics.size() > 0) {
                    ArrayList<Page> pageViews = new ArrayList<>();
                    for (int i = 0; i < pics.size(); i++) {
                        String pic = pics.get(i);
                        if (i == 0) {
                            mPic = pic;
                        }
                        // Empty URLs get no page, but the click handler still receives the full
                        // pics list, with the page position as the preview index.
                        if (!TextUtils.isEmpty(pic)) {
                            pageViews.add(new Page("A", pic, new OnPageClickListener() {
                                @Override
                                public void onPageClick(int position, Page page) {
                                    CommonUtil.previewImage(DischargePointDetailActivity.this, position, pics);
                                }
                            }));
                        }
                    }
                    //设置图片加载器
                    banner.setImageLoader(new UILoader());
                    //设置图片集合
                    banner.addPages(pageViews);
                    //设置圆点指示器显示位置
                    banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
                    //开始
                    banner.start();
                }
                name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "name"));//标题
                address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "address"));//地址
                // These final locals shadow the method's lng and lat parameters, so the navigation
                // click uses the server's coordinates, not the Intent's.
                final String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lng"));//经度
                final String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lat"));//纬度
                String execution = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "execution"));//项目执行阶段
                String organization = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "organization"));//施工单位
                String project_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "project_type"));//项目类型
                String muck_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "muck_type"));//渣土类型
                String contract_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "contract_type"));//合同类型
                String payment_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "payment_type"));//付款方式
                String quantity = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "quantity"));//数      量
                String price = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "price"));//价      格
                String ct = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "ct"));//发布时间
                String other = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "other"));//其他信息
                String st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "st"));//有效期开始时间
                String et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "et"));//有效期结束时间
                tv_title.setText(name);
                tv_address_front.setText(ResourceUtil.getString(R.string.address,address));
                // An empty organization shows the did_not_fill_in text inside the build_company
                // format; the other rows format whatever string arrives, empty included.
                tv_build_company.setText(ResourceUtil.getString(R.string.build_company,TextUtils.isEmpty(organization) ? ResourceUtil.getString(R.string.did_not_fill_in) : organization));
                tv_project_type.setText(ResourceUtil.getString(R.string.project_type, project_type));
                tv_field_type.setText(ResourceUtil.getString(R.string.field_type, muck_type));
                tv_contract_type.setText(ResourceUtil.getString(R.string.contract_type, contract_type));
                tv_count.setText(ResourceUtil.getString(R.string.count, quantity));
                tv_price.setText(ResourceUtil.getString(R.string.working_day, price));
                tv_charge_type.setText(ResourceUtil.getString(R.string.charge_type, payment_type));
                // An empty or non-numeric "ct" shows as an empty time.
                tv_public_time.setText(ResourceUtil.getString(R.string.public_time, TimeUtils.timestamp2String(ct)));
                // The same rule holds for "st" and "et".
                tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date, TimeUtils.timestamp2String(st), TimeUtils.timestamp2String(et)));
                // Empty other information shows 无 instead of a blank line.
                tv_other_information.setText(TextUtils.isEmpty(other)?"无":other);
                tv_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmapUtil.showNavi(DischargePointDetailActivity.this, lat, lng, address);
                    }
                });
                // These four values go into fields shared with the click handlers: is_collect
                // drives the title-bar collect icon, is_collect_user drives img_collect, and id
                // and uid are the targets of the collect and follow clicks.
                isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect"));// 是否收藏信息
                isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect_user"));// 是否关注用户
                from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "id"));// 信息id
                from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "uid"));// 用户id
                setCollectInfo(mIvCollect,isCollectInfo);
                setCollectInfo(img_collect,isCollectUser);
                img_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The follow button always sends type "2" together with the publisher uid
                        // read from this response.
                        collectUserAction(img_collect, "2", from_user_id, "");
                    }
                });
                final String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "user_img"));
                final String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "nickname"));
                tv_username.setText((TextUtils.isEmpty(nickname)) ? "" : nickname);
                // default_avator is passed as the fallback drawable for the publisher avatar.
                ImageLoaderManager.getInstances().loadImage(user_img, img_publisher_head, R.drawable.default_avator);
                CommonUtil.setInfoDetailPublisherInfo(DischargePointDetailActivity.this, jsonObject, tv_publisher_company_name, tv_company_position, tv_phone_number, tv_phone_number1);
                //获取所有电话号码
                final JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObject, "phone");
                // The share button captures three values at response time: the nickname, the phone
                // that CommonUtil.getPhone picks from the phone array, and the avatar URL.
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUserAction(nickname, CommonUtil.getPhone(phoneJsonArray),user_img);
                    }
                });

                Object push_other = JSONUtils.get(jsonObject, "push_other");
                // Any push_other value that is not a JSONArray goes to addPublishOther and the
                // section is shown; a JSONArray hides the section.
                if (!(push_other instanceof JSONArray)) {
                    view_publish_other.setVisibility(View.VISIBLE);
                    view_publish_other.addPublishOther(DischargePointDetailActivity.this, push_other);
                } else {
                    view_publish_other.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String msg) {
                // The wait dialog is hidden on both outcomes; on failure only the message is shown
                // and the shared fields keep their earlier values.
                hideWaitDialog();
                Toaster.toast(msg);
            }
        });
    }


    /**
     * Nothing loads here; the detail request starts from initView.
     */
    @Override
    public void initData() {

    }


    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("渣土工程");
        mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //左侧返回按钮
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        //右侧收藏按钮
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                collectAction(mIvCollect, "1", from_id, "1");
            }

        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // The share action reads name, address, mPic and from_id when tapped, so it
                // carries listing data only after a successful response.
                shareInfoAction("1", from_id, name, address, mPic, mTitleBar);
            }
        });
    }

}
