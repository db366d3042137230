/*
 * Shows the detail screen for one dock listing. It reads an info id, a type id and coordinates
 * from the launching intent, posts them with the signed-in user's uid and token to the info-detail
 * API, and fills the views from the JSON reply. initView binds the views and builds the title bar
 * with collect and share actions. initData and onNewIntent both pass the intent to getData, which
 * starts the request only when all four extras are present. The reply also stores the listing id,
 * publisher uid, name, address and first picture in fields that the click handlers read later, so
 * those handlers act on loaded data only after a successful response.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
 * Screen setup follows the BaseActivity hooks: initResource supplies the layout, initView binds
 * the views, and initData triggers the load. Collect and share behaviour comes from inherited
 * helpers, and the collect flags and ids assigned in the response handler are inherited fields.
 */
public class WharfDetailActivity extends BaseActivity {

    private InfiniteIndicator banner;
    private TextView tv_title;
    private TextView tv_address_front;
    private TextView tv_navigation;
    private TextView tv_company_name;
    private TextView tv_business_time;
    private TextView tv_field_type;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_charge_type;
    private TextView tv_public_time;
    private TextView tv_validity_date;
    private TextView tv_other_information;
    private TextView tv_phone_number;
    private TextView tv_username;
    private ImageView img_publisher_head;
    private TextView tv_purpose;
    private PublishOtherView view_publish_other;
    private TextView tv_phone_number1;
    /**
     * Kept as a field rather than a local because both the navigation click handler and the
     * title-bar share action read it after the response has set it.
     */
    private String address;
    private ImageView img_collect;
    private TextView tv_publisher_company_name;
    private TextView tv_company_position;
    private ImageView iv_share;
    /**
     * Set from the reply's "name" value; the title-bar share action reads it, so it stays unset
     * until a load succeeds.
     */
    private String name;
    private TitleBar mTitleBar;
    /**
     * The collect icon inside the title bar, returned by addAction; setCollectInfo updates it once
     * the reply reports the listing's collect state.
     */
    private ImageView mIvCollect;
    /**
     * First entry of the reply's picture list, even when that entry is empty; the title-bar share
     * action passes it along.
     */
    private String mPic;

    @Override
    public int initResource() {
        return R.layout.activity_dock_info;
    }

    @Override
    public void initView() {
        initTitleBar();

        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // The banner height is half the screen width, giving a 2:1 banner. The cast binds before
        // the division, so this is integer division: a width of 1080 gives 540, and 1081 also
        // gives 540.
        int width = (int) TDevice.getScreenWidth() / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        banner.setLayoutParams(params);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address_front = (TextView) findViewById(R.id.tv_address_front);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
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
        tv_purpose = (TextView) findViewById(R.id.tv_purpose);
        tv_business_time = (TextView) findViewById(R.id.tv_business_time);
        view_publish_other = (PublishOtherView) findViewById(R.id.view_publish_other);
        tv_phone_number1 = (TextView) findViewById(R.id.tv_phone_number1);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_company_position = (TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);
    }

    @Override
    public void initData() {
        // Initial load goes through the same path as a re-delivered intent, so both cases apply
        // one validation rule.
        Intent intent = getIntent();
        getData(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData(intent);
    }

    private void getData(Intent intent) {
        if (intent != null) {
            String infoId = intent.getStringExtra("info_id");
            String typeId = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            // TextUtils.isEmpty treats null and "" alike, so an extra that is absent, or present
            // but empty, skips the request and leaves every view at its layout default.
            if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(infoId) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                getInfoDetail(infoId, typeId, lng, lat);
            }
        }
    }

    /**
     * Posts the four intent values plus the user's uid and token. The wait dialog is shown before
     * the request, and both callbacks hide it before doing anything else, so it closes whether the
     * call succeeds or fails.
     */
    private void getInfoDetail(String infoId, String typeId, String lng, String lat) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", infoId);
        params.put("type_id", typeId);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object res) throws JSONException {
                hideWaitDialog();
                // An empty reply leaves the screen unfilled. A non-empty reply is cast straight to
                // JSONObject, so the listener is expected to deliver the parsed object.
                if (!TextUtils.isEmpty(res.toString())) {
                    JSONObject jsonObject = (JSONObject) res;
                    Gson gson = new Gson();
                    // The "pic" value is read as JSON text and parsed by Gson into a list of URLs.
                    // It is final so the page click listeners can hand the same list to the image
                    // preview.
                    final List<String> pics = gson.fromJson(JSONUtils.get(jsonObject, "pic").toString(), new TypeToken<List<String>>() {
                    }.getType());
                    if (pics != null && pics.size() > 0) {
                        ArrayList<Page> pageViews = new ArrayList<>();
                        for (int i = 0; i < pics.size(); i++) {
                            String pic = pics.get(i);
                            if (i == 0) {
                                mPic = pic;
                            }
                            // Empty URLs get no banner page. For pics ["a", "", "b"] the banner
                            // gets two pages, while mPic is still set to "a".
                            if (!TextUtils.isEmpty(pic)) {
                                pageViews.add(new Page("A", pic, new OnPageClickListener() {
                                    @Override
                                    public void onPageClick(int position, Page page) {
                                        // The preview is given the full pics list, and position is
                                        // the banner page index; it skips empty entries as the
                                        // banner does.
                                        CommonUtil.previewImage(WharfDetailActivity.this, position, pics);
                                    }
                                }));
                            }
                        }
                        // The loader and the page list are set before start(), and the indicator
                        // is placed at the bottom right.
                        banner.setImageLoader(new UILoader());
                        banner.addPages(pageViews);
                        banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
                        banner.start();
                    }
                    name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "name"));
                    address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "address"));
                    // These locals hold the reply's coordinates and shadow the request parameters
                    // of the same names, so navigation uses the server's position, not the one
                    // from the intent.
                    String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lng"));
                    String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lat"));
                    String company = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "company"));
                    String muck_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "muck_type"));
                    String payment_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "payment_type"));
                    String quantity = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "quantity"));
                    String price = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "price"));
                    String ct = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "ct"));
                    String other = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "other"));
                    String use_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "use_type"));
                    String st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "st"));
                    String et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "et"));
                    String business_st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "business_st"));
                    String business_et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "business_et"));
                    String remark = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "remark"));
                    // The hours line is composed from three optional parts. With "08:00", "18:00"
                    // and remark "R" it becomes "工作日08:00-18:00; R". With only the remark it is
                    // "R". With none it stays null and an empty string is formatted instead.
                    String business_time = null;
                    if (!TextUtils.isEmpty(business_st) && !TextUtils.isEmpty(business_et)) {
                        business_time = "工作日" + business_st + "-" + business_et;
                    }
                    if (!TextUtils.isEmpty(remark)) {
                        business_time = (!TextUtils.isEmpty(business_time) ? (business_time + "; ") : "") + remark;
                    }
                    tv_business_time.setText(ResourceUtil.getString(R.string.business_time, TextUtils.isEmpty(business_time) ? "" : business_time));

                    tv_title.setText(name);
                    tv_address_front.setText(ResourceUtil.getString(R.string.address, address));
                    tv_company_name.setText(ResourceUtil.getString(R.string.company_name, company));
                    tv_purpose.setText(ResourceUtil.getString(R.string.purpose, use_type));
                    tv_field_type.setText(ResourceUtil.getString(R.string.field_type, muck_type));
                    tv_count.setText(ResourceUtil.getString(R.string.count, quantity));
                    tv_price.setText(ResourceUtil.getString(R.string.price, price));
                    tv_charge_type.setText(ResourceUtil.getString(R.string.charge_type, payment_type));
                    // The ct, st and et values are timestamps that TimeUtils.timestamp2String
                    // formats for display. The validity line shows the start and end together.
                    tv_public_time.setText(ResourceUtil.getString(R.string.public_time, TimeUtils.timestamp2String(ct)));
                    tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date, TimeUtils.timestamp2String(st), TimeUtils.timestamp2String(et)));
                    // Missing or empty extra information is shown as "无" instead of a blank.
                    tv_other_information.setText(TextUtils.isEmpty(other) ? "无" : other);
                    tv_navigation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the address field when tapped, so it uses whatever the latest
                            // successful load stored.
                            AmapUtil.showNavi(WharfDetailActivity.this, lat, lng, address);
                        }
                    });
                    // These inherited fields hold the listing's and the publisher's collect states
                    // and their ids. The title-bar actions read from_id only when tapped, so they
                    // depend on this assignment having run.
                    isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect"));
                    isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect_user"));
                    from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "id"));
                    from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "uid"));

                    // mIvCollect must already exist here, which holds because initTitleBar creates
                    // it during initView, before any request is sent.
                    setCollectInfo(mIvCollect, isCollectInfo);
                    setCollectInfo(img_collect, isCollectUser);
                    img_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Collecting here targets the publisher, by from_user_id, not the
                            // listing that the title-bar collect icon targets.
                            collectUserAction(img_collect, "2", from_user_id, "");
                        }
                    });
                    String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "user_img"));
                    // The nickname is final because the share listener below captures it; a
                    // missing nickname shows as an empty name.
                    final String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "nickname"));
                    tv_username.setText(!TextUtils.isEmpty(nickname) ? nickname : "");
                    ImageLoaderManager.getInstances().loadImage(user_img, img_publisher_head, R.drawable.default_avator);

                    CommonUtil.setInfoDetailPublisherInfo(WharfDetailActivity.this, jsonObject, tv_publisher_company_name, tv_company_position,
                            tv_phone_number, tv_phone_number1);
                    // The phone array is captured now, but CommonUtil.getPhone runs only on each
                    // share tap to pick the number passed along.
                    final JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObject, "phone");
                    iv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareUserAction(nickname, CommonUtil.getPhone(phoneJsonArray), user_img);
                        }
                    });
                    // an empty JSONArray means there is no other published info
                    Object obj = JSONUtils.get(jsonObject, "push_other");
                    // Any JSONArray, not only an empty one, hides the view. Any other value,
                    // including a missing one, which fails instanceof, shows the view and is
                    // handed to addPublishOther.
                    if (obj instanceof JSONArray) {
                        view_publish_other.setVisibility(View.GONE);
                    } else {
                        view_publish_other.setVisibility(View.VISIBLE);
                        view_publish_other.addPublishOther(WharfDetailActivity.this, obj);
                    }
                }
            }

            // On failure only the dialog is hidden and the message is toasted. The views and the
            // stored ids keep their previous values.
            @Override
            public void onFailed(String res) {
                hideWaitDialog();
                Toaster.toast(res);
            }
        });
    }

    /**
     * Called from initView. It also adds the two right-hand actions, whose handlers read from_id,
     * name, address and mPic at tap time rather than capturing them here.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("码头");
        mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // The ImageView that addAction returns is kept so that setCollectInfo can update its state
        // after loading. The handler reads mIvCollect only when tapped, after this assignment has
        // finished.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                collectAction(mIvCollect, "1", from_id, "4");
            }
        });
        // The share action passes the title bar itself along with the stored listing name, address
        // and first picture, so it shares the listing as last loaded.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                shareInfoAction("4", from_id, name, address, mPic, mTitleBar);
            }
        });
    }

}
