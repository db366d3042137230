/*
 * Shows the details of one posted item. initData reads the info id, type id and coordinates from
 * the launching Intent. Only when all four are non-empty does it post them, with the user's uid
 * and token, to the info-detail endpoint. An object response fills the price and time rows, the
 * image header and the footer. It also sets the collect flags and ids held by the base activity.
 * The title bar's collect and share actions and the footer's follow button read those values when
 * tapped, so they act on the last loaded response.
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

public class OtherDetailActivity extends BaseActivity {
    private TitleBar mTitleBar;
    private ImageView mIvCollect;
    private DetailHeaderView detail_header;
    private DetailFooterView detail_footer;
    private TextView tv_price;
    private TextView tv_public_time;
    private TextView tv_validity_date;
    /**
     * name, address and type are copied from the response so the share action can use them after
     * the callback has returned.
     */
    private String name;
    private String address;
    private String type;

    @Override
    public int initResource() {
        return R.layout.activity_other_detail;
    }

    @Override
    public void initView() {
        // initTitleBar runs first, so mTitleBar exists by the time initData sets the title from
        // the Intent on it.
        initTitleBar();
        detail_header = (DetailHeaderView) findViewById(R.id.detail_header);
        detail_footer = (DetailFooterView) findViewById(R.id.detail_footer);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_public_time = (TextView) findViewById(R.id.tv_public_time);
        tv_validity_date = (TextView) findViewById(R.id.tv_validity_date);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String info_id = intent.getStringExtra("info_id");
            String type_id = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            String title = intent.getStringExtra("title");
            // A missing or empty title keeps whatever title the bar already shows.
            if (!TextUtils.isEmpty(title)) {
                mTitleBar.setTitle(title);
            }
            // All four extras are required; if any is null or empty, no request is sent and the
            // views stay as the layout defines them.
            if (!TextUtils.isEmpty(type_id) && !TextUtils.isEmpty(info_id) && !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
                getInfoDetail(info_id, type_id, lng, lat);
            }
        }
    }

    private void getInfoDetail(String info_id, String type_id, String lng, String lat) {
        Map<String, String> params = new HashMap<>();
        params.put("info_id", info_id);
        params.put("type_id", type_id);
        params.put("lng", lng);
        params.put("lat", lat);
        // uid and token come from the signed-in user held by UserManager and go with every detail
        // request.
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // Both onSuccess and onFailed call hideWaitDialog, so either outcome of this request
        // closes the dialog.
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                hideWaitDialog();
                // Only an object response is rendered; an array response closes the dialog and
                // changes no view.
                if (!(data instanceof JSONArray)) {
                    JSONObject jsonData = (JSONObject) data;
                    /**
                     * 图片处理
                     */
                    Gson gson = new Gson();
                    // The pic value is turned back into JSON text and parsed by Gson into a list
                    // of image strings for the header.
                    List<String> info_images =
                            gson.fromJson(JSONUtils.get(jsonData, "pic").toString(), new TypeToken<List<String>>() {
                            }.getType());
                    name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "name"));
                    address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "address"));
                    // These lng and lat shadow the method parameters: the header gets the
                    // coordinates the server returned, not the ones that were sent.
                    String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "lng"));
                    String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "lat"));
                    String ct = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "ct"));
                    String other = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "other"));
                    String st = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "st"));
                    String et = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "et"));
                    String price = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "price"));
                    tv_price.setText(ResourceUtil.getString(R.string.price, price));
                    // ct, st and et are numeric timestamp strings; an empty or non-numeric one
                    // shows as an empty time.
                    tv_public_time.setText(ResourceUtil.getString(R.string.public_time, TimeUtils.timestamp2String(ct)));
                    tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date, TimeUtils.timestamp2String(st), TimeUtils.timestamp2String(et)));
                    detail_header.setData(info_images, name, address, lat, lng);
                    String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "user_img"));
                    String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "nickname"));
                    JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonData, "phone");
                    Object push_other = JSONUtils.get(jsonData, "push_other");
                    // The footer receives the whole response object as well as the extracted
                    // fields and the phone array.
                    detail_footer.setData(user_img, nickname, jsonData, phoneJsonArray, other, push_other);
                    /**
                     * 标识是否收藏
                     */
                    isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "is_collect"));
                    isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "is_collect_user"));
                    from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "id"));
                    from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "uid"));
                    // type comes from the response, and the title bar's collect and share actions
                    // pass it on unchanged.
                    type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonData, "type"));
                    // The title bar icon shows the item's is_collect state and the footer icon
                    // shows is_collect_user.
                    setCollectInfo(mIvCollect, isCollectInfo);
                    setCollectInfo(detail_footer.getImg_collect(),isCollectUser);
                    /**
                     * 收藏关注
                     */
                    detail_footer.setOnCollectListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            collectUserAction(detail_footer.getImg_collect(), "2", from_user_id, "");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errInfo) {
                hideWaitDialog();
                // The server's error text is shown as-is, and the views keep their previous
                // content.
                Toaster.toast(errInfo);
            }
        });
    }

    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // addAction returns the action's view, kept as mIvCollect so the loaded collect state can
        // be drawn on it.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                // from_id and type are read when tapped, so they hold the values of the last
                // detail response.
                collectAction(mIvCollect, "1", from_id, type);

            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Sharing uses the header's current pictures from getmPic along with the stored
                // name and address.
                shareInfoAction(type, from_id, name, address, detail_header.getmPic(), mTitleBar);

            }
        });
    }

}
