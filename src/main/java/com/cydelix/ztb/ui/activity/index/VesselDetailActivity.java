/*
 * Shows the detail page of one vessel listing. initView binds the views, sizes the banner and
 * builds the title bar. initData reads info_id, type_id, lng and lat from the launching Intent
 * and, only when all four are non-empty, posts them with the user's uid and token to the
 * info-detail endpoint. The success callback fills the banner, text fields, collect icons and
 * publisher block from the returned JSONObject, and wires the navigation, collect and share
 * listeners. The title-bar actions read from_id, name, address and mPic, which hold response
 * values only after that callback has run.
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
 * description ：船舶详情
 */
public class VesselDetailActivity extends BaseActivity {
    private TextView tv_title, tv_address_front, tv_company_name,
            tv_load_weight, tv_service_scope, tv_other_information,
            tv_public_time, tv_phone_number, tv_phone_number1,
            tv_navigation, tv_validity_date, tv_type, tv_price,
            tv_username, tv_company_position, tv_publisher_company_name;
    /**
     * Image carousel whose height is set to half the screen width in initView; it gets pages only
     * when the response's pic list is non-empty.
     */
    private InfiniteIndicator banner;

    private ImageView img_publisher_head, mIvCollect, img_collect, iv_share;
    private TitleBar mTitleBar;

    private PublishOtherView view_publish_other;

    /**
     * First entry of the response's pic list, taken before the empty check, and used as the share
     * image by the title-bar share action; it stays null until a response with pictures arrives.
     */
    private String mPic;
    /**
     * Listing name from the response, read later by the title-bar share action.
     */
    private String name;
    /**
     * Listing address from the response, read later by both the share action and the navigation
     * click.
     */
    private String address;

    @Override
    public int initResource() {
        return R.layout.activity_vessel_detail;
    }

    @Override
    public void initView() {
        initTitleBar();

        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // The cast applies before the division, so the height is an integer half of the width:
        // 1080 gives 540 and 1081 also gives 540.
        int height = (int) (TDevice.getScreenWidth()) / 2;
        // Replacing the params resets any margins or weight from the layout file to their
        // defaults.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        banner.setLayoutParams(linearParams);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address_front = (TextView) findViewById(R.id.tv_address_front);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_load_weight = (TextView) findViewById(R.id.tv_load_weight);
        tv_service_scope = (TextView) findViewById(R.id.tv_service_scope);
        tv_other_information = (TextView) findViewById(R.id.tv_other_information);
        tv_public_time = (TextView) findViewById(R.id.tv_public_time);
        tv_validity_date = (TextView) findViewById(R.id.tv_validity_date);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_phone_number1 = (TextView) findViewById(R.id.tv_phone_number1);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_username = (TextView) findViewById(R.id.tv_username);
        img_publisher_head = (ImageView) findViewById(R.id.img_publisher_head);

        view_publish_other = (PublishOtherView) findViewById(R.id.view_publish_other);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_company_position = (TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);
    }

    @Override
    public void initData() {
        // All four extras must be present and non-empty; otherwise no request is made and the
        // views keep their layout defaults.
        Intent intent = getIntent();
        if (intent != null) {
            String infoId = intent.getStringExtra("info_id");
            String typeId = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");

            if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(infoId)
                    && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                getInfoDetail(infoId, typeId, lng, lat);
            }
        }
    }

    /**
     * 详情数据
     *
     * @param infoId
     * @param typeId
     */
    private void getInfoDetail(String infoId, String typeId, String lng, String lat) {
        // Request body carries the four Intent values plus the logged-in user's uid and token from
        // UserManager.
        Map<String, String> map = new HashMap<>();
        map.put("info_id", infoId);
        map.put("type_id", typeId);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("uid", UserManager.getInstance().getUid());
        map.put("token", UserManager.getInstance().getToken());

        // The dialog is shown before the asynchronous post and closed first thing in both
        // onSuccess and onFailed, so it is dismissed whichever way the request ends.
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, map, new ResponseDataListener() {

            @Override
            public void onSuccess(Object object) throws JSONException {
                hideWaitDialog();
                // An empty toString means nothing is rendered; otherwise the object is cast to
                // JSONObject, so the listener must deliver a JSONObject here.
                if (!TextUtils.isEmpty(object.toString())) {
                    JSONObject jsonObject = (JSONObject) object;
                    Gson gson = new Gson();
                    // The pic value is turned back into JSON text and parsed by Gson into a list
                    // of image addresses; for example, ["a.jpg",""] gives two entries.
                    final List<String> pics = gson.fromJson(JSONUtils.get(jsonObject, "pic").toString(), new TypeToken<List<String>>() {
                    }.getType());

                    if (pics != null && pics.size() > 0) {
                        ArrayList<Page> pageViews = new ArrayList<>();
                        for (int index = 0; index < pics.size(); index++) {
                            String pic = pics.get(index);
                            if (index == 0) {
                                mPic = pic;
                            }
                            // Empty entries get no page, so ["", "b.jpg"] produces a banner with
                            // one page while mPic is still set from the empty first entry.
                            if (!TextUtils.isEmpty(pic)) {
                                pageViews.add(new Page("A", pic, new OnPageClickListener() {
                                    @Override
                                    public void onPageClick(int i, Page page) {
                                        // The preview receives the full pics list, opened at the
                                        // clicked page index; it skips empty entries as the banner
                                        // does.
                                        CommonUtil.previewImage(VesselDetailActivity.this, i, pics);
                                    }
                                }));
                            }
                        }

                        // Loader, pages, indicator position and start are applied only inside the
                        // non-empty branch, so a listing without a pic list leaves the banner
                        // untouched.
                        banner.setImageLoader(new UILoader());
                        banner.addPages(pageViews);
                        banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
                        banner.start();
                    }

                    // Stored in fields rather than locals because the share and navigation
                    // listeners read them after this callback returns.
                    name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "name"));
                    address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "address"));

                    // Final so the navigation listener can capture them; they shadow the request's
                    // lng and lat, so navigation targets the coordinates from the response.
                    final String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lng"));
                    final String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lat"));

                    //主要数据
                    String company = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "company"));
                    // ct, st and et are timestamp strings that are parsed with Long.parseLong
                    // below only when non-empty; a non-numeric value throws NumberFormatException
                    // out of onSuccess.
                    String ct = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "ct"));
                    String other = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "other"));
                    String st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "st"));
                    String et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "et"));

                    String area = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "area"));
                    String brand = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "brand"));
                    String load = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "load"));
                    String price = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "price"));


                    String type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "ship_type"));

                    //product name
                    tv_title.setText(name);
                    //price
                    tv_price.setText("价格: " + price);
                    //type
                    tv_type.setText("船舶类型: " + type);
                    //Address
                    tv_address_front.setText(ResourceUtil.getString(R.string.address, address));
                    //company name
                    tv_company_name.setText(ResourceUtil.getString(R.string.company_name, company));
                    //load weight
                    tv_load_weight.setText(ResourceUtil.getString(R.string.load_weight, load + "吨"));
                    //ServiceScope
                    tv_service_scope.setText(ResourceUtil.getString(R.string.service_scope, area));

                    //publish time
                    if (!TextUtils.isEmpty(ct))
                        tv_public_time.setText(ResourceUtil.getString(R.string.public_time,
                                TimeUtils.timestamp2String(Long.parseLong(ct))));
                    //validity date
                    if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
                        // Both bounds are shown only when start and end are non-empty; if either
                        // is missing, the view keeps its layout text.
                        tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date,
                                TimeUtils.timestamp2String(Long.parseLong(st)),
                                TimeUtils.timestamp2String(Long.parseLong(et))));
                    }
                    //others
                    tv_other_information.setText(TextUtils.isEmpty(other) ? "无" : other);

                    // The listener hands latitude first, then longitude, and the address field to
                    // AmapUtil.showNavi.
                    tv_navigation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AmapUtil.showNavi(VesselDetailActivity.this, lat, lng, address);
                        }
                    });

                    // 是否已收藏

                    isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect"));
                    isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect_user"));

                    from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "id"));
                    from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "uid"));

                    // mIvCollect, created in initTitleBar, shows whether this listing is
                    // collected, and img_collect shows whether its publisher is; both flags come
                    // from this response.
                    setCollectInfo(mIvCollect, isCollectInfo);
                    setCollectInfo(img_collect, isCollectUser);

                    // The publisher collect passes "2" and the publisher's uid, while the
                    // title-bar collect passes "1" with the listing id and "7".
                    img_collect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collectUserAction(img_collect, "2", from_user_id, "");
                        }
                    });

                    // Final so the share listener below can capture them.
                    final String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "user_img"));
                    final String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "nickname"));

                    tv_username.setText(!TextUtils.isEmpty(nickname) ? nickname : "");
                    ImageLoaderManager.getInstances().loadImage(user_img, img_publisher_head, R.drawable.default_avator);

                    // CommonUtil fills the publisher's company, position and the two phone views
                    // from the same JSONObject.
                    CommonUtil.setInfoDetailPublisherInfo(VesselDetailActivity.this, jsonObject, tv_publisher_company_name,
                            tv_company_position, tv_phone_number, tv_phone_number1);

                    // The phone array is read now, but it is reduced to one string by
                    // CommonUtil.getPhone only when share is tapped.
                    final JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObject, "phone");

                    iv_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareUserAction(nickname, CommonUtil.getPhone(phoneJsonArray), user_img);
                        }
                    });


                    // The section is shown and filled only when push_other is not a JSONArray; an
                    // array value hides it.
                    Object push_other = JSONUtils.get(jsonObject, "push_other");
                    if (!(push_other instanceof JSONArray)) {
                        view_publish_other.setVisibility(View.VISIBLE);
                        view_publish_other.addPublishOther(VesselDetailActivity.this, push_other);
                    } else {
                        view_publish_other.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(String errorString) {
                // On failure only the toast appears, and the views keep their layout defaults.
                hideWaitDialog();
                Toaster.toast(errorString);
            }
        });
    }


    /**
     * addAction returns the created view, which is kept as mIvCollect so the detail callback can
     * set its collected state later.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("船舶出租");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);

        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                // from_id is set by the detail response, so this action passes the response's id
                // only after a successful load.
                collectAction(mIvCollect, "1", from_id, "7");
            }
        });

        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Every argument except the type and the title bar comes from the detail response;
                // "7" is the same type passed to the title-bar collect action.
                shareInfoAction("7", from_id, name, address, mPic, mTitleBar);
            }
        });

    }

}
