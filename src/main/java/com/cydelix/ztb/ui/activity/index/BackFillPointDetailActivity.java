/*
 * Shows the detail page of one disposal (backfill) point listing. initView sets up the title bar
 * and finds the views. When the launching intent carries info_id, type_id, lng and lat, it posts
 * them to the info-detail API. The success callback fills the banner, the text rows, the publisher
 * block and the click listeners from the JSON reply. It also stores name, address, mPic and the
 * ids that the title-bar collect and share actions read later. Until that reply arrives, those
 * actions work with whatever values the fields already hold.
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
 * 消纳点详情
 */
public class BackFillPointDetailActivity extends BaseActivity {
    private TitleBar mTitleBar;//标题

    private InfiniteIndicator banner;//广告栏
    private TextView tv_title;//标题
    private TextView tv_address_front;//发布地点
    private TextView tv_navigation;//导航
    private TextView tv_construction_place;//施工场所
    private TextView tv_build_company;//建设单位
    private TextView tv_contract_type;//合同类型
    private TextView tv_project_type;//项目类型
    private TextView tv_field_type;//场地类型
    private TextView tv_count;//消纳量
    private TextView tv_price;//单价
    private TextView tv_charge_type;//收费类式
    private TextView tv_public_time;//发布时间
    private TextView tv_validity_date;//有效期限
    private TextView tv_other_information;//其它信息
    private ImageView img_publisher_head;//发布人头像
    private TextView tv_phone_number;//发布电话
    private TextView tv_username;//发布人姓名
    private ImageView img_collect;//收藏发布人
    /**
     * Share icon in the publisher block; unlike the title-bar share action, it shares the
     * publisher's nickname, phone and avatar rather than the listing.
     */
    private ImageView iv_share;
    private PublishOtherView view_publish_other;
    /**
     * Second phone row, filled together with tv_phone_number by
     * CommonUtil.setInfoDetailPublisherInfo.
     */
    private TextView tv_phone_number1;
    /**
     * Kept as a field because the navigation listener and the title-bar share action read it at
     * click time, after the reply has set it.
     */
    private String name;
    private String address;
    /**
     * View returned by the title-bar collect action. It is created in initTitleBar, which runs at
     * the start of initView, so it already exists when the reply handler passes it to
     * setCollectInfo.
     */
    private ImageView mIvCollect;
    /**
     * First entry of the reply's pic list, used as the share image. It stays null when the list is
     * empty or no reply has arrived.
     */
    private String mPic;
    private TextView tv_company_position, tv_publisher_company_name;

    @Override
    public int initResource() {
        return R.layout.activity_backfill_point_info;
    }

    @Override
    public void initView() {
        // Must come before the request is started, so that mIvCollect is set before the success
        // callback uses it.
        initTitleBar();
        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // Banner height is half the screen width, giving a 2:1 strip; a 1080 px wide screen gives
        // a 540 px tall banner, and the int cast drops any fraction.
        int bannerW = (int) (TDevice.getScreenWidth() / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, bannerW);
        banner.setLayoutParams(params);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address_front = (TextView) findViewById(R.id.tv_address_front);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_construction_place = (TextView) findViewById(R.id.tv_construction_place);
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
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_company_position = (TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);

        Intent intent = getIntent();
        if (intent != null) {
            String infoId = intent.getStringExtra("info_id");
            String typeId = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            // All four extras must be non-empty; if any is missing, no request is sent, no wait
            // dialog appears and the page keeps its layout defaults.
            if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(infoId) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                getInfoDetail(infoId, typeId, lng, lat);
            }
        }
    }

    /**
     * Posts the four keys plus the current user's uid and token, and shows a wait dialog that is
     * hidden in both onSuccess and onFailed.
     */
    private void getInfoDetail(String infoID, String typeId, String lng, String lat) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", infoID);
        params.put("type_id", typeId);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                JSONObject jsonObject = (JSONObject) o;

                Gson gson = new Gson();
                // The pic value is turned back into its JSON text so Gson can parse it as a list
                // of URL strings.
                String jsonPic = JSONUtils.get(jsonObject, "pic").toString();
                List<String> pics = gson.fromJson(jsonPic, new TypeToken<List<String>>() {
                }.getType());
                // A null or empty list leaves the banner with no pages and never starts it; the
                // text rows below are still filled.
                if (pics != null && pics.size() > 0) {

                    ArrayList<Page> pageViews = new ArrayList<>();
                    for (int i = 0; i < pics.size(); i++) {
                        String pic = pics.get(i);
                        // mPic is taken from index 0 before the empty check, so it can be an empty
                        // string even though the banner skips that entry.
                        if (i == 0) {
                            mPic = pic;
                        }
                        if (!TextUtils.isEmpty(pic)) {
                            pageViews.add(new Page("A", pic, new OnPageClickListener() {
                                @Override
                                public void onPageClick(int position, Page page) {
                                    // The preview gets the whole pics list along with the clicked
                                    // page position; previewImage skips the empty entries, as the
                                    // banner does.
                                    CommonUtil.previewImage(BackFillPointDetailActivity.this, position, pics);
                                }
                            }));
                        }
                    }

                    // The loader is set and the pages added before start() is called last.
                    banner.setImageLoader(new UILoader());
                    banner.addPages(pageViews);
                    banner.setPosition(cn.lightsky.infiniteindicator.InfiniteIndicator.IndicatorPosition.Right_Bottom);
                    banner.start();

                }

                name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "name"));
                address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "address"));
                // These locals shadow the request parameters, so navigation uses the coordinates
                // from the reply, not those from the intent.
                final String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lng"));
                final String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lat"));
                String execution = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "execution"));
                String organization = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "organization"));
                String project_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "project_type"));
                String muck_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "muck_type"));
                String contract_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "contract_type"));
                String payment_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "payment_type"));
                String quantity = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "quantity"));
                String price = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "price"));
                String ct = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "ct"));
                String other = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "other"));
                String st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "st"));
                String et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "et"));

                tv_title.setText(name);
                tv_address_front.setText(ResourceUtil.getString(R.string.address, address));
                // Only execution and organization fall back to the did_not_fill_in text; the other
                // rows show an empty value as it is.
                tv_construction_place.setText(ResourceUtil.getString(R.string.construction_company, TextUtils.isEmpty(execution) ? ResourceUtil.getString(R.string.did_not_fill_in) : execution));
                tv_build_company.setText(ResourceUtil.getString(R.string.build_company, TextUtils.isEmpty(organization) ? ResourceUtil.getString(R.string.did_not_fill_in) : organization));
                tv_project_type.setText(ResourceUtil.getString(R.string.project_type, project_type));
                tv_field_type.setText(ResourceUtil.getString(R.string.field_type, muck_type));
                tv_contract_type.setText(ResourceUtil.getString(R.string.contract_type, contract_type));
                tv_count.setText(ResourceUtil.getString(R.string.count, quantity));
                tv_price.setText(ResourceUtil.getString(R.string.price, price));
                tv_charge_type.setText(ResourceUtil.getString(R.string.charge_type, payment_type));
                // ct, st and et are numeric strings; an empty or non-numeric one shows as an
                // empty time.
                tv_public_time.setText(ResourceUtil.getString(R.string.public_time, TimeUtils.timestamp2String(ct)));
                tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date, TimeUtils.timestamp2String(st), TimeUtils.timestamp2String(et)));
                // An empty other field shows the literal "无" instead.
                tv_other_information.setText(TextUtils.isEmpty(other) ? "无" : other);
                tv_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // address is the field, read at click time, which by then holds the
                        // reply's value.
                        AmapUtil.showNavi(BackFillPointDetailActivity.this, lat, lng, address);
                    }
                });

                //是否已收藏
                isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect"));
                isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect_user"));
                // from_id feeds the title-bar collect and share actions, and from_user_id feeds
                // the publisher collect icon; both are read only when those are clicked.
                from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "id"));
                from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "uid"));

                //信息收藏状态
                setCollectInfo(mIvCollect, isCollectInfo);
                // The same helper sets both icons: mIvCollect from the listing's is_collect flag
                // and img_collect from the publisher's is_collect_user flag.
                setCollectInfo(img_collect,isCollectUser);
                img_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collects the publisher by uid with type "2" and an empty last argument,
                        // while the title bar collects the listing with "1" and from_id.
                        collectUserAction(img_collect,"2", from_user_id,"");
                    }
                });
                String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "user_img"));
                final String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "nickname"));
                // A null or empty nickname shows as an empty name.
                tv_username.setText(!TextUtils.isEmpty(nickname) ? nickname : "");
                ImageLoaderManager.getInstances().loadImage(user_img, img_publisher_head, R.drawable.default_avator);

                // Company name, position and both phone rows come from the same reply object
                // through this helper.
                CommonUtil.setInfoDetailPublisherInfo(BackFillPointDetailActivity.this, jsonObject, tv_publisher_company_name, tv_company_position, tv_phone_number, tv_phone_number1);
                // The phone array is captured once; CommonUtil.getPhone picks the number from it
                // each time share is clicked.
                final JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObject, "phone");
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareUserAction(nickname, CommonUtil.getPhone(phoneJsonArray), user_img);
                    }
                });
                Object ob = JSONUtils.get(jsonObject, "push_other");
                // Any JSONArray value, empty or not, hides the extra-publish block; any other
                // value, null included, is passed to addPublishOther.
                if (ob instanceof JSONArray) {
                    view_publish_other.setVisibility(View.GONE);
                } else {
                    view_publish_other.setVisibility(View.VISIBLE);
                    view_publish_other.addPublishOther(BackFillPointDetailActivity.this, ob);
                }
            }

            @Override
            public void onFailed(String s) {
                // The dialog is hidden first, then the failure message is toasted as received.
                hideWaitDialog();
                Toaster.toast(s);
            }
        });
    }

    /**
     * Left empty because all loading starts from initView once the intent extras are read.
     */
    @Override
    public void initData() {

    }

    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("消纳(回填)点");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));

        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // The action's view is cast to ImageView and kept so setCollectInfo can later show the
        // listing's collect state on it.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                // Collects the listing with type "1", the reply's id and "2"; before the reply
                // arrives, from_id has not been set by this page.
                collectAction(mIvCollect, "1", from_id, "2");
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Shares the listing with type "2" and the stored id, name, address and first
                // picture; before the reply, name, address and mPic are still null.
                shareInfoAction("2", from_id, name, address, mPic, mTitleBar);
            }
        });
    }
}
