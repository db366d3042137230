/*
 * Shows the detail page for one machinery rental listing. It takes info_id, type_id, lng and lat
 * from the launching Intent and posts them, with the user's uid and token, to the info-detail API.
 * The JSON reply fills the image banner, text fields, price line, publisher section and
 * related-posts view. It also wires the navigation, collect and share actions. Fields set by that
 * reply (name, address, mPic, from_id, from_user_id) are read later by the title-bar click
 * handlers, so those actions depend on a successful load first.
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

public class MachineryEquipmentDetailActivity extends BaseActivity {

    private TitleBar mTitleBar;
    /**
     * Collect icon added to the title bar by initTitleBar; its state is set from is_collect once
     * the detail loads.
     */
    private ImageView mIvCollect;
    /**
     * Image carousel; initView sizes it and onSuccess fills it only when the reply has at least
     * one picture.
     */
    private InfiniteIndicator banner;
    private TextView tv_title;
    private TextView tv_address_front;
    private TextView tv_navigation;
    private TextView tv_company_name;
    private TextView tv_device_type;
    private TextView tv_brand;
    private TextView tv_size;
    private TextView tv_service_scope;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_other_information;
    private TextView tv_public_time;
    private TextView tv_validity_date;

    private TextView tv_phone_number;
    private TextView tv_username;
    private ImageView img_publisher_head;


    private PublishOtherView view_publish_other;

    private TextView tv_phone_number1;
    private ImageView img_collect;//用户
    /**
     * Kept as a field because the title-bar share action reads it at tap time.
     */
    private String name;//标题
    /**
     * Also read by the navigation and share click handlers after the reply arrives.
     */
    private String address;//地址
    private String mPic;//用于分享 显示banner第一张图
    private ImageView iv_share;

    private TextView tv_company_position;//职位
    private TextView tv_publisher_company_name;//单位

    @Override
    public int initResource() {
        return R.layout.activity_machinery_equipment_detail;
    }

    @Override
    public void initView() {
        // Runs before the findViewById calls, so mIvCollect exists before any detail reply can set
        // its state.
        initTitleBar();
        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // The cast binds to getScreenWidth() before the integer division, so a 1080-pixel-wide
        // screen gives a 540-pixel banner, a 2:1 aspect ratio.
        int height = (int) TDevice.getScreenWidth() / 2;
        // -1 is LayoutParams.MATCH_PARENT, so the banner spans the full width at the computed
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
        banner.setLayoutParams(params);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address_front = (TextView) findViewById(R.id.tv_address_front);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_service_scope = (TextView) findViewById(R.id.tv_service_scope);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_other_information = (TextView) findViewById(R.id.tv_other_information);
        tv_public_time = (TextView) findViewById(R.id.tv_public_time);
        tv_validity_date = (TextView) findViewById(R.id.tv_validity_date);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_username = (TextView) findViewById(R.id.tv_username);
        img_publisher_head = (ImageView) findViewById(R.id.img_publisher_head);
        view_publish_other = (PublishOtherView) findViewById(R.id.view_publish_other);

        tv_phone_number1 = (TextView) findViewById(R.id.tv_phone_number1);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_company_position = (TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String info_id = intent.getStringExtra("info_id");
            String type_id = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            // No request is sent unless all four extras are non-empty; otherwise the views keep
            // their layout defaults.
            if (!TextUtils.isEmpty(type_id) && !TextUtils.isEmpty(info_id) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                getInfoDetail(info_id, type_id, lng, lat);
            }
        }
    }

    /**
     * The lng and lat passed here only go into the request; the navigation handler uses the
     * coordinates returned in the reply, which shadow these names.
     */
    private void getInfoDetail(String infoId, String typeId, final String lng, final String lat) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", infoId);
        params.put("type_id", typeId);
        params.put("lng", lng);
        params.put("lat", lat);
        // The uid and token are sent on every detail request so the server can report per-user
        // collect flags.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // Both onSuccess and onFailed hide this dialog first, so it closes on either outcome.
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                if (!TextUtils.isEmpty(response.toString())) {
                    JSONObject jsonObject = (JSONObject) response;
                    Gson gson = new Gson();
                    Object objectPic = JSONUtils.get(jsonObject, "pic");
                    // The "pic" value is turned back into JSON text and parsed by Gson as a list
                    // of URL strings.
                    final List<String> pics = gson.fromJson(objectPic.toString(), new TypeToken<List<String>>() {
                    }.getType());

                    if (pics != null && pics.size() > 0) {
                        ArrayList<Page> pageViews = new ArrayList();
                        for (int i = 0; i < pics.size(); i++) {
                            String pic = pics.get(i);
                            // mPic takes the first entry exactly as the server sent it, before the
                            // empty-URL check below, and is used as the share image.
                            if (i == 0) {
                                mPic = pic;
                            }
                            // Pages are built only for non-empty URLs. The preview receives the
                            // full pics list and skips the empty ones too, so position is the
                            // page index.
                            if (!TextUtils.isEmpty(pic)) {
                                pageViews.add(new Page("A", pic, new OnPageClickListener() {
                                    @Override
                                    public void onPageClick(int position, Page page) {
                                        CommonUtil.previewImage(MachineryEquipmentDetailActivity.this, position, pics);
                                    }
                                }));
                            }

                        }
                        // The carousel is started only in this branch, so a reply with an empty or
                        // missing picture list leaves the banner without pages.
                        banner.setImageLoader(new UILoader());
                        banner.addPages(pageViews);
                        // 设置指示器的位置
                        banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
                        // 开始轮播.
                        banner.start();
                    }
                    name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "name"));
                    address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "address"));
                    // These replace the request coordinates for navigation, so the route targets
                    // the location stored with the listing.
                    final String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lng"));
                    final String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lat"));
                    String company = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "company"));
                    String machine_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "machine_type"));
                    String quantity = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "quantity"));
                    String price = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "price"));
                    String ct = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "ct"));
                    String other = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "other"));
                    String st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "st"));
                    String et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "et"));
                    ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "remark"));
                    String area = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "area"));
                    String brand = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "brand"));
                    String model = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "model"));
                    int isDriver = ConvertUtils.getIntFromObject(JSONUtils.get(jsonObject, "is_driver"));
                    int isBaoOil = ConvertUtils.getIntFromObject(JSONUtils.get(jsonObject, "is_bao_oil"));

                    // Each label uses a string resource with a placeholder, so the server value is
                    // shown inside a localized prefix.
                    tv_brand.setText(ResourceUtil.getString(R.string.brand, brand));
                    tv_size.setText(ResourceUtil.getString(R.string.size, model));
                    tv_title.setText(name);
                    tv_address_front.setText(ResourceUtil.getString(R.string.address, address));
                    tv_company_name.setText(ResourceUtil.getString(R.string.company_name, company));
                    tv_device_type.setText(ResourceUtil.getString(R.string.device_type, machine_type));
                    tv_count.setText(ResourceUtil.getString(R.string.count, quantity));

                    StringBuilder priceBuilder=new StringBuilder();

                    priceBuilder.append(ResourceUtil.getString(R.string.price, price));
                    // For example, is_driver=1 and is_bao_oil=1 give "price(带驾驶员;包油)", and
                    // is_driver=1 alone gives "price(带驾驶员)". Any pair where neither flag is 1 adds
                    // no suffix.
                    if (isDriver == 1 && isBaoOil == 1) {
                        priceBuilder.append("(").append("带驾驶员").append(";").append("包油").append(")");
                    } else if (isDriver == 0 && isBaoOil == 0) {
                        priceBuilder.append("");
                    } else if (isDriver == 1) {
                        priceBuilder.append("(").append("带驾驶员").append(")");
                    } else if (isBaoOil == 1) {
                        priceBuilder.append("(").append("包油").append(")");
                    }
                    tv_price.setText(priceBuilder.toString());

                    tv_service_scope.setText(ResourceUtil.getString(R.string.service_scope, area));
                    // ct, st and et are numeric strings; an empty or non-numeric one shows as an
                    // empty time.
                    tv_public_time.setText(ResourceUtil.getString(R.string.public_time, TimeUtils.timestamp2String(ct)));
                    // One resource string takes both the start and end timestamps to show the
                    // validity range.
                    tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date, TimeUtils.timestamp2String(st), TimeUtils.timestamp2String(et)));
                    // A missing or empty "other" field shows "无" instead of a blank line.
                    tv_other_information.setText(TextUtils.isEmpty(other) ? "无" : other);
                    //设置导航按钮
                    tv_navigation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads lat, lng and the address field when tapped, so it uses the
                            // values from the latest successful reply.
                            AmapUtil.showNavi(MachineryEquipmentDetailActivity.this, lat, lng, address);
                        }
                    });

                    // The two flags drive separate icons: is_collect the title-bar listing icon
                    // and is_collect_user the publisher icon next to it.
                    isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect"));
                    isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect_user"));
                    // from_id and from_user_id are read later by the collect and share handlers,
                    // so taps before this point find them unset.
                    from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "id"));
                    from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "uid"));
                    setCollectInfo(mIvCollect, isCollectInfo);
                    setCollectInfo(img_collect, isCollectUser);
                    img_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Uses the publisher's uid with kind "2" and an empty fourth argument,
                            // unlike the listing collect in the title bar.
                            collectUserAction(img_collect, "2", from_user_id, "");
                        }
                    });

                    final String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "user_img"));
                    final String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "nickname"));
                    // An empty nickname gives an empty label instead of a placeholder.
                    tv_username.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
                    // Fills the publisher's company, position and both phone views from the same
                    // reply object.
                    CommonUtil.setInfoDetailPublisherInfo(MachineryEquipmentDetailActivity.this, jsonObject, tv_publisher_company_name, tv_company_position, tv_phone_number, tv_phone_number1);
                    // The phone array is captured here, and the phone number is only picked from
                    // it when share is tapped.
                    final JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObject, "phone");

                    iv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareUserAction(nickname, CommonUtil.getPhone(phoneJsonArray), user_img);
                        }
                    });

                    // Falls back to default_avator when the avatar URL is missing or fails to
                    // load.
                    ImageLoaderManager.getInstances().loadImage(user_img, img_publisher_head, R.drawable.default_avator);

                    Object push_other = JSONUtils.get(jsonObject, "push_other");
                    // instanceof is false for null, so any value that is not a JSONArray, null
                    // included, shows the section and is passed on as is. A JSONArray hides it.
                    if (!(push_other instanceof JSONArray)) {
                        view_publish_other.setVisibility(View.VISIBLE);
                        view_publish_other.addPublishOther(MachineryEquipmentDetailActivity.this,push_other);
                    } else {
                        view_publish_other.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(String ErrorMsg) {
                // On failure only the error text is shown; the views and the collect or share
                // fields keep their earlier values.
                hideWaitDialog();
                Toaster.toast(ErrorMsg);
            }
        });
    }

    /**
     * Builds the title bar with a back button and two actions, collect and share, whose handlers
     * read the fields filled by the detail reply.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("机械出租");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // addAction returns the view it creates; it is kept as mIvCollect so the collect state can
        // later be shown on it.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                // Passes the listing id with kinds "1" and "6". from_id is read at tap time, so it
                // reflects the last successful load.
                collectAction(mIvCollect, "1", from_id, "6");
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Shares the listing using "6", its id, title, address and first banner picture,
                // with the title bar passed as the view argument.
                shareInfoAction("6", from_id, name, address, mPic, mTitleBar);
            }
        });
    }

}
