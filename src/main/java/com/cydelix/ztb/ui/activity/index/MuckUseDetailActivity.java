/*
 * Loads one published listing, named by info_id, type_id and coordinates passed in the launching
 * Intent, and fills a detail screen from the JSON reply. initView binds the views and the title
 * bar, then calls getInfoDetail only when all four extras are non-empty. Otherwise nothing is
 * requested and the fields stay unfilled. The success callback builds a picture banner, formats
 * the text fields, and wires the navigation, collect and share clicks. It also stores the title,
 * address, first picture and ids that the title bar's collect and share actions read when tapped.
 * Those actions exist from initTitleBar on, so name, address and mPic stay null until the reply
 * has been handled.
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
 * 渣土利用详情
 */
public class MuckUseDetailActivity extends BaseActivity {

    /**
     * Picture carousel; shown and started only when the reply has at least one picture.
     */
    private InfiniteIndicator banner;
    private TextView tv_title;
    private TextView tv_address_front;
    private TextView tv_company_name;

    private TextView tv_field_type;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_charge_type;
    private TextView tv_other_information;
    private TextView tv_public_time;
    private TextView tv_validity_date;
    private TextView tv_navigation;
    private TextView tv_phone_number;
    private TextView tv_phone_number1;
    private ImageView img_collect;
    private TextView tv_purpose;
    private TextView tv_username;
    private ImageView img_publisher_head;
    /**
     * Title-bar collect icon for the listing itself, separate from img_collect, which collects the
     * publisher.
     */
    private ImageView mIvCollect;
    private TitleBar mTitleBar;
    private ImageView iv_share;
    /**
     * name, address and mPic are filled by the detail reply and read by the title-bar share
     * action.
     */
    private String name;
    private String address;
    private String mPic;
    private TextView tv_company_position;
    private TextView tv_publisher_company_name;
    private PublishOtherView view_publish_other;

    @Override
    public int initResource() {
        return R.layout.activity_field_use_info;
    }

    @Override
    public void initView() {
        initTitleBar();
        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // The cast applies before the division, so the banner height is half the integer screen
        // width, e.g. 1081 px wide gives 540 px.
        int screenHeight = (int) TDevice.getScreenWidth()/2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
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
        view_publish_other = (PublishOtherView) findViewById(R.id.view_publish_other);
        tv_phone_number1 = (TextView) findViewById(R.id.tv_phone_number1);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_company_position=(TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);
        Intent intent = getIntent();
        if(intent != null){
            String infoId = intent.getStringExtra("info_id");
            String typeId = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            // All four extras must be present and non-empty; if any one is missing, no request is
            // made.
            if(!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(infoId) && !TextUtils.isEmpty(lng)

                    && !TextUtils.isEmpty(lat)){
                getInfoDetail(infoId, typeId,lng, lat);
            }
        }
    }

    private void getInfoDetail(String info_id, String type_id,String lng, String lat){
        Map<String , String> params = new HashMap<String , String>();
        params.put("info_id",info_id);
        params.put("type_id",type_id);
        params.put("lng",lng);
        params.put("lat",lat);
        // uid and token are sent whether or not the user is logged in.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token",UserManager.getInstance().getToken());

        // Both callbacks hide this dialog before doing anything else.
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                // The callback expects the detail API to reply with a JSON object.
                final JSONObject object = (JSONObject) response;
                Gson gson = new Gson();
                // The "pic" value is turned back into text and parsed by Gson as a list of image
                // URLs.
                final List<String> pics = gson.fromJson(JSONUtils.get(object, "pic").toString(),
                        new TypeToken<List<String>>() {}.getType());
                if(pics != null && pics.size() > 0){

                    ArrayList<Page> pages = new ArrayList<>();
                    for(int i = 0; i < pics.size(); i++) {
                        String url = pics.get(i);
                        // mPic, used as the share image, takes entry 0 before the emptiness check,
                        // so it can be an empty string.
                        if(i == 0) {
                            mPic = url;
                        }
                        // Empty URLs get no banner page, and the preview, which receives the full
                        // pics list, skips them too.
                        if (!TextUtils.isEmpty(url)) {
                            // Each page gets the same "A" title; a click opens the preview at that
                            // banner position over the pics list.
                            pages.add(new Page("A", url, new OnPageClickListener() {
                                @Override
                                public void onPageClick(int position, Page page) {
                                    CommonUtil.previewImage(MuckUseDetailActivity.this,position,pics);
                                }
                            }));
                        }

                    }
                    //设置指示器
                    banner.setImageLoader(new UILoader());
                    banner.addPages(pages);    //添加页面
                    banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
                    banner.start();
                }

                // Each field goes through ConvertUtils to become a string before it is displayed.
                name = ConvertUtils.getStringFromObject(JSONUtils.get(object, "name"));//标题
                address = ConvertUtils.getStringFromObject(JSONUtils.get(object, "address"));//地址
                // These lng and lat shadow the method parameters, so navigation uses the
                // coordinates from the reply, not from the Intent.
                String lng  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "lng"));
                String lat  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "lat"));
                String company  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "company"));//所属公司
                String muck_type  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "muck_type"));//渣土类型
                String payment_type  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "payment_type"));//收费类型
                String quantity  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "quantity"));//数量
                String price  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "price"));//价格
                String ct  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "ct"));//发布时间
                String other  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "other"));//其他信息
                String use_type  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "use_type"));//用途
                String st  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "st"));//开始时间
                String et  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "et"));//结束时间

                tv_title.setText(name);
                // Each resource is a format string, and the value fills its placeholder.
                tv_address_front.setText(ResourceUtil.getString(R.string.address,address));
                tv_company_name.setText(ResourceUtil.getString(R.string.company_name,company));
                tv_purpose.setText(ResourceUtil.getString(com.cydelix.ztb.R.string.purpose,use_type));
                tv_field_type.setText(ResourceUtil.getString(com.cydelix.ztb.R.string.field_type,muck_type));
                tv_count.setText(ResourceUtil.getString(com.cydelix.ztb.R.string.count,quantity));
                tv_price.setText(ResourceUtil.getString(com.cydelix.ztb.R.string.price,price));
                tv_charge_type.setText(ResourceUtil.getString(com.cydelix.ztb.R.string.charge_type,payment_type));
                // ct, st and et are formatted only when they parse as long timestamps; otherwise
                // an empty string is shown.
                tv_public_time.setText(ResourceUtil.getString(com.cydelix.ztb.R.string.public_time, TimeUtils.timestamp2String(ct)));
                // The validity string takes two arguments, the start time then the end time.
                tv_validity_date.setText(ResourceUtil.getString(com.cydelix.ztb.R.string.validity_date,TimeUtils.timestamp2String(st),TimeUtils.timestamp2String(et)));
                // An empty "other" field shows "无" in place of blank text.
                tv_other_information.setText(TextUtils.isEmpty(other)?"无":other);

                tv_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AmapUtil.showNavi(MuckUseDetailActivity.this,lat, lng,address);
                    }
                });

                // The collect states and ids come from the reply; from_id (the listing id) feeds
                // the title-bar collect and share, and from_user_id (the publisher) feeds
                // img_collect.
                isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(object, "is_collect"));
                isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(object, "is_collect_user"));
                from_id = ConvertUtils.getStringFromObject(JSONUtils.get(object, "id"));
                from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(object, "uid"));
                // The same helper sets the icon state for the listing's collect icon and for the
                // publisher's collect icon.
                setCollectInfo(mIvCollect,isCollectInfo);
                setCollectInfo(img_collect,isCollectUser);

                img_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type "2" collects the publisher, unlike the title-bar collect, which
                        // sends "1" with "3".
                        collectUserAction(img_collect,"2",from_user_id,"");
                    }
                });
                String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(object, "user_img"));
                String nickname  = ConvertUtils.getStringFromObject(JSONUtils.get(object, "nickname"));
                tv_username.setText(!TextUtils.isEmpty(nickname)?nickname:"");
                ImageLoaderManager.getInstances().loadImage(user_img,img_publisher_head, R.drawable.default_avator);
                // Publisher company, position and both phone views are filled from the whole reply
                // object.
                CommonUtil.setInfoDetailPublisherInfo(MuckUseDetailActivity.this,object,tv_publisher_company_name,tv_company_position,tv_phone_number,tv_phone_number1);
                // Captured as final so the share click can read the phone numbers later.
                final JSONArray phoneJsonArray = JSONUtils.getJSONArray(object,"phone");
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareUserAction(nickname,CommonUtil.getPhone(phoneJsonArray),user_img);
                    }
                });
                Object obj = JSONUtils.get(object,"push_other");
                // Any value other than a JSONArray shows the extra-publish view, e.g. a JSON
                // object; an array such as [] hides it.
                if (!(obj instanceof JSONArray)){
                    view_publish_other.setVisibility(View.VISIBLE);
                    view_publish_other.addPublishOther(MuckUseDetailActivity.this,obj);
                }else{
                    view_publish_other.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String errorStr) {
                hideWaitDialog();
                Toaster.toast(errorStr);
            }
        });
    }

    /**
     * Left empty because initView already starts the only request.
     */
    @Override
    public void initData() {

    }
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mTitleBar.setTitle("渣土利用");
        mTitleBar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // from_id is read when tapped, so the listing id is sent only once the reply has arrived.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                collectAction(mIvCollect,"1",from_id,"3");
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Shares with type "3" and the name, address and first picture stored by the last
                // detail reply.
                shareInfoAction("3",from_id,name,address,mPic,mTitleBar);
            }
        });
    }
}
