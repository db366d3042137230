/*
 * Shows the detail page of a vehicle rental listing. On start it reads the listing id, type id and
 * coordinates from the launching Intent. Only when all four are non-empty does it post them, with
 * the current user's uid and token, to the info-detail endpoint. The success callback fills the
 * image banner, plate-number grid, spec and price labels, publisher block and publish-other view.
 * It also stores the name, address, first picture and ids that the collect and share actions read.
 * The title bar actions built in initTitleBar read those stored values only when tapped, so they
 * act on whatever the last response set.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.page.OnPageClickListener;
import cn.lightsky.infiniteindicator.page.Page;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.AutoGridView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TDevice;
import com.ixtanix.library.utils.TimeUtils;
import com.ixtanix.library.utils.ViewUtil;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleDetailActivity extends BaseActivity {

    private InfiniteIndicator banner;
    private TextView tv_title;
    private TextView tv_address_front;
    private TextView tv_navigation;
    private TextView tv_company_name;
    private TextView tv_car_type;
    private TextView tv_brand;
    private TextView tv_size;
    private TextView tv_load_weight;
    private TextView tv_car_volume;
    private TextView tv_transport_permission;
    private TextView tv_service_scope;
    private TextView tv_count;
    private TextView tv_price;
    private TextView tv_other_information;
    private TextView tv_public_time;
    private TextView tv_validity_date;
    private TextView tv_phone_number;
    private TextView tv_phone_number1;
    private TextView tv_username;
    private ImageView img_publisher_head;
    /**
     * Collect icon for the publisher rather than the listing; its state comes from is_collect_user
     * and its click listener is attached only once a response arrives.
     */
    private ImageView img_collect;
    private AutoGridView mGvPlateNumber;
    private PublishOtherView view_publish_other;
    private TextView tv_company_position;
    private TextView tv_publisher_company_name;
    private TextView tvGvPlateNumber;
    private ImageView iv_share;
    private TitleBar mTitleBar;
    /**
     * Collect icon inside the title bar, assigned in initTitleBar; the response callback later
     * sets its state from is_collect, so initTitleBar must have run before the response is
     * handled.
     */
    private ImageView mIvCollect;
    /**
     * name, address and mPic are written by the response callback and read by the title bar share
     * action, so tapping share before the response passes whatever these fields held.
     */
    private String name;
    private String address;
    private String mPic;

    @Override
    public int initResource() {
        return R.layout.activity_vehicle_detail;
    }

    @Override
    public void initView() {
        // Builds the title bar first so mIvCollect exists before any response can reach
        // setCollectInfo.
        initTitleBar();
        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // Banner height is half the screen width; the cast applies to getScreenWidth() before the
        // integer division, so a width of 1081 gives 540.
        int screenWidth = (int) TDevice.getScreenWidth() / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
        banner.setLayoutParams(layoutParams);
        mGvPlateNumber = (AutoGridView) findViewById(R.id.gv_plate_number);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address_front = (TextView) findViewById(R.id.tv_address_front);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_load_weight = (TextView) findViewById(R.id.tv_load_weight);
        tv_car_volume = (TextView) findViewById(R.id.tv_car_volume);
        tv_transport_permission = (TextView) findViewById(R.id.tv_transport_permission);
        tv_service_scope = (TextView) findViewById(R.id.tv_service_scope);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_other_information = (TextView) findViewById(R.id.tv_other_information);
        tv_public_time = (TextView) findViewById(R.id.tv_public_time);
        tv_validity_date = (TextView) findViewById(R.id.tv_validity_date);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        tv_phone_number1 = (TextView) findViewById(R.id.tv_phone_number1);
        tv_username = (TextView) findViewById(R.id.tv_username);
        img_publisher_head = (ImageView) findViewById(R.id.img_publisher_head);
        img_collect = (ImageView) findViewById(R.id.img_collect);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        view_publish_other = (PublishOtherView) findViewById(R.id.view_publish_other);
        tv_company_position = (TextView) findViewById(R.id.tv_company_position);
        tv_publisher_company_name = (TextView) findViewById(R.id.tv_publisher_company_name);
    }

    @Override
    public void initData() {
        tvGvPlateNumber = (TextView) findViewById(R.id.tv_gv_plate_number);
        ViewUtil.getViewWidthAndHeight(tvGvPlateNumber, new ViewUtil.ViewInfoListener() {
            @Override
            public void viewInfo(int width, int height) {

            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String infoId = intent.getStringExtra("info_id");
            String typeId = intent.getStringExtra("type_id");
            String lng = intent.getStringExtra("lng");
            String lat = intent.getStringExtra("lat");
            // All four extras must be non-empty; if any is missing no request is made and every
            // view keeps its layout default.
            if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(infoId) && !TextUtils.isEmpty(lng)
                    && !TextUtils.isEmpty(lat)) {
                getInfoDetail(infoId, typeId, lng, lat);
            }
        }
    }

    /**
     * Sends the detail request and fills the page from the reply; the wait dialog is shown before
     * posting and hidden first thing in both the success and failure callbacks.
     */
    private void getInfoDetail(String infoId, String typeId, final String lng, final String lat) {
        Map<String, String> map = new HashMap<>();
        map.put("info_id", infoId);
        map.put("type_id", typeId);
        map.put("lng", lng);
        map.put("lat", lat);
        // uid and token are read from UserManager at request time, so the reply's is_collect flags
        // reflect the signed-in user.
        map.put("uid", UserManager.getInstance().getUid());
        map.put("token", UserManager.getInstance().getToken());
        showWaitDialog(R.string.rl_loading);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_DETAIL,
                map, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object o) throws JSONException {
                        hideWaitDialog();
                        // An empty reply skips all filling, leaving the page blank apart from the
                        // already hidden dialog.
                        if (!TextUtils.isEmpty(o.toString())) {
                            JSONObject jsonObject = (JSONObject) o;
                            Gson gson = new Gson();
                            // The pic value is turned back into text and parsed by Gson as a JSON
                            // array of strings.
                            Object pic = JSONUtils.get(jsonObject, "pic");
                            List<String> pics = gson.fromJson(pic.toString(), new TypeToken<List<String>>() {
                            }.getType());
                            if (pics != null && pics.size() > 0) {
                                final ArrayList<Page> pageViews = new ArrayList<>();
                                for (int i = 0; i < pics.size(); i++) {
                                    final String url = pics.get(i);
                                    // The first URL is kept for sharing even when it is empty,
                                    // because this runs before the empty check below.
                                    if (i == 0) {
                                        mPic = url;
                                    }
                                    if (!TextUtils.isEmpty(url)) {
                                        // Only non-empty URLs become banner pages; a page click
                                        // opens the image preview at the clicked index over the
                                        // full pics list.
                                        pageViews.add(new Page("A", url, new OnPageClickListener() {
                                            @Override
                                            public void onPageClick(int index, Page imageBean) {
                                                CommonUtil.previewImage(VehicleDetailActivity.this, index, pics);
                                            }
                                        }));
                                    }
                                }
                                // The banner is configured and started only when at least one
                                // picture came back.
                                banner.setImageLoader(new UILoader());
                                banner.addPages(pageViews);
                                banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
                                banner.start();
                            }
                            name = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "name"));
                            address = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "address"));
                            // These locals shadow the method's lng and lat parameters, so the
                            // navigation click uses the listing's coordinates from the reply, not
                            // the ones passed in the Intent.
                            final String lng = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lng"));
                            final String lat = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "lat"));
                            String company = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "company"));
                            String tv_field_type = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "car_type"));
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
                            String load = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "load"));
                            String volume = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "volume"));
                            String car_num = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "car_num"));
                            int isDriver = ConvertUtils.getIntFromObject(JSONUtils.get(jsonObject, "is_driver"));
                            int isOil = ConvertUtils.getIntFromObject(JSONUtils.get(jsonObject, "is_bao_oil"));
                            // Collect flags and ids go into fields so the title bar actions and
                            // the publisher collect click can use them after this callback
                            // returns.
                            isCollectInfo = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect"));
                            isCollectUser = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "is_collect_user"));
                            from_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "id"));
                            from_user_id = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "uid"));
                            setCollectInfo(mIvCollect, isCollectInfo);
                            setCollectInfo(img_collect, isCollectUser);
                            // Collects the publisher user with type "2", the publisher's uid from
                            // the reply and an empty last argument.
                            img_collect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    collectUserAction(img_collect, "2", from_user_id, "");
                                }
                            });
                            // car_num is a comma-separated list. String.split drops trailing empty
                            // entries, so "A,B," gives [A, B]. An empty car_num still yields one
                            // empty entry, so the grid is filled only when car_num is non-empty.
                            String[] car_num_array = car_num.split(",");
                            if (!TextUtils.isEmpty(car_num) && car_num_array.length > 0) {
                                List<String> stringList = Arrays.asList(car_num_array);
                                PlateNumberAdapter plateNumberAdapter = new PlateNumberAdapter(stringList, VehicleDetailActivity.this);
                                mGvPlateNumber.setAdapter(plateNumberAdapter);
                            }
                            tv_brand.setText(ResourceUtil.getString(R.string.brand, brand));
                            tv_size.setText(ResourceUtil.getString(R.string.size, model));
                            // Units are appended before formatting, so a load of "10" is passed as
                            // "10吨" and a volume of "30" as "30立方米".
                            tv_load_weight.setText(ResourceUtil.getString(R.string.load_weight, load + "吨"));
                            tv_car_volume.setText(ResourceUtil.getString(R.string.car_volume, volume + "立方米"));
                            tv_title.setText(name);
                            tv_address_front.setText(ResourceUtil.getString(R.string.address, address));
                            tv_company_name.setText(ResourceUtil.getString(R.string.company_name, company));
                            tv_car_type.setText(ResourceUtil.getString(R.string.car_type, tv_field_type));
                            tv_count.setText(ResourceUtil.getString(R.string.count, quantity));
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(ResourceUtil.getString(R.string.price, price));
                            // Builds the price suffix from the two flags: both 1 adds the driver
                            // and fuel tags together, both 0 adds nothing, otherwise a single tag
                            // for whichever flag is 1. For example isDriver=0, isOil=1 skips the
                            // first three branches and appends only the fuel tag; isDriver=2,
                            // isOil=0 appends nothing.
                            if (isDriver == 1 && isOil == 1) {
                                stringBuilder.append("(").append("带驾驶员").append(";包油").append(")");
                            } else if (isDriver == 0 && isOil == 0) {
                                stringBuilder.append("");
                            } else if (isDriver == 1) {
                                stringBuilder.append("(").append("带驾驶员").append(")");
                            } else if (isOil == 1) {
                                stringBuilder.append("(").append("包油").append(")");
                            }
                            tv_price.setText(stringBuilder.toString());
                            // Transport permission is always shown with the same fixed value,
                            // whatever the reply contains.
                            tv_transport_permission.setText(ResourceUtil.getString(R.string.transport_permission, "有"));
                            tv_service_scope.setText(ResourceUtil.getString(R.string.service_scope, area));
                            // ct is parsed as a long timestamp only when present; a non-numeric
                            // value would throw NumberFormatException inside this callback and
                            // stop the remaining filling.
                            if (!TextUtils.isEmpty(ct)) {
                                tv_public_time.setText(ResourceUtil.getString(R.string.public_time,
                                        TimeUtils.timestamp2String(Long.parseLong(ct))));
                            }
                            // The validity range is shown only when both st and et are present; if
                            // either is missing the label keeps its layout text.
                            if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
                                tv_validity_date.setText(ResourceUtil.getString(R.string.validity_date,
                                        TimeUtils.timestamp2String(Long.parseLong(st)),
                                        TimeUtils.timestamp2String(Long.parseLong(et))));
                            }
                            // An empty other field shows the fixed placeholder text instead of a
                            // blank line.
                            tv_other_information.setText((TextUtils.isEmpty(other) ? "无" : other));
                            tv_navigation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AmapUtil.showNavi(VehicleDetailActivity.this, lat, lng, address);
                                }
                            });
                            final String user_img = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "user_img"));
                            final String nickname = ConvertUtils.getStringFromObject(JSONUtils.get(jsonObject, "nickname"));
                            //set basic information of publisher
                            CommonUtil.setInfoDetailPublisherInfo(VehicleDetailActivity.this, jsonObject,
                                    tv_publisher_company_name,
                                    tv_company_position,
                                    tv_phone_number,
                                    tv_phone_number1);
                            // The phone array is captured by the share listener, and the phone
                            // string is derived from it by CommonUtil.getPhone only when share is
                            // tapped.
                            JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObject, "phone");
                            final String publisherName = nickname;
                            iv_share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareUserAction(publisherName, CommonUtil.getPhone(phoneJsonArray), user_img);
                                }
                            });
                            // TextUtils.isEmpty treats null as empty, so a missing nickname shows
                            // an empty name.
                            tv_username.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
                            // The default avatar drawable is passed for use when user_img gives no
                            // image.
                            ImageLoaderManager.getInstances().loadImage(user_img, img_publisher_head, R.drawable.default_avator);
                            Object pushOther = JSONUtils.get(jsonObject, "push_other");
                            // Anything other than a JSONArray, including a JSONObject or a missing
                            // value, shows the view and hands the raw value to addPublishOther; a
                            // JSONArray hides it.
                            if (!(pushOther instanceof JSONArray)) {
                                view_publish_other.setVisibility(View.VISIBLE);
                                view_publish_other.addPublishOther(VehicleDetailActivity.this, pushOther);
                            } else {
                                view_publish_other.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        // On failure only the dialog is hidden and the server message is toasted;
                        // no views are filled.
                        hideWaitDialog();
                        Toaster.toast(s);
                    }
                }
        );
    }

    /**
     * Grid adapter with one cell per plate number from the split car_num list.
     */
    private static class PlateNumberAdapter extends BaseAdapter {

        private List<String> stringList;
        private Context context;

        public PlateNumberAdapter(List<String> stringList, Context context) {
            this.stringList = stringList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero cells.
            return stringList != null ? stringList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return stringList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since plate strings carry no ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHodler;
            // Inflates and tags a holder only for new cells; recycled cells reuse the holder from
            // their tag, which skips a findViewById per bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_plate_number, parent, false);
                viewHodler = new ViewHolder(convertView);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHolder) convertView.getTag();
            }
            String s = stringList.get(position);
            // An empty entry sets empty text explicitly so a recycled cell does not keep the
            // previous plate's number.
            if (!TextUtils.isEmpty(s)) {
                viewHodler.tv_plate_number.setText(s);
            } else {
                viewHodler.tv_plate_number.setText("");
            }
            return convertView;
        }

        private static class ViewHolder {
            TextView tv_plate_number;

            public ViewHolder(View view) {
                tv_plate_number = (TextView) view.findViewById(R.id.tv_plate_number);
            }
        }
    }

    /**
     * Sets up the title bar with a white background, a back arrow that calls onBackPressed, the
     * title text, and collect and share actions whose arguments are read from fields at tap time.
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setTitle("车辆出租信息");
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Divider color and back icon are set after the click listener; their order does not
        // affect the listener.
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // addAction's result is kept as an ImageView so setCollectInfo can later update the
        // collect icon.
        mIvCollect = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_collect) {
            @Override
            public void performAction(View view) {
                // Collects the listing with type "1", the listing id from the reply and category
                // "5", the same category the share action passes.
                collectAction(mIvCollect, "1", from_id, "5");
            }
        });
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_share) {
            @Override
            public void performAction(View view) {
                // Shares the listing with category "5", its id, name, address and first picture,
                // anchored to the title bar.
                shareInfoAction("5", from_id, name, address, mPic, mTitleBar);
            }
        });
    }
}
