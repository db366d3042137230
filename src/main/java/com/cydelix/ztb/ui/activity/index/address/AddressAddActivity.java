/*
 * Lets the user choose an address on a map and returns it through EventBus. A one-shot location
 * fix fills the area label and centres the camera. Every time the camera stops moving after that,
 * a reverse geocode of the map centre rebuilds mAddressModel and the province, city and district
 * fields. Picking an area from the bundled city list, or a row of keyword POI results, also moves
 * the camera and can feed the same reverse geocode. The Done action posts the current
 * mAddressModel and closes, or warns while it is null.
 */
package com.cydelix.ztb.ui.activity.index.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.picker.AddressPicker;
import com.ixtanix.library.utils.AssetsUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.AddressModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is itself the location source, the location listener, the camera listener and the
 * geocode listener. All map callbacks therefore land on this one instance and share its fields.
 */
public class AddressAddActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {
    private TitleBar titlebar;
    private MapView mMapView;
    private AMap aMap;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private TextView tv_address_area, tv_address_detail;
    /**
     * Province tree parsed from the city.json asset by readAddressData and handed to each
     * AddressPicker opened from the area label.
     */
    private ArrayList<AddressPicker.Province> addressData = new ArrayList<>();
    /**
     * Current area names, set by whichever ran last: a location fix, the area picker or a reverse
     * geocode. They preselect the picker and give the city for the POI search.
     */
    private String mProvince, mCity, mDistrict;
    private CustomClearEdittext et_address_detail;
    /**
     * The address that the Done action posts; null means there is no valid choice. Failed searches
     * set it back to null.
     */
    private AddressModel mAddressModel;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private LinearLayout ll_search;
    private ListView lv_search_result;
    private AddressListAdapter mSearchResultAdapter;
    private TextView mTvAddressSearchNone;
    private ImageView iv_move_position;
    /**
     * Stays 1 until the first location callback arrives, then becomes 2. While it is 1, camera
     * moves neither show the loading text nor start a reverse geocode, so the initial default
     * camera move is not geocoded.
     */
    private int first = 1;
    private GeocodeSearch geocoderSearch;
    private LatLng targetLatLng;

    @Override
    public int initResource() {
        // The layout must contain every view id that is looked up in initSavedInstanceState,
        // initView and initTitleBar.
        return R.layout.activity_address_add;
    }

    @Override
    protected void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        // The MapView has to receive onCreate with the saved state before initMap calls getMap.
        // That is why these three steps run in this order.
        mMapView = (MapView) findViewById(R.id.map_address_add);
        mMapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    public void initView() {
        initTitleBar();
        tv_address_area = (TextView) findViewById(R.id.tv_address_area);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        et_address_detail = (CustomClearEdittext) findViewById(R.id.et_address_detail);
        // The activity itself is the click listener, and onClick reacts only to this area label.
        tv_address_area.setOnClickListener(this);
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        mTvAddressSearchNone = (TextView) findViewById(R.id.tv_address_search_none);
        iv_move_position = (ImageView) findViewById(R.id.iv_move_position);
    }

    @Override
    public void initData() {
        // Fills addressData at startup, so the area picker has its data when it first opens.
        readAddressData();
        et_address_detail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

    }


    /**
     * Starts an asynchronous keyword POI search in mCity and lists the hits. Clicking a row copies
     * the hit into the detail field, makes it the chosen address and moves the map there.
     */
    private void doSearchQuery(String keywords) {
        // mCity limits the search to the current city. It is set only after a location fix, a
        // picker choice or a reverse geocode.
        query = new PoiSearch.Query(keywords, "", mCity);
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查询页码
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // 1000 is the success code, as in the other search callbacks here. Any other code
                // just clears the chosen address.
                if (i == 1000) {
                    if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                        List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                        final List<AddressModel> addressModels = new ArrayList<>();
                        if (poiItems != null && poiItems.size() > 0) {
                            for (int k = 0; k < poiItems.size(); k++) {
                                PoiItem poiItem = poiItems.get(k);
                                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                                // Each hit becomes an AddressModel with the city name, title, area
                                // codes and the coordinates as strings. Those strings are parsed
                                // back to doubles when the row is clicked.
                                AddressModel c = new AddressModel(poiItem.getCityName(), "");
                                c.setmLongitude(String.valueOf(latLonPoint.getLongitude()));
                                c.setmLatitude(String.valueOf(latLonPoint.getLatitude()));
                                c.setTitle(poiItem.getTitle());
                                c.setAdCode(poiItem.getAdCode());
                                c.setCityCode(poiItem.getCityCode());
                                addressModels.add(c);
                            }
                            // A new adapter is built for each result. Because
                            // addSearchHistoryBeans appends, this keeps hits from an earlier
                            // search out of the list.
                            mSearchResultAdapter = new AddressListAdapter(AddressAddActivity.this);
                            lv_search_result.setAdapter(mSearchResultAdapter);
                            mSearchResultAdapter.setIsBackground(true);
                            mSearchResultAdapter.addSearchHistoryBeans(addressModels);
                            mTvAddressSearchNone.setVisibility(View.GONE);
                            lv_search_result.setVisibility(View.VISIBLE);
                            lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // addressModels is the list captured for this result, so positions
                                    // match the adapter just filled.
                                    AddressModel cityPinyinBean = addressModels.get(i);
                                    et_address_detail.setText(cityPinyinBean.getTitle());
                                    // Moves the cursor to the end of the inserted title through
                                    // the inner edit field's text.
                                    CharSequence text = et_address_detail.edtInput.getText();
                                    if (text != null) {
                                        Spannable spanText = (Spannable) text;
                                        Selection.setSelection(spanText, text.length());
                                    }
                                    // Hides the search panel once a row is picked.
                                    ll_search.setVisibility(View.GONE);
                                    String latitude = cityPinyinBean.getmLatitude();
                                    String longitude = cityPinyinBean.getmLongitude();
                                    // Centres the map on the hit at zoom 14. Once first is 2, the
                                    // camera stop that follows starts a reverse geocode, and its
                                    // result replaces mAddressModel.
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 14));
                                    mAddressModel = cityPinyinBean;
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 14));

                                }
                            });
                        } else {
                            // No hits: the choice is cleared and the empty-result label replaces
                            // the list.
                            mAddressModel = null;
                            mTvAddressSearchNone.setVisibility(View.VISIBLE);
                            lv_search_result.setVisibility(View.GONE);
                        }
                    } else {
                        // A null result or query clears the choice and shows the empty label, and
                        // leaves the list's visibility as it was.
                        mAddressModel = null;
                        mTvAddressSearchNone.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAddressModel = null;
                }

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /*
    初始化地图
     */
    private void initMap() {

        // The map is fetched only once, and the default camera move happens only at that point,
        // before any location fix.
        if (aMap == null) {
            aMap = mMapView.getMap();
            showDefualtCityMap();
        }
        // Reverse geocode results come back to onRegeocodeSearched on this activity.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setMyLocationRotateAngle(180);
        // With this activity registered as the location source, the map calls activate, which
        // starts the location client.
        aMap.setLocationSource(this);
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示系统定位按钮显示并响应点击，false表示隐藏，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE); // 设置定位的类型为定位模式 ，可以由定位LOCATION_TYPE_LOCATE、跟随LOCATION_TYPE_MAP_FOLLOW或地图根据面向方向旋转LOCATION_TYPE_MAP_ROTATE三种模式
        mUiSettings.setScaleControlsEnabled(false);//比例尺
        mUiSettings.setZoomControlsEnabled(false);//缩放按钮
        // Camera callbacks drive both the loading label and reverse geocoding.
        aMap.setOnCameraChangeListener(this);
    }

    /*
    默认城市地图
     */
    private void showDefualtCityMap() {
        // A fixed starting point at zoom 14, shown until a location fix or another camera move
        // replaces it.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(23.135574, 113.272518), 14));
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix counts only when the map's listener is set and the error code is 0. Every branch
        // sets first to 2, so camera moves start geocoding even when no fix arrives.
        if (mListener != null && aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            first = 2;
            locationSuccess(aMapLocation);
            moveLocationPosition(String.valueOf(aMapLocation.getLatitude()), String.valueOf(aMapLocation.getLongitude()));
        } else {//定位失败
            first = 2;
            if (aMapLocation == null) {
                locationfailure();
            } else if (aMapLocation.getErrorCode() == 10) {//重新定位
                // Calls activate again with the same listener. This reuses the existing client and
                // starts another one-shot request.
                activate(mListener);
            } else if (aMapLocation.getErrorCode() == 4) {
                Toaster.toast("网络出错,请检查网络链接");
            } else {
                locationfailure();
            }
        }
    }

    /* 定位后地图中心移动到定位点
     *
     * @param latitude
     * @param longitude
     */
    private void moveLocationPosition(String latitude, String longitude) {
        // Empty strings skip the move. Otherwise the strings are parsed back to doubles, and the
        // animation ends in onCameraChangeFinish, which reverse-geocodes the new centre because
        // first is already 2.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 14));
        }
    }

    /*
    定位失败的处理
     */
    private void locationfailure() {

    }

    /**
     * Copies the fix's area names into the shared fields, so the picker preselects them and the
     * POI search uses this city.
     */
    private void locationSuccess(AMapLocation aMapLocation) {
        mProvince = aMapLocation.getProvince();
        mCity = aMapLocation.getCity();
        mDistrict = aMapLocation.getDistrict();
        // The label joins province, city and district with single spaces, the same format the
        // picker callback and the reverse geocode write.
        tv_address_area.setText(aMapLocation.getProvince() + " " + aMapLocation.getCity() + " " + aMapLocation.getDistrict());
    }

    /*
   激活定位
    */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stored so that onLocationChanged accepts a fix only while the map has a listener.
        mListener = onLocationChangedListener;
        // The client and its options are built only when no client exists. deactivate clears the
        // client, so the next activate builds a new one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // One-shot mode: each startLocation gives a single callback, so a further fix needs
            // another activate call.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
        }
        mlocationClient.startLocation();
    }


    @Override
    public void deactivate() {
        // Stops and destroys any existing client, then clears the reference. With no client, only
        // the null assignment runs.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /*
   切换行政区
    */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address_area://选择区域
                if (addressData == null) {
                    readAddressData();
                }
                AddressPicker picker = new AddressPicker(this, addressData);
                picker.setHideCounty(false);
                // Preselection happens only when a province is known. A null or empty city or
                // district is first turned into an empty string, because setSelectedItem takes all
                // three.
                if (!TextUtils.isEmpty(mProvince)) {
                    if (TextUtils.isEmpty(mCity)) {
                        mCity = "";
                    }
                    if (TextUtils.isEmpty(mDistrict)) {
                        mDistrict = "";
                    }
                    picker.setSelectedItem(mProvince, mCity, mDistrict);//默认显示集合
                }
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(String province, String city, String county) {
                        // The picked names overwrite the shared area fields and the label at once,
                        // before the camera has moved.
                        mProvince = province;
                        mCity = city;
                        mDistrict = county;
                        tv_address_area.setText(province + " " + city + " " + county);
                        // Only the county name is searched. The map then centres on the first
                        // district that matches that name.
                        districtSearch(mDistrict);
                    }
                });
                picker.show();
                break;
            default:
                break;
        }
    }


    /*
    行政区查询
    */
    public void districtSearch(String districtName) {
        // Looks up a district by name asynchronously and animates the camera to the centre of the
        // first match at zoom 14. The camera stop then triggers a reverse geocode that refreshes
        // the address. When there is no match or the search fails, the chosen address is cleared
        // and the detail label asks the user to choose again.
        DistrictSearch search = new DistrictSearch(this);//创建搜索对象
        DistrictSearchQuery query = new DistrictSearchQuery();//创建查询对象
        query.setKeywords(districtName);//设置查询关键字
        query.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_DISTRICT);// 设置当前查询关键字的区县级别
        query.setShowBoundary(false);  //  是否显示返回结果的行政区边界坐标点;
        search.setQuery(query);//设置查询对象
        search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {

                // The status code is read from the result's AMapException.
                int rCode = districtResult.getAMapException().getErrorCode();
                //根据个人需要选择处理方式, 1000是成功
                if (rCode == 1000) {
                    ArrayList<DistrictItem> districtItems = districtResult.getDistrict();
                    if (districtItems != null && districtItems.size() > 0) {
                        // Only the first matching district is used.
                        DistrictItem districtItem = districtResult.getDistrict().get(0);
                        LatLonPoint latLonPoint = districtItem.getCenter();
                        double lat = latLonPoint.getLatitude();
                        double lng = latLonPoint.getLongitude();
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(lat, lng), 14));
                    } else {
                        mAddressModel = null;
                        Log.e("----", "区域不存在");
                        tv_address_detail.setText("请重新选择区域");
                    }
                } else {
                    mAddressModel = null;
                    tv_address_detail.setText("请重新选择区域");
                    Log.e("----", "错误码" + rCode);
                }
            }
        });
        search.searchDistrictAsyn();
    }

    /**
     * Appends the parsed provinces to addressData. A missing or malformed asset only prints the
     * exception, and the list stays as it was.
     */
    private void readAddressData() {
        try {
            String json = AssetsUtils.readText(this, "city.json");
            addressData.addAll(JSON.parseArray(json, AddressPicker.Province.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to the MapView, as it must be, and this follows the
        // activity's own super call.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pausing also stops and releases the location client through deactivate.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map state saved here is what mMapView.onCreate receives in initSavedInstanceState.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled, so only the superclass runs.
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("新增地址");
        // Back closes the screen without posting any address.
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddressAddActivity.this.finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(ResourceUtil.getColor(R.color.colorAccent));
        titlebar.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                // Done posts only a non-null mAddressModel. It sends whichever address was set
                // last, by a reverse geocode or a POI row pick.
                if (mAddressModel == null) {
                    Toaster.toast("您的地址有误,请重新选择");
                } else {
                    EventBus.getDefault().post(new Event.AddAddressEvent(mAddressModel));
                    finish();
                }
            }
        });
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Shows a loading text while the camera moves, but only after the first location callback.
        if (first != 1) {
            tv_address_detail.setText("正在获取地点...");
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Until the first location callback, no reverse geocode runs.
        if (first != 1) {
            LatLng target = position.target;
            // The latest camera target; onRegeocodeSearched reads the point from its own query.
            targetLatLng = target;
            LatLonPoint latLonPoint = new LatLonPoint(target.latitude, target.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            // The result arrives in onRegeocodeSearched. When moves come quickly, several requests
            // can be in flight at once.
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

        }
    }

    //逆地理编码
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 counts as success. Any other code is just logged, and the previous
        // address stays chosen.
        if (rCode == 1000) {
            //解析result获取地址描述信息
            if (result != null && result.getRegeocodeAddress() != null) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                String detailAddress = regeocodeAddress.getFormatAddress();
                // A new model is built for each result, so fields from an earlier POI pick do not
                // carry over.
                AddressModel addressModel = new AddressModel();
                addressModel.setAdCode(regeocodeAddress.getAdCode());
                addressModel.setCityCode(regeocodeAddress.getCityCode());
                addressModel.setmAddressDetail(detailAddress);
                // Uses the point carried by this result's own query, so the coordinates match the
                // address fields.
                LatLonPoint queryPoint = result.getRegeocodeQuery().getPoint();
                addressModel.setmLatitude(queryPoint.getLatitude() + "");
                addressModel.setmLongitude(queryPoint.getLongitude() + "");
                String str = regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict();
                // The title is the formatted address with its leading province, city and district
                // text cut off, using the names in this result. For example, with province "A",
                // city "BB" and district "C", str is "ABBC" (length 4), so "ABBCroad" gives "road";
                // an address that does not start with str is kept whole.
                String addressName = detailAddress.startsWith(str) ? detailAddress.substring(str.length(), detailAddress.length()) : detailAddress;
                addressModel.setTitle(addressName);
                // The geocoded names replace the shared area fields, overriding a picker choice
                // made before this camera stop.
                mProvince = regeocodeAddress.getProvince();
                mCity = regeocodeAddress.getCity();
                mDistrict = regeocodeAddress.getDistrict();
                // This model becomes the address that Done posts, and the labels show its title
                // and area.
                mAddressModel = addressModel;
                tv_address_detail.setText(addressName);
                tv_address_area.setText(mProvince + " " + mCity + " " + mDistrict);


            } else {
                // A successful code with no address data only shows a toast and keeps the previous
                // choice.
                Toaster.toast("对不起，没有搜索到相关数据！");
            }
        } else {
            Log.e("----", "错误码" + rCode);
        }
    }

    //地理编码
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * A callback pair for a district lookup: success carries an AddressModel, failure carries
     * nothing.
     */
    public interface DMOnDistrictSearchListener {
        void success(AddressModel addressModel);

        void failed();
    }

    /**
     * Adapter for the POI result list. It holds AddressModel rows, shows each row's title, and
     * adds a selector background when isBackground is true.
     */
    private static class AddressListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<AddressModel> results;
        /**
         * When true, rows get the selector background; when false, their background is cleared.
         */
        private Boolean isBackground = false;

        public AddressListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            results = new ArrayList<>();
        }

        /**
         * Empties the rows and refreshes the list.
         */
        public void clearSearchHistory() {
            if (results != null) {
                results.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Appends the given rows, in their order, after any existing ones, then refreshes.
         */
        public void addSearchHistoryBeans(List<AddressModel> cityPinyinBeans) {
            if (results != null) {
                results.addAll(cityPinyinBeans);
            }
            notifyDataSetChanged();
        }

        /**
         * Inserts one row at the top, shifting the others down by one.
         */
        public void addSearchHistoryBean(AddressModel cityPinyinBean) {
            if (results != null) {
                results.add(0, cityPinyinBean);
            }
            notifyDataSetChanged();
        }

        public void setIsBackground(Boolean isBackground) {
            this.isBackground = isBackground;
        }

        @Override
        public int getCount() {
            // The row count is the list size, and positions index results directly.
            return results != null ? results.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return results != null ? results.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // A row's position serves as its id.
            return results != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when no recycled view is supplied. Recycled rows reuse
            // the holder stored in their tag, so the id lookups run once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.loc_item_history_address, null, false);
                viewHolder = new ViewHolder();
                viewHolder.mTvAddressName = (TextView) convertView.findViewById(R.id.tv_address_name);
                viewHolder.mLlAddressName = (LinearLayout) convertView.findViewById(R.id.ll_address_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The background is set on every bind, so a recycled row does not keep a background
            // from an earlier setting.
            if (isBackground) {
                viewHolder.mLlAddressName.setBackgroundResource(R.drawable.selector_common_content_background);
            } else {
                viewHolder.mLlAddressName.setBackgroundResource(0);
            }
            viewHolder.mTvAddressName.setText(results.get(position).getTitle());
            return convertView;
        }

        /**
         * Caches the row's title view and container so they can be reused.
         */
        static class ViewHolder {
            TextView mTvAddressName;
            LinearLayout mLlAddressName;
        }

    }
}
