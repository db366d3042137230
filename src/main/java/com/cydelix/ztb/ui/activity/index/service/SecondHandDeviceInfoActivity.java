/*
 * Shows the detail page of one second-hand machinery listing. initData reads the listing id, type
 * id and coordinates from the launching intent. Only when all four are present does it post them,
 * with the user's uid and token, to the info-detail endpoint. The success callback fills the text
 * rows from format resources, passes the pictures and location to the header view and the contact
 * data to the footer view, and stores the listing id, owner id, name, address and collect flags.
 * The title bar's collect and share actions read those stored values when tapped, so what they
 * send depends on a response having been handled.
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

public class SecondHandDeviceInfoActivity extends BaseActivity {

    /**
     * Kept as a field so the share action can pass the bar itself along with the listing data.
     */
    private TitleBar mTitleBar;
    private DetailHeaderView detail_header;
    private DetailFooterView detail_footer;
    /**
     * The view that addAction returned for the collect button; the tap handler and the response's
     * collect-state update both act on it.
     */
    private ImageView mIvCollect;
    /**
     * Set from the response's "name" and "address" and read by the share action, so both stay null
     * until a detail response is parsed.
     */
    private String name;
    private String address;
    private TextView tv_company_name;
    //机械类型
    private TextView tv_equipment_type;
    //品牌
    private TextView tv_brand;
    //型号
    private TextView tv_size;
    //数量
    private TextView tv_count;
    //价格
    private TextView tv_price;
    //工作小时数
    private TextView tv_work_time;
    //发布时间
    private TextView tv_public_time;
    //有效日期
    private TextView tv_validity_date;

    /**
     * Supplies the layout that every view looked up in initView and initTitleBar must belong to.
     */
    @Override
    public int initResource() {
        return R.layout.activity_second_hand_device;
    }

    /**
     * Binds the detail rows once; the callback in getInfoDetail writes into these fields, so they
     * must be set before any response is handled.
     */
    @Override
    public void initView() {
        initTitleBar();
        detail_header = findViewById(R.id.detail_header);
        detail_footer = findViewById(R.id.detail_footer);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_equipment_type = findViewById(R.id.tv_equipment_type);
        tv_brand = findViewById(R.id.tv_brand);
        tv_size = findViewById(R.id.tv_size);
        tv_count = findViewById(R.id.tv_count);
        tv_price = findViewById(R.id.tv_price);
        tv_work_time = findViewById(R.id.tv_work_time);
        tv_public_time = findViewById(R.id.tv_public_time);
        tv_validity_date = findViewById(R.id.tv_validity_date);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String infoId = intent.getStringExtra("info_id");
            String typeId = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            // All four extras must be non-empty; if any is missing no request is made, the rows
            // keep their layout text, and from_id and name stay unset for the title-bar actions.
            if (!TextUtils.isEmpty(typeId)
                    && !TextUtils.isEmpty(infoId)
                    && !TextUtils.isEmpty(lng)
                    && !TextUtils.isEmpty(lat)) {
                getInfoDetail(infoId,typeId,lng,lat);
            }
        }
    }

    /**
     * Posts the detail query. The wait dialog shown here is hidden first thing in both callbacks,
     * so every outcome clears it.
     */
    private void getInfoDetail(String infoId, String typeId,String lng,String lat) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("info_id", infoId);
        paramsMap.put("type_id", typeId);
        paramsMap.put("lng", lng);
        paramsMap.put("lat", lat);
        // The user's uid and token go with the detail request alongside the listing keys.
        paramsMap.put("uid", UserManager.getInstance().getUid());
        paramsMap.put("token", UserManager.getInstance().getToken());
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL,
                paramsMap, new ResponseDataListener() {

            @Override
            public void onSuccess(Object object) throws JSONException {
                hideWaitDialog();
                // A JSON array result counts as no detail: the dialog closes and nothing on the
                // page changes.
                if(!(object instanceof JSONArray)) {
                    JSONObject dataObject = (JSONObject) object;
                    Gson gson = new Gson();
                    // The "pic" value is turned back into JSON text and parsed by Gson as a list
                    // of picture strings for the header.
                    Object objImgs = JSONUtils.get(dataObject,"pic");
                    List<String> listPics = gson.fromJson(objImgs.toString(),
                            new TypeToken<List<String>>(){}.getType());
                    name = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"name"));
                    address = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"address"));
                    // These lng and lat are the listing's coordinates from the response; they
                    // shadow the request parameters, and the header receives these ones.
                    String lng = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"lng"));
                    String lat = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"lat"));
                    String ct = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"ct"));
                    String other = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"other"));
                    String st = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"st"));
                    String et = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"et"));
                    String price = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"price"));
                    String brand = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"brand"));
                    String model = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"model"));
                    String company = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"company"));
                    String machine_type = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"machine_type"));
                    String quantity = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"quantity"));
                    String work_time = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"work_time"));

                    // Each row fills a format string resource with one value, so the label wording
                    // comes from resources and only the value comes from the server.
                    tv_company_name.setText(ResourceUtil.getString(
                            R.string.company_name,company));
                    tv_brand.setText(ResourceUtil.getString(R.string.brand,brand));
                    tv_size.setText(ResourceUtil.getString(R.string.size,model));
                    tv_count.setText(ResourceUtil.getString(R.string.count,quantity));
                    tv_price.setText(ResourceUtil.getString(R.string.price,price));
                    tv_equipment_type.setText(ResourceUtil.getString(
                            R.string.equipment_type,machine_type));
                    tv_work_time.setText(ResourceUtil.getString(
                            R.string.work_time,work_time));
                    // ct, st and et are numeric timestamp strings; an empty or non-numeric one
                    // shows as an empty time.
                    tv_public_time.setText(ResourceUtil.getString(
                            R.string.public_time, TimeUtils.timestamp2String(ct)));
                    // The validity row takes two arguments, start and end, and both go through the
                    // same timestamp conversion.
                    tv_validity_date.setText(ResourceUtil.getString(
                            R.string.validity_date,
                            TimeUtils.timestamp2String(st),
                            TimeUtils.timestamp2String(et)));

                    // The header keeps the picture list; the share action later reads it back
                    // through getmPic.
                    detail_header.setData(listPics,name,address,lat,lng);

                    String heaer_img_url = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"user_img"));
                    String header_name = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"nickname"));
                    // Phone numbers, the "other" text and the "push_other" recommendations go to
                    // the footer together with the whole response object.
                    JSONArray phoneJsonArray = JSONUtils.getJSONArray(dataObject,"phone");
                    Object recommendObj = JSONUtils.get(dataObject,"push_other");
                    detail_footer.setData(heaer_img_url,
                            header_name, dataObject,phoneJsonArray, other, recommendObj);
                    // The collect flags and ids go into fields that this class does not declare,
                    // because the title-bar actions and the footer listener read them after this
                    // callback returns.
                    isCollectInfo = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"is_collect"));
                    isCollectUser = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"is_collect_user"));
                    from_id = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"id"));
                    from_user_id = ConvertUtils.getStringFromObject(
                            JSONUtils.get(dataObject,"uid"));
                    // The title-bar icon shows whether the listing is collected, and the footer
                    // icon whether its publisher is.
                    setCollectInfo(mIvCollect, isCollectInfo);
                    setCollectInfo(detail_footer.getImg_collect(), isCollectUser);
                    detail_footer.setOnCollectListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The footer collects the publisher by passing "2" and the uid taken
                            // from the response, while the title-bar action passes "1" with the
                            // listing id.
                            collectUserAction(detail_footer.getImg_collect(), "2", from_user_id,"");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String error) {
                // A failure shows the error text as a toast and leaves the page as it was.
                hideWaitDialog();
                Toaster.toast(error);
            }
        });
    }
    /**
     * Builds the bar with back, collect and share. The two actions capture no data when built and
     * read the fields only when tapped.
     */
    public void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setTitle("二手机械设备");
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // addAction returns the view it created; it is kept so setCollectInfo can show the
        // collected state on it.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                collectAction(mIvCollect, "1", from_id, "9");
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Share passes the same "9" as the collect action, plus the name, address and
                // pictures stored by the last detail response.
                shareInfoAction("9", from_id, name, address,detail_header.getmPic(),mTitleBar);
            }
        });
    }

}
