/*
 * Runs the home screen: a map with markers for published listings around the current city, a side
 * drawer with the user's profile and menu entries, and a new-message red dot. The map starts on a
 * built-in default address. Enabling its location layer lets the map call activate, whose one-shot
 * fix replaces mAddressModel, checks messages, adds push tags and reloads the markers. The
 * category tabs, the back-to-location button, city-picker results and the listing card all read or
 * replace mAddressModel. EventBus events keep the drawer header in step with login, logout and
 * profile edits.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.ixtanix.library.event.BaseEvent;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CircleImageView;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.ShareDialog;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.PreferenceHelper;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.utils.AmapUtil;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.common.inter.ITagManager;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;
import com.zhy.http.okhttp.ResponseDataListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the map and view callback interfaces itself, so this one instance is the location
 * source, the location listener, and the map, marker and view click handler wired up in initView,
 * initTitleBar and initMapListener.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        LocationSource, AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {
    /**
     * Address behind list requests, the back-to-location button and the coordinates passed to
     * detail screens; starts as the default city in showDefualtCityMap and is replaced by a
     * location fix or by a city chosen in onActivityResult.
     */
    private AddressModel mAddressModel;
    /**
     * Stays null until the opened-city request in getOpenedCityList succeeds, so a city picker
     * opened before then receives null.
     */
    private List<AddressModel> cityOpenedAddressModels;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mLlSearch;
    private RadioGroup rgAddressCategory;
    private ImageView mIvMenu;
    private ImageView mIvWeather;
    private TextView mTvCurrentCityName;
    private TextView tv_red_dot_msg;
    private TextView tv_red_dot_msg_drawer;

    private RelativeLayout rl_user_info_header;
    private CircleImageView id_header_image;
    private TextView id_header_name;
    private TextView id_header_identity;
    private TextView id_header_phone;
    private TextView id_header_login_register;
    private LinearLayout id_header_user_info;

    private TextView tv_info_list_name;
    private TextView tv_info_list_type;
    private TextView tv_info_list_price;
    private TextView tv_info_list_distance;
    private TextView tv_info_list_address_detail;
    private TextView tv_info_list_publish_time;
    private TextView tv_my_publish;
    private ImageView iv_navigation;
    private HorizontalScrollView mHsvAddress;

    private LinearLayout ll_item_info_list;
    private LinearLayout ll_back_location;

    //地图相关的变量
    private MapView mMapView;
    /**
     * Obtained once from mMapView in initMap; every method that touches markers or the camera
     * relies on initMap having run first.
     */
    private AMap aMap;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * The map's callback handed over in activate; onLocationChanged treats a fix as a success only
     * while this is non-null, and forwards the fix to it so the location dot is drawn.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private CameraUpdate mCameraUpdate;
    /**
     * Last clicked marker, used to restore its normal icon when another marker is picked and to
     * hide its info window on a map tap.
     */
    private Marker mCurrentMarker;

    // 新消息id
    private int newGovMsgId;
    /**
     * Kept on the instance after checkNewMsg so updateMsgRedDot can later compare them with the
     * read ids stored in preferences.
     */
    private int newSysMsgId;

    @Override
    public int initResource() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mHsvAddress = (HorizontalScrollView) findViewById(R.id.hsv_address);
        rgAddressCategory = (RadioGroup) findViewById(R.id.rg_address_category);
        rgAddressCategory.setOnCheckedChangeListener(this);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mLlSearch.setOnClickListener(this);
        initTitleBar();

        ll_item_info_list = (LinearLayout) findViewById(R.id.ll_item_info_list);

        rl_user_info_header = (RelativeLayout) findViewById(R.id.rl_user_info_header);
        rl_user_info_header.setOnClickListener(this);

        id_header_image = (CircleImageView) findViewById(R.id.id_header_image);
        id_header_name = (TextView) findViewById(R.id.id_header_name);
        id_header_identity = (TextView) findViewById(R.id.id_header_identity);
        id_header_phone = (TextView) findViewById(R.id.id_header_phone);
        id_header_login_register = (TextView) findViewById(R.id.id_header_login_register);
        id_header_user_info = (LinearLayout) findViewById(R.id.id_header_user_info);
        iv_navigation = (ImageView) findViewById(R.id.iv_navigation);
        ll_back_location = (LinearLayout) findViewById(R.id.ll_back_location);

        tv_info_list_name = (TextView) findViewById(R.id.tv_info_list_name);
        tv_info_list_type = (TextView) findViewById(R.id.tv_info_list_type);
        tv_info_list_price = (TextView) findViewById(R.id.tv_info_list_price);
        tv_info_list_distance = (TextView) findViewById(R.id.tv_info_list_distance);
        tv_info_list_address_detail = (TextView) findViewById(R.id.tv_info_list_address_detail);
        tv_info_list_publish_time = (TextView) findViewById(R.id.tv_info_list_publish_time);

        tv_my_publish = (TextView) findViewById(R.id.tv_my_publish);

        ll_back_location.setOnClickListener(this);

        tv_red_dot_msg = (TextView) findViewById(R.id.tv_red_dot_msg);
        tv_red_dot_msg.setOnClickListener(this);
        tv_red_dot_msg_drawer = (TextView) findViewById(R.id.tv_red_dot_msg_drawer);
        tv_red_dot_msg_drawer.setOnClickListener(this);

        initUserData();

        // Sends every direct child of the drawer container to onClick, so a new drawer entry only
        // needs a case there for its view id.
        LinearLayout content_drawer = (LinearLayout) findViewById(R.id.id_usercenter_container);
        int childCount = content_drawer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = content_drawer.getChildAt(i);
            childView.setOnClickListener(this);
        }
        // Paired with unregister in onDestroy; the @Subscribe methods below receive events only
        // between the two calls.
        EventBus.getDefault().register(this);

        // These four entries are hidden after their click listeners were attached, so their
        // onClick cases fire only if they are made visible again.
        findViewById(R.id.id_fl_wallet).setVisibility(View.GONE);
        findViewById(R.id.tv_yungou).setVisibility(View.GONE);
        findViewById(R.id.tv_mall).setVisibility(View.GONE);
        findViewById(R.id.tv_my_order).setVisibility(View.GONE);
    }

    /**
     * The MapView must get onCreate with the saved state before getMap is used, so initMap runs
     * after it; the other lifecycle overrides forward to the MapView in the same way.
     */
    @Override
    protected void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.map_content);
        mMapView.onCreate(savedInstanceState);
        initMap();
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null check keeps the default-city camera move and default address from being applied
        // again if initMap runs while a map is already held.
        if (aMap == null) {
            aMap = mMapView.getMap();
            showDefualtCityMap();
        }
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_default_location));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 自定义精度范围的圆形填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180);

        // Registering this activity as the location source and then enabling the location layer is
        // what lets the map call activate, which starts the one-shot fix handled in
        // onLocationChanged.
        aMap.setLocationSource(this);// 设置定位监听
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        initMapListener();
    }

    private void initMapListener() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMapClickListener(this);
    }

    /**
     * 使地图展示默认城市
     */
    private void showDefualtCityMap() {
        // The camera target at zoom 13 matches the latitude and longitude stored in the default
        // model below, so the map and mAddressModel agree until a real fix or a city choice
        // arrives.
        mCameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(23.135178, 113.280637), 13);
        aMap.animateCamera(mCameraUpdate);
        AddressModel defaultAddressModel = new AddressModel();
        defaultAddressModel.setProvince("广东省");
        defaultAddressModel.setmCityName("广州市");
        defaultAddressModel.setCityCode("020");
        defaultAddressModel.setAdCode("440100");
        defaultAddressModel.setmLatitude("23.135178");
        defaultAddressModel.setmLongitude("113.280637");
        mAddressModel = defaultAddressModel;
        // Also stores the default on the application object, where the current address is kept for
        // the whole app.
        DamaiApplication.getInstance().setCurrentAddressModel(defaultAddressModel);
    }

    /**
     * 定位失败
     */
    private void locationfailure() {
        // Request code 200 is the one onActivityResult checks, so the city chosen there becomes
        // the new current address.
        UIHelper.showCitySelectActivity(this, true, cityOpenedAddressModels, 200);
    }

    /**
     * 定位成功
     */
    private void locationSuccess(AMapLocation aMapLocation) {
        // Builds a fresh model from the fix, turning latitude and longitude into strings because
        // AddressModel and the request parameters carry coordinates as text.
        mAddressModel = new AddressModel();
        mAddressModel.setmCityName(aMapLocation.getCity());
        mAddressModel.setProvince(aMapLocation.getProvince());
        mAddressModel.setCityCode(aMapLocation.getCityCode());
        mAddressModel.setAdCode(aMapLocation.getAdCode());
        mAddressModel.setmLatitude(aMapLocation.getLatitude() + "");
        mAddressModel.setmLongitude(aMapLocation.getLongitude() + "");

        // The message check and push tags use the new model first; getOpenedCityList then updates
        // the title, the application-wide address and the markers.
        checkNewMsg(mAddressModel);
        addPushTag(aMapLocation.getAdCode(), aMapLocation.getCity(), aMapLocation.getProvince());
        getOpenedCityList(mAddressModel);
    }

    /**
     * 友盟消息发送的tag
     *
     * @param adCode
     * @param cityCode
     * @param province
     */
    private void addPushTag(String adCode, String cityCode, String province) {
        // Adds three tags through the push SDK: the ad code, the city name (passed in the
        // parameter named cityCode) and the province; the callback only logs whether it worked.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.getTagManager().add(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, ITagManager.Result result) {
                Log.e("-----", isSuccess + "");
            }
        }, adCode, cityCode, province);
    }

    /**
     * 获取开通的城市列表
     *
     * @param addressModel
     */
    private void getOpenedCityList(AddressModel addressModel) {
        // 刷新当前城市地址
        mTvCurrentCityName.setText(addressModel.getmCityName());
        // getInfoList starts before the opened-city request, so markers load even if that request
        // fails, which only shows a toast.
        DamaiApplication.getInstance().setCurrentAddressModel(addressModel);
        getInfoList("", addressModel);

        // Posts with no parameters; each success replaces the whole list, which is read only when
        // the city picker is opened.
        RequestManager.getInstance().startPostRequest(DamaiApi.API_OPENED_CITY_LIST, null, new ResponseDataListener() {
            @Override
            public void onSuccess(Object obj) throws JSONException {
                Gson gson = new Gson();
                cityOpenedAddressModels = gson.fromJson(obj.toString(),
                        new TypeToken<List<AddressModel>>() {
                        }.getType());
            }

            @Override
            public void onFailed(String response) {
                Toaster.toast(response);
            }
        });
    }

    /**
     * 移动位置
     *
     * @param lat
     * @param lng
     */
    private void moveLocationPosition(String lat, String lng) {
        // Empty coordinates leave the camera where it is instead of moving it.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return;
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat),
                Double.parseDouble(lng)), 13));
    }

    /**
     * 根据条件获取首页信息公开列表
     *
     * @param type_id
     * @param addressModel
     */
    private void getInfoList(String type_id, final AddressModel addressModel) {
        // Without a network connection nothing is requested and the markers already on the map
        // stay.
        if (!isNetworkConnected()) {
            return;
        }
        if (addressModel == null) {
            Toaster.toast("地址出错");
            return;
        }
        // The camera moves both before the request and again on success, so the view follows the
        // address even when the request fails.
        moveLocationPosition(addressModel.getmLatitude(), addressModel.getmLongitude());
        Map<String, String> params = new HashMap<>();
        String city_id = addressModel.getCityCode();
        addressModel.getAdCode();
        // A missing city code is sent as an empty string, while type_id is sent only when
        // non-empty, which is how the all-categories tab gets an unfiltered list.
        if (TextUtils.isEmpty(city_id)) {
            city_id = "";
        }
        params.put("city_id", city_id);
        if (!TextUtils.isEmpty(type_id)) {
            params.put("type_id", type_id);
        }
        params.put("order_by", "");
        params.put("page", "");
        params.put("lng", addressModel.getmLongitude());
        params.put("lat", addressModel.getmLatitude());
        params.put("type", "home");

        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_LIST, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object obj) throws JSONException {
                // Old markers are cleared only once a response arrives, so a failed reload keeps
                // them on the map.
                aMap.clear(true);
                moveLocationPosition(addressModel.getmLatitude(), addressModel.getmLongitude());
                // Expects a JSONObject whose list field Gson turns into InfoListModel items; a
                // null or empty list returns right after the clear, leaving no markers.
                Object listObj = JSONUtils.get((JSONObject) obj, "list");
                Gson gson = new Gson();
                List<InfoListModel> infoListModelList = gson.fromJson(listObj.toString(),
                        new TypeToken<List<InfoListModel>>() {
                        }.getType());
                if (infoListModelList == null || infoListModelList.size() == 0) {
                    return;
                }
                for (int i = 0; i < infoListModelList.size(); i++) {
                    InfoListModel infoListModel = infoListModelList.get(i);
                    String latitude = infoListModel.getLat();
                    String longitude = infoListModel.getLng();
                    String address = infoListModel.getAddress();
                    int type = ConvertUtils.getIntFromObject(infoListModel.getType());
                    // Skips items whose type is outside 1 to 7 or that lack latitude, longitude or
                    // address; an item of type 8, or of type 2 with an empty address, gets no
                    // marker.
                    if ((type != 1 && type != 2 && type != 3 && type != 4 && type != 5 && type != 6 && type != 7)
                            || TextUtils.isEmpty(latitude)
                            || TextUtils.isEmpty(longitude)
                            || TextUtils.isEmpty(address)) {
                        continue;
                    }
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(new LatLng(Double.parseDouble(latitude),
                            Double.parseDouble(longitude)));
                    Marker marker = aMap.addMarker(markerOption);
                    // The model is attached so setMarkerClick can read its type and fill the card;
                    // markers without one are ignored there.
                    marker.setObject(infoListModel);
                    BitmapDescriptor bitmapDescriptor = null;
                    // Each type from 1 to 7 has its own icon; setMarkerClick repeats this mapping
                    // with pressed variants, so a new type has to be added to the filter above and
                    // to both switches.
                    switch (type) {
                        case 1:
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.discharge_point);
                            break;
                        case 2:
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.backfill);
                            break;
                        case 3:
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.muck_use);
                            break;
                        case 4:
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.wharf);
                            break;
                        case 5:
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.vehicle);
                            break;
                        case 6:
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.equipment);
                            break;
                        case 7:
                            bitmapDescriptor = BitmapDescriptorFactory
                                    .fromResource(R.drawable.vessel);
                            break;
                    }
                    marker.setIcon(bitmapDescriptor);
                }

            }

            @Override
            public void onFailed(String response) {
                Toaster.toast(response);
            }
        });
    }

    /**
     * 显示距离
     *
     * @param distance
     * @return
     */
    private String formatDistance(int distance) {
        String str;
        // Below 1000 the metre count is shown unchanged: 850 gives "850", and the card reads
        // "距您850米".
        if (distance < 1000) {
            str = String.valueOf(distance);
        } else {
            // The value is rounded to tens of metres, so 12345 becomes 1235, then 12.35, shown as
            // "12.35千"; the caller appends "米", giving "12.35千米".
            Double count = Math.round(distance / 10.0) / (double) 100;
            // BigDecimal rounds the quotient once more to two decimals with HALF_UP before it is
            // turned back into a double for display.
            BigDecimal b = new BigDecimal(count);
            double f1 = b.setScale(2, RoundingMode.HALF_UP).doubleValue();
            str = String.valueOf(f1) + "千";
        }
        return str;
    }

    /**
     * The menu icon opens the drawer from the start edge, the weather icon opens the weather
     * screen, and the city name opens the picker with request code 200, as locationfailure does.
     */
    private void initTitleBar() {
        mIvMenu = (ImageView) findViewById(R.id.iv_menu);
        mIvWeather = (ImageView) findViewById(R.id.iv_weather);
        mIvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        mIvWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showWeatherActivity(MainActivity.this);
            }
        });
        // 显示当前城市名称
        mTvCurrentCityName = (TextView) findViewById(R.id.tv_current_city_name);
        mTvCurrentCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showCitySelectActivity(MainActivity.this, true, 
                        cityOpenedAddressModels, 200);
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * 获取新消息id
     *
     * @param mAddressModel
     */
    private void checkNewMsg(AddressModel mAddressModel) {
        Map<String, String> params = new HashMap<>();
        // uid and token are sent only when isLogin(false) reports a login, and the address fields
        // only when a model is given, so the request may carry any subset of them.
        if (UserManager.getInstance().isLogin(false)) {
            params.put("uid", UserManager.getInstance().getUid());
            params.put("token", UserManager.getInstance().getToken());
        }
        if (mAddressModel != null) {
            params.put("province", mAddressModel.getProvince());
            params.put("city", mAddressModel.getmCityName());
            params.put("ad_code", mAddressModel.getAdCode());
        }
        RequestManager.getInstance().startPostRequest(DamaiApi.API_MSG_ID, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object obj) throws JSONException {
                // A JSONArray response carries no ids and leaves the red dots unchanged.
                if (obj instanceof JSONArray) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) obj;
                newGovMsgId = ConvertUtils.getIntFromObject(jsonObject.opt("gov_msg_id"));
                newSysMsgId = ConvertUtils.getIntFromObject(jsonObject.opt("sys_msg_id"));
                int oldGovMsgId = PreferenceHelper.readInt(MainActivity.this, "sp_file_common",
                        "old_gov_msg_id", 0);
                int oldSysMsgId = PreferenceHelper.readInt(MainActivity.this, "sp_file_common",
                        "old_sys_msg_id", 0);
                // Stored read ids default to 0. Both dots are hidden only when neither new id
                // exceeds its stored id; new gov 5 against stored 3 shows them even if the system
                // ids match.
                if (newGovMsgId <= oldGovMsgId && newSysMsgId <= oldSysMsgId) {
                    tv_red_dot_msg.setVisibility(View.GONE);
                    tv_red_dot_msg_drawer.setVisibility(View.GONE);
                } else {
                    tv_red_dot_msg.setVisibility(View.VISIBLE);
                    tv_red_dot_msg_drawer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String response) {
                // A failed request is only logged and the dots keep their current state.
                Log.e("---", response);
            }
        });
    }

    /**
     * 初始化用户信息数据
     */
    public void initUserData() {
        // A missing nickname shows "新用户" plus the phone, a missing phone shows "未填写", and user
        // type 1 is labelled "普通用户" while any other type is labelled "企业用户".
        if (UserManager.getInstance().isLogin()) {
            id_header_user_info.setVisibility(View.VISIBLE);
            id_header_login_register.setVisibility(View.GONE);
            ImageLoaderManager.getInstances().loadImage(UserManager.getInstance().getUserImage(),
                    id_header_image, R.drawable.ic_user_head_default);
            String nickname = UserManager.getInstance().getNickname();
            String phone = UserManager.getInstance().getPhone();
            id_header_name.setText(TextUtils.isEmpty(nickname) ? "新用户" + phone : nickname);
            id_header_phone.setText(ResourceUtil.getString(R.string.header_phone,
                    TextUtils.isEmpty(phone) ? "未填写" : phone));
            id_header_identity.setText(UserManager.getInstance().getUserType() == 1 ?
                    "普通用户" : "企业用户");
        } else {
            id_header_user_info.setVisibility(View.GONE);
            id_header_login_register.setVisibility(View.VISIBLE);
            id_header_image.setImageResource(R.drawable.ic_user_head_default);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs clears all markers and hides the card at once, before the new list
        // arrives.
        aMap.clear(true);
        if (ll_item_info_list.getVisibility() == View.VISIBLE) {
            ll_item_info_list.setVisibility(View.GONE);
        }
        // Tabs map to the type sent to getInfoList: all sends none, discharge 1, backfill 2, muck
        // use 3, wharf 4; the two end tabs also scroll the tab strip to the matching edge.
        switch (checkedId) {
            case R.id.rdbtn_address_all:
                // 滚动至最左边
                mHsvAddress.fullScroll(ScrollView.FOCUS_LEFT);
                getInfoList("", mAddressModel);
                break;
            case R.id.rdbtn_address_discharge:
                getInfoList("1", mAddressModel);
                break;
            case R.id.rdbtn_address_backfill:
                getInfoList("2", mAddressModel);
                break;
            case R.id.rdbtn_address_wharf:
                getInfoList("4", mAddressModel);
                break;
            case R.id.rdbtn_address_muck_use:
                // 滚动至最右边
                mHsvAddress.fullScroll(ScrollView.FOCUS_RIGHT);
                getInfoList("3", mAddressModel);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the screen's own buttons and the drawer entries wired in initView; cases
        // that call isLogin(true) go on only when the user is logged in.
        switch (v.getId()) {
            case R.id.ll_search: // 搜索
                UIHelper.showSearchActivity(this);
                break;
            case R.id.rl_user_info_header: // 个人或企业信息界面
                if (UserManager.getInstance().isLogin(true)) {
                    if (UserManager.getInstance().getUserType() == 1) {
                        UIHelper.showPersonalInfoActivity(MainActivity.this);
                    } else {
                        UIHelper.showBusinessInfoActivity(MainActivity.this);
                    }
                }
                break;
            case R.id.id_fl_wallet: // 我的钱包
                UIHelper.showWalletActivity(this);
                break;
            case R.id.tv_publish: // 发布
                UIHelper.showPublishActivity(this);
                break;
            case R.id.tv_my_publish: // 我发布的
                if (UserManager.getInstance().isLogin(true)) {
                    UIHelper.showMyPublishActivity(this);
                }
                break;
            case R.id.tv_apply_business:
                if (UserManager.getInstance().isLogin(true)) {
                    UIHelper.showApplicationListActivity(this);
                }
                break;
            case R.id.tv_share:
                // Closes the drawer first if it is open, then shows the share dialog with the app
                // title, slogan, share link and launcher icon.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                ShareDialog dialog = new ShareDialog(this);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(R.string.share_to);
                dialog.setShareInfo("渣土宝", "专注于余泥渣土行业的分类信息平台",
                        DamaiApi.API_SHARE_APP, R.mipmap.ic_launcher);
                dialog.show();
                break;
            case R.id.id_msg_center:
                UIHelper.showMsgCenterActivity(this);
                break;
            case R.id.tv_user_center:
                if (UserManager.getInstance().isLogin(true)) {
                    // User type 1 opens the detail screen with false and any other type with true,
                    // the same split as the header between personal and business screens.
                    if (UserManager.getInstance().getUserType() == 1) {
                        UIHelper.showUserDetailActivity(MainActivity.this, false);
                    } else {
                        UIHelper.showUserDetailActivity(MainActivity.this, true);
                    }
                }
                break;
            case R.id.tv_setting: // 设置中心
                UIHelper.showSettingActivity(this);
                break;
            case R.id.tv_feedback:
                UIHelper.showFeedbackActivity(this);
                break;
            case R.id.ll_back_location: // 定位至当前城市
                // Hides the card, then recenters on mAddressModel at zoom 13; empty coordinates
                // return without moving the camera.
                if (ll_item_info_list.getVisibility() == View.VISIBLE) {
                    ll_item_info_list.setVisibility(View.GONE);
                }
                if (mAddressModel != null) {
                    String lat = mAddressModel.getmLatitude();
                    String lng = mAddressModel.getmLongitude();
                    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                        return;
                    }
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat),
                            Double.parseDouble(lng)), 13));
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs resume and pause forwarded so its rendering follows the activity's
        // lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void register(BaseEvent.RegisterEvent event) {
        // Stores the attached user JSON, if any, then refreshes the header like the logged-in
        // branch of initUserData, except that the avatar loads without a default placeholder; a
        // JSONException is only printed and the header still refreshes from UserManager.
        Object userInfo = event.userInfo;
        if (userInfo != null) {
            try {
                UserManager.getInstance().setUserInfo((JSONObject) userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        id_header_user_info.setVisibility(View.VISIBLE);
        id_header_login_register.setVisibility(View.GONE);
        ImageLoaderManager.getInstances().loadImage(UserManager.getInstance().getUserImage(), id_header_image);
        String nickname = UserManager.getInstance().getNickname();
        String phone = UserManager.getInstance().getPhone();
        id_header_name.setText(TextUtils.isEmpty(nickname) ? "新用户" + phone : nickname);
        id_header_phone.setText(ResourceUtil.getString(R.string.header_phone,
                TextUtils.isEmpty(phone) ? "未填写" : phone));
        id_header_identity.setText(UserManager.getInstance().getUserType() == 1 ?
                "普通用户" : "企业用户");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(BaseEvent.LogoutEvent event) {
        // UI修改
        id_header_user_info.setVisibility(View.GONE);
        // Resets the header to the logged-out look, clears user data through
        // UserManager.logout(false), and opens the login screen only when the event asks for a
        // re-login.
        id_header_login_register.setVisibility(View.VISIBLE);
        id_header_image.setImageResource(R.drawable.ic_user_head_default);
        // 清除数据
        UserManager.getInstance().logout(false);

        if (event.isReLogin) { // 重新登录
            UIHelper.showLoginOrRegisterActivity(MainActivity.this, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAvatar(Event.UpdateAvatarEvent event) {
        // Shows the bitmap carried by the event directly, without reloading from the stored image
        // address.
        id_header_image.setImageBitmap(event.protraitBitmap);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNickname(Event.UpdateNicknameEvent event) {
        // Same fallback as the header: an empty nickname shows "新用户" plus the stored phone.
        String nickname = event.nickName;
        String phone = UserManager.getInstance().getPhone();
        id_header_name.setText(TextUtils.isEmpty(nickname) ? "新用户" + phone : nickname);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindPhone(Event.BindPhoneEvent event) {
        String phone = event.phone;
        // An empty phone in the event shows "未填写" in the header.
        id_header_phone.setText(ResourceUtil.getString(R.string.header_phone,
                TextUtils.isEmpty(phone) ? "未填写" : phone));
    }

    /**
     * 用于查看消息中心时更新消息红点
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsgRedDot(Event.UpdateMsgRedDotEvent event) {
        int oldGovMsgId = PreferenceHelper.readInt(this, "sp_file_common",
                "old_gov_msg_id", 0);
        int oldSysMsgId = PreferenceHelper.readInt(this, "sp_file_common",
                "old_sys_msg_id", 0);
        // Hides both dots only when both stored read ids equal the latest fetched ids; it never
        // shows them, so a mismatch leaves the dots as they are.
        if (newGovMsgId == oldGovMsgId && newSysMsgId == oldSysMsgId) {
            tv_red_dot_msg.setVisibility(View.GONE);
            tv_red_dot_msg_drawer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the drawer whenever the screen stops means the map, not an open drawer, is shown
        // on return.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // deactivate stops and releases the location client after the MapView is destroyed;
        // unregistering ends the EventBus delivery begun in initView.
        deactivate();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView save its own state into the same bundle it later receives in
        // initSavedInstanceState.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request code 200, the code the city picker is
        // opened with; data is read without a null check, so such a result must carry an intent.
        if (resultCode == RESULT_OK && requestCode == 200) {
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("address_model");
            if (addressModel != null) {
                String cityName = addressModel.getmCityName();
                String lat = addressModel.getmLatitude();
                String lng = addressModel.getmLongitude();
                // A result without a city name is ignored and the current address stays.
                if (TextUtils.isEmpty(cityName)) {
                    return;
                }
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) { // 没有经纬度，通过城市名称获取
                    // Without coordinates, geocodes the city name, then runs a district search on
                    // the geocoded city name and copies the geocoded province onto that result;
                    // both failure callbacks do nothing, so the previous address stays in place.
                    AmapUtil.geocodeSearch(this, cityName,
                            new AmapUtil.DMOnDistrictSearchListener() {
                                @Override
                                public void success(final AddressModel geoAddressModel) {
                                    AmapUtil.districtSearch(MainActivity.this, geoAddressModel.getmCityName(),
                                            new AmapUtil.DMOnDistrictSearchListener() {
                                                @Override
                                                public void success(AddressModel addressModel) {
                                                    // 补全省名称
                                                    addressModel.setProvince(geoAddressModel.getProvince());
                                                    // getInfoList gets the new model before it is stored
                                                    // in mAddressModel; then the title, the
                                                    // application-wide address and the message check
                                                    // follow, in the same order as the branch with
                                                    // coordinates.
                                                    getInfoList("", addressModel);
                                                    mAddressModel = addressModel;
                                                    // 刷新当前城市地址
                                                    mTvCurrentCityName.setText(addressModel.getmCityName());
                                                    DamaiApplication.getInstance().setCurrentAddressModel(addressModel);
                                                    // 更新新消息通知
                                                    checkNewMsg(mAddressModel);
                                                }

                                                @Override
                                                public void failed() {

                                                }

                                            });
                                }

                                @Override
                                public void failed() {

                                }
                            });
                } else {
                    // With coordinates already present, the chosen model is applied directly, with
                    // no geocoding.
                    getInfoList("", addressModel);
                    mAddressModel = addressModel;
                    // 刷新当前城市地址
                    mTvCurrentCityName.setText(addressModel.getmCityName());
                    DamaiApplication.getInstance().setCurrentAddressModel(addressModel);
                    // 更新新消息通知
                    checkNewMsg(mAddressModel);
                }
            }
        }
    }

    /**
     * Set by the first back press and cleared by a timer two seconds later.
     */
    private Boolean isExit = false;

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only with the drawer closed does a press count towards
        // exiting.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            exitBy2Click();
        }
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit;
        // A second press within 2000 ms finishes the activity and kills the process; a press after
        // the timer has reset the flag starts a new window with another toast.
        if (!isExit) {
            isExit = true;
            Toaster.toast("再按一次退出程序");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Success needs a listener, a non-null location and error code 0; locationSuccess runs
        // before the fix is forwarded to the map's listener.
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            locationSuccess(aMapLocation);
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
        } else {
            if (aMapLocation == null) {
                locationfailure();
            } else if (aMapLocation.getErrorCode() == 10) {
                activate(mListener);
            } else if (aMapLocation.getErrorCode() == 4) { // 网络错误
                Toaster.toast("网络出错,请检查网络链接");
            } else {
                locationfailure();
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stores the listener on every call but builds the client only once; in once-location mode
        // each startLocation yields a single fix, so another fix needs another activate call, as
        // the code 10 retry does.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();//启动定位
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then clears the field so the next activate builds a new
        // client instead of reusing a destroyed one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap hides the info window and the card only when a marker was clicked before; that
        // marker keeps its pressed icon.
        if (mCurrentMarker != null) {
            mCurrentMarker.hideInfoWindow();
            if (ll_item_info_list.getVisibility() == View.VISIBLE) {
                ll_item_info_list.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Gives the previous marker back its normal icon when a different marker is picked and
        // sets the pressed icon and card for the clicked one; clicking the same marker again just
        // reapplies its pressed state.
        if (mCurrentMarker != null) {
            if (mCurrentMarker != marker) {
                setMarkerClick(false, mCurrentMarker);
                setMarkerClick(true, marker);
            } else {
                setMarkerClick(true, mCurrentMarker);
            }
        } else {
            setMarkerClick(true, marker);
        }
        // The marker whose id is "Marker1" gets the title "当前位置" and hides the card; moving from
        // that marker to another hides its info window.
        if (marker.getId().equals("Marker1")) {
            marker.setTitle("当前位置");
            if (ll_item_info_list.getVisibility() == View.VISIBLE) {
                ll_item_info_list.setVisibility(View.GONE);
            }
        } else {
            if (mCurrentMarker != null && mCurrentMarker.getId().equals("Marker1")) {
                mCurrentMarker.hideInfoWindow();
            }
        }
        mCurrentMarker = marker;
        // Returning false keeps the map's default marker-click handling, such as showing the info
        // window.
        return false;
    }

    /**
     * 选中标识状态
     *
     * @param isPressed
     * @param marker
     */
    private void setMarkerClick(boolean isPressed, final Marker marker) {
        Object object = marker.getObject();
        // Markers without an InfoListModel attached return before any icon or card change.
        if (!(object instanceof InfoListModel)) {
            return;
        }
        final InfoListModel infoListModel = (InfoListModel) object;
        // The card is filled only on press; releasing a marker changes only its icon.
        if (isPressed) {
            setInfoListItemData(infoListModel);
        }
        int type = ConvertUtils.getIntFromObject(infoListModel.getType());
        BitmapDescriptor bitmapDescriptor = null;
        switch (type) {
            case 1:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(isPressed ? R.drawable.discharge_point_pressed : R.drawable.discharge_point);
                break;
            case 2:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(isPressed ? R.drawable.backfill_pressed : R.drawable.backfill);
                break;
            case 3:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(isPressed ? R.drawable.muck_use_pressed : R.drawable.muck_use);
                break;
            case 4:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(isPressed ? R.drawable.wharf_pressed : R.drawable.wharf);
                break;
            case 5:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(isPressed ? R.drawable.vehicle_pressed : R.drawable.vehicle);
                break;
            case 6:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(isPressed ? R.drawable.equipment_pressed : R.drawable.equipment);
                break;
            case 7:
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(isPressed ? R.drawable.vessel_pressed : R.drawable.vessel);
                break;
        }
        marker.setIcon(bitmapDescriptor);
    }

    /**
     * 设置item内容
     *
     * @param infoListModel
     */
    private void setInfoListItemData(final InfoListModel infoListModel) {
        // Shows the card and rebinds its listeners for this model on each call, so taps act on the
        // listing selected last.
        ll_item_info_list.setVisibility(View.VISIBLE);

        iv_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation uses the listing's own coordinates and address, not the current
                // address.
                AmapUtil.showNavi(MainActivity.this, infoListModel.getLat(), infoListModel.getLng(), infoListModel.getAddress());
            }
        });
        String name = infoListModel.getName();
        if (!TextUtils.isEmpty(name)) {
            tv_info_list_name.setText(name);
        }

        final int type = ConvertUtils.getIntFromObject(infoListModel.getType());
        // Only types 1 to 4 get a label and open a detail screen on a card tap; types 5 to 7 can
        // have markers, but their card hides the label and its tap opens nothing.
        switch (type) {
            case 1:
                tv_info_list_type.setVisibility(View.VISIBLE);
                tv_info_list_type.setText("渣土工程");
                break;
            case 2:
                tv_info_list_type.setVisibility(View.VISIBLE);
                tv_info_list_type.setText("消纳(回填)点");
                break;
            case 3:
                tv_info_list_type.setVisibility(View.VISIBLE);
                tv_info_list_type.setText("渣土利用");
                break;
            case 4:
                tv_info_list_type.setVisibility(View.VISIBLE);
                tv_info_list_type.setText("码头");
                break;
            default:
                tv_info_list_type.setVisibility(View.GONE);
                break;
        }

        final String infoId = infoListModel.getInfo_id();
        // Takes the coordinates of the current address, not the listing's, at selection time; each
        // detail screen gets them with the type as text and the listing id, so mAddressModel must
        // be non-null here.
        final String lng = mAddressModel.getmLongitude();
        final String lat = mAddressModel.getmLatitude();
        ll_item_info_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        UIHelper.showDischargePointActivity(MainActivity.this, type + "", infoId, lng, lat);
                        break;
                    case 2:
                        UIHelper.showBackFillPointInfoActivity(MainActivity.this, type + "", infoId, lng, lat);
                        break;
                    case 3:
                        UIHelper.showMuckUseDetailActivity(MainActivity.this, type + "", infoId, lng, lat);
                        break;
                    case 4:
                        UIHelper.showWharfDetailActivity(MainActivity.this, type + "", infoId, lng, lat);
                        break;
                }
            }
        });

        String price = infoListModel.getPrice();
        int priceUnit = ConvertUtils.getIntFromObject(infoListModel.getPrice_unit());
        // Type 1 has no price, so its card shows none.
        if (!TextUtils.isEmpty(price) && type != 1) { // 发布信息除排放点外有价格
            // CommonUtil turns the price unit id into a unit name, which is appended to the price
            // text.
            tv_info_list_price.setText(price + CommonUtil.priceUnit2PriceName(priceUnit));
        } else {
            tv_info_list_price.setText("");
        }

        // The model's distance is converted to an int and formatted; 12345 reads "距您12.35千米".
        int distance = ConvertUtils.getIntFromObject(infoListModel.getDistance());
        tv_info_list_distance.setText("距您" + formatDistance(distance) + "米");

        String address = infoListModel.getAddress();
        if (!TextUtils.isEmpty(address)) {
            tv_info_list_address_detail.setText(address);
        }

        String time = infoListModel.getPublishTime();
        if (!TextUtils.isEmpty(time)) {
            // The publish time is shown after "发布时间:" in the form TimeUtils.friendly_time returns.
            tv_info_list_publish_time.setText("发布时间:" + TimeUtils.friendly_time(time));
        }
    }
}
