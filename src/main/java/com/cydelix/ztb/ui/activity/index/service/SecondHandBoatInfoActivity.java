/*
 * Shows the detail page for one second-hand boat listing. initData reads the listing id, type id
 * and coordinates from the launching Intent, and calls getInfoDetail only when all four are
 * non-empty; getInfoDetail posts them with the uid and token from UserManager. Its success
 * callback fills the text views bound in initView, hands pictures and location to the header and
 * contact data to the footer, and stores the collect flags and ids that the title-bar and footer
 * actions read when tapped.
 */
package com.cydelix.ztb.ui.activity.index.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.widget.DetailFooterView;
import com.cydelix.ztb.ui.widget.DetailHeaderView;
import com.cydelix.ztb.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二手船舶详情页面
 */
public class SecondHandBoatInfoActivity extends BaseActivity {

    //--------------------------------- 标题栏 ---------------------------------//
    //标题栏
    private TitleBar mTitleBar;
    //收藏Image
    private ImageView mIvCollect;
    //--------------------------------- 顶部Header部分---------------------------------//
    //顶部header
    private DetailHeaderView detail_header;
    //底部footer
    private DetailFooterView detail_footer;
    /**
     * Each text view below shows one labelled value; an id missing from the layout leaves its
     * field null, and the success callback's setText on it throws.
     */
    private TextView tv_company_name;
    private TextView tv_load_weight;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_public_time;
    private TextView tv_validity_date;
    private TextView tv_boat_type;
    private TextView tv_boat_age;
    //--------------------------------- 标题和地址(header上面数据) ---------------------------------//
    //详情title
    private String name;
    //详情地址
    private String address;

    @Override
    public int initResource() {
        return R.layout.activity_second_hand_boat_info;
    }

    /**
     * The success callback in getInfoDetail writes into every field bound here, so these lookups
     * have to be done before a response can arrive.
     */
    @Override
    public void initView() {
        //标题栏
        initTitleBar();
        //顶部header
        detail_header= (DetailHeaderView) findViewById(R.id.detail_header);
        //底部footer
        detail_footer= (DetailFooterView) findViewById(R.id.detail_footer);
        //详情信息
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_boat_type = (TextView) findViewById(R.id.tv_boat_type);
        tv_load_weight = (TextView) findViewById(R.id.tv_load_weight);
        tv_boat_age = (TextView) findViewById(R.id.tv_boat_age);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_public_time = (TextView) findViewById(R.id.tv_public_time);
        tv_validity_date = (TextView) findViewById(R.id.tv_validity_date);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        if(intent!=null) {
            String infoId = intent.getStringExtra("info_id");
            String typeId = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            // TextUtils.isEmpty is true for null and for an empty string, so if any of the four
            // extras is missing or blank, no request is sent and no message is shown.
            if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(infoId) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                getInfoDetail(infoId, typeId, lng, lat);
            }
        }
    }
    /**
     * 获取详情
     */
    private void getInfoDetail(String info_id, String typeId, String lng, String lat) {
        // All request values are strings: the ids and coordinates exactly as received in the
        // Intent, plus the uid and token read from UserManager at call time.
        Map<String, String> params = new HashMap<>();
        params.put("info_id", info_id);
        params.put("type_id", typeId);
        params.put("lng", lng);
        params.put("lat", lat);
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // The dialog opened here is closed at the top of both onSuccess and onFailed, so each path
        // has to keep its hideWaitDialog call.
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                hideWaitDialog();
                // A JSONArray reply counts as no detail: the dialog closes, but no view, field or
                // listener is set; any other reply is cast to JSONObject.
                if (!(data instanceof JSONArray)) {
                    JSONObject jsonObj = (JSONObject) data;
                    //图片集合
                    Gson gson = new Gson();
                    // The pic value is turned back into JSON text and parsed by Gson, so
                    // ["p1","p2"] becomes a two-element string list. The lng and lat declared
                    // below shadow the method's parameters, so the header gets the response's
                    // coordinates, not those sent. name and address go into fields because the
                    // share action reads them later.
                    List<String> pic = gson.fromJson(JSONUtils.get(jsonObj, "pic").toString(), new TypeToken<List<String>>() {
                    }.getType());
                    //详情名称
                    name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "name"));
                    //详情地址
                    address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "address"));
                    //经度
                    String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "lng"));
                    //纬度
                    String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "lat"));
                    //发布时间
                    String ct = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "ct"));
                    //其他联系方式
                    String other = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "other"));
                    //开始时间
                    String st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "st"));
                    //结束时间
                    String et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "et"));
                    //价格
                    String price = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "price"));
                    //------------------------------------------- 中间部分 -------------------------------------------//
                    //载重
                    String load = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "load"));
                    //公司名称
                    String company = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "company"));
                    //数量
                    String quantity = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "quantity"));
                    //船艇类型
                    String ship_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "ship_type"));
                    //船龄
                    String ship_year = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "ship_year"));
                    //------------------------- 赋值（公司名称、载重、数量、价格、船艇类型、船龄、发布时间、有效时间） -------------------------//
                    tv_company_name.setText(ResourceUtil.getString(R.string.company_name, company));
                    // The unit is appended before formatting, so a load of "30" reaches the
                    // load_weight string as "30吨"; an empty load shows the unit alone.
                    tv_load_weight.setText(ResourceUtil.getString(R.string.load_weight, load + "吨"));
                    tv_count.setText(ResourceUtil.getString(R.string.count, quantity));
                    tv_price.setText(ResourceUtil.getString(R.string.price, price));
                    tv_boat_type.setText(ResourceUtil.getString(R.string.boat_type, ship_type));
                    tv_boat_age.setText(ResourceUtil.getString(R.string.boat_age, ship_year));
                    // ct is whole-number timestamp text; anything else, including an empty string,
                    // is shown as an empty time.
                    tv_public_time.setText(ResourceUtil.getString(R.string.public_time, TimeUtils.timestamp2String(ct)));
                    tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date, TimeUtils.timestamp2String(st), TimeUtils.timestamp2String(et)));
                    //设置数据
                    detail_header.setData(pic, name, address, lat, lng);
                    //------------------------- 用户信息（用户头像、用户名称） -------------------------//
                    //用户图像
                    String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "user_img"));
                    //用户昵称
                    String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "nickname"));
                    // The phone array, the whole response object, the other-contact text and the
                    // raw push_other value are passed to the footer as they are, with no
                    // conversion here.
                    JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObj, "phone");
                    //配置底部信息
                    Object push_other = JSONUtils.get(jsonObj, "push_other");
                    detail_footer.setData(user_img, nickname, jsonObj, phoneJsonArray, other, push_other);
                    // is_collect sets the title-bar listing icon and is_collect_user sets the
                    // footer's user icon, both through setCollectInfo just below.
                    isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "is_collect"));
                    isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "is_collect_user"));
                    // In this file from_id and from_user_id are assigned only here, so a collect
                    // or share tap made before a successful load passes whatever values they held
                    // before.
                    from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "id"));
                    from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObj, "uid"));
                    //设置收藏状态
                    setCollectInfo(mIvCollect, isCollectInfo);
                    //设置用户收藏状态
                    setCollectInfo(detail_footer.getImg_collect(), isCollectUser);
                    //收藏用户和用户关联
                    detail_footer.setOnCollectListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This listener is set again on each successful load and reads
                            // from_user_id at click time; it passes "2" and an empty last
                            // argument, where the title-bar collect passes "1" and "10".
                            collectUserAction(detail_footer.getImg_collect(), "2", from_user_id, "");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // A failed request closes the dialog and toasts the error text; the views, fields
                // and listeners are left as they were.
                hideWaitDialog();
                Toaster.toast(errMsg);
            }
        });
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // Builds a white title bar whose back button calls onBackPressed, then adds the collect
        // and share image actions in that order.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setTitle("二手船舶");
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // The view returned by addAction is kept as mIvCollect so setCollectInfo can update it
        // after loading; the handler reads the field only when tapped, after this assignment.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                // "10" is the value this page passes to both collectAction and shareInfoAction;
                // the car page passes "8" in the same places.
                collectAction(mIvCollect, "1",from_id,"10");
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // name and address are private fields set only by the success callback, so a share
                // before a successful load passes null for both.
                shareInfoAction("10",from_id,name,address,detail_header.getmPic(),mTitleBar);
            }
        });
    }

}
