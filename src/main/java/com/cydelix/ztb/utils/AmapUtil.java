/*
 * Wraps the AMap location and search SDK and hands route navigation to external map apps. location
 * takes a single high-accuracy fix and reports it through OnLocationListener as an AddressModel,
 * releasing the client in every outcome. showNavi lets the user pick a map app and checks that it
 * is installed. navigateFromCurrentLocation then gets the current position and launches a route
 * from there to the target in the chosen app. districtSearch and geocodeSearch turn a city name
 * into an AddressModel with codes and coordinates, asynchronously, through
 * DMOnDistrictSearchListener.
 */
package com.cydelix.ztb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.AddressModel;

import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * 高德地图util
 */
public class AmapUtil {


    /**
     * 定位start
     *
     * @param onLocationListener 定位监听
     */
    public static void location(final Context context, final OnLocationListener onLocationListener) {

        // Each call makes its own client, and every callback branch destroys it, so separate calls
        // never share a client.
        final AMapLocationClient mlocationClient = new AMapLocationClient(context);
        final AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only error code 0 counts as a fix. Coordinates are stored as strings, e.g. 30.5
                // becomes "30.5".
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {

                    AddressModel addressModel = new AddressModel();
                    addressModel.setmAddressDetail(aMapLocation.getAddress());
                    addressModel.setmLatitude(aMapLocation.getLatitude() + "");
                    addressModel.setmLongitude(aMapLocation.getLongitude() + "");
                    addressModel.setAdCode(aMapLocation.getAdCode());
                    addressModel.setCityCode(aMapLocation.getCityCode());

                    // The listener gets the result before the client is stopped and destroyed.
                    onLocationListener.success(addressModel);

                    deactivate(mlocationClient, mLocationOption);

                } else if (aMapLocation == null) {
                    deactivate(mlocationClient, mLocationOption);
                    onLocationListener.failed();

                } else {
                    if (aMapLocation.getErrorCode() == 10) {
                        deactivate(mlocationClient, mLocationOption);
                        // Code 10 releases the client and starts a new request with the same
                        // listener. There is no retry limit, so the listener hears back only after
                        // a fix or a different error code.
                        location(context, onLocationListener);
                    } else if (aMapLocation.getErrorCode() == 4) {
                        deactivate(mlocationClient, mLocationOption);
                        // Code 4 and every other non-zero code end the same way: the client is
                        // released and failed() is called.
                        onLocationListener.failed();
                    } else {

                        deactivate(mlocationClient, mLocationOption);
                        onLocationListener.failed();
                    }
                }
            }
        });

        //只定位一次
        mLocationOption.setOnceLocation(true);
        //高精度定位
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Options must be set before startLocation. In once-location mode each request delivers a
        // single callback.
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }


    /**
     * 定位stop
     */
    public static void deactivate(AMapLocationClient mlocationClient, AMapLocationClientOption mLocationOption) {
        // A null client is ignored. Otherwise location is stopped and the client is destroyed, so
        // it delivers no further callbacks.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }


    /**
     * 高德地图导航
     *
     * @param context context
     * @param slat  起点纬度
     * @param slon  起点经度
     * @param sname 起点名称
     * @param dlat  终点纬度
     * @param dlon  终点经度
     * @param dname 终点名称
     */
    public static void showAutonavi(Context context, String slat, String slon, String sname
            , String dlat, String dlon, String dname) {
        // Route from the given start to the destination in that app. Coordinates are inserted
        // into the URI as given, and names are URI-encoded.
        Intent intent = new Intent("android.intent.action.VIEW",

                android.net.Uri.parse("androidamap://route?sourceApplication="
                        + "damai"
                        + "&slat=" + slat
                        + "&slon=" + slon
                        + "&sname=" + Uri.encode(sname)
                        + "&dlat=" + dlat
                        + "&dlon=" + dlon
                        + "&dname=" + Uri.encode(dname)
                        + "&dev=" + 0
                        + "&m=0" + "&t=2"));
        // setPackage sends the intent only to that one app. If the app is missing, startActivity
        // throws ActivityNotFoundException, so callers check installation first, as showNavi does.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }


    /**
     * 显示导航对话框
     *
     * @param context 上下文
     * @param lat     lat
     * @param lng     lng
     * @param address address
     */
    public static void showNavi(final Context context, final String lat, final String lng, final String address) {
        // Latitude, longitude and address are all required. If any is empty, a failure toast is
        // shown and no dialog opens.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(address)) {
            Toaster.toast("导航失败");
            return;
        }

        DialogHelper.getSelectDialog(context, "选择地图", context.getResources().getStringArray(R.array.array_amap), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into R.array.array_amap, and navigateFromCurrentLocation
                // switches on the same index, so both must follow the array's order.
                switch (which) {
                    // Each case checks with TDevice that its app is installed before navigating. A
                    // missing app only gets a toast.
                    case 0:

                        // 高德地图
                        if (TDevice.isInstalledNavi(context)) {
                            AmapUtil.navigateFromCurrentLocation(context, lat, lng, address, which);
                        } else {
                            Toaster.toast("请先安装高德地图");
                        }

                        break;

                    case 1:

                        //检测百度地图是否安装
                        if (TDevice.isInstalledBaiduMap(context)) {
                            AmapUtil.navigateFromCurrentLocation(context, lat, lng, address, which);
                        } else {
                            Toaster.toast("请先安装百度地图");
                        }
                        break;

                    case 2:
                        // 检测QQ
                        if (TDevice.isInstalledQQMap(context)) {
                            AmapUtil.navigateFromCurrentLocation(context, lat, lng, address, which);
                        } else {
                            Toaster.toast("请先安装腾讯地图");
                        }
                        break;

                    default:
                        break;
                }
            }
        }).show();
    }


    /**
     * 开始定位
     *
     * @param context 上下文
     * @param lat     lat
     * @param lng     lng
     * @param address address
     * @param type    地图类型
     */
    private static void navigateFromCurrentLocation(final Context context, final String lat, final String lng, final String address, final int type) {
        // The wait dialog stays up until location reports success or failure, and both paths hide
        // it.
        DialogHelper.showWaitDialog(context, "正在为您导航中...");
        location(context, new OnLocationListener() {
            @Override
            public void success(AddressModel addressModel) {
                DialogHelper.hideWaitDialog();
                //高德获取当前的定位的地址，然后根据类型做判断
                switch (type) {
                    // The current fix becomes the start point, and the given lat, lng and address
                    // become the destination, in the argument order each show method expects.
                    case 0:
                        // 高德地图
                        AmapUtil.showAutonavi(context,
                                addressModel.getmLatitude(),
                                addressModel.getmLongitude(),
                                addressModel.getmAddressDetail(),
                                lat,
                                lng,
                                address);
                        break;
                    case 1:
                        //百度地图
                        AmapUtil.showBaiduMap(context,
                                addressModel.getmLatitude(),
                                addressModel.getmLongitude(),
                                addressModel.getmAddressDetail(),
                                lat,
                                lng,
                                address);
                        break;
                    case 2:
                        // QQ地图
                        AmapUtil.showQQMap(context,
                                addressModel.getmLatitude(),
                                addressModel.getmLongitude(),
                                addressModel.getmAddressDetail(),
                                lat,
                                lng,
                                address);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void failed() {
                DialogHelper.hideWaitDialog();
                Toaster.toast("导航失败");
            }
        });
    }


    //通过百度地图url schema来唤起百度地图客户端
    public static void showBaiduMap(Context context, String originalLat, String originalLng, String originaladress, String latitude, String longitude, String naviShopName) {
        try {
            // Builds an intent URI with latlng pairs and names for origin and destination, driving
            // mode, and the scheme and package in the fragment. Names are inserted as given.
            Intent intent = Intent.parseUri("intent://map/direction?" +
                    "origin=latlng:" + originalLat + "," + originalLng + "|name:" + originaladress +
                    "&destination=latlng:" + latitude + "," + longitude + "|name:" + naviShopName +
                    "&mode=driving&" +//路线规划模式  walking（步行）、
                    // driving（驾车）、transit（公交）、navigation（导航）。）
                    "src=thirdapp.navi.渣土宝.渣土宝#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
            ((Activity) context).startActivity(intent);
        } catch (URISyntaxException e) {
            // A malformed URI is only logged, and the user sees no message.
            Log.e("map", "地图打开错误");
            e.printStackTrace();
        }
    }

    /**
     * QQ地图
     */
    public static void showQQMap(Context context, String slat, String slon, String sname
            , String dlat, String dlon, String dname) {

        // Builds a drive-mode route URI with from and to names and lat,lng coordinates. All values
        // are inserted as given, whereas showAutonavi encodes the names.
        Intent intent = new Intent("android.intent.action.VIEW",

                android.net.Uri.parse("qqmap://map/routeplan?type=drive&from="
                        + sname
                        + "&fromcoord="
                        + slat
                        + "," + slon + "&to=" + dname + "&tocoord=" + dlat + "," + dlon + "&referer=渣土宝"));

        // Limited to this package, so the app must be installed or startActivity throws.
        intent.setPackage("com.tencent.map");
        context.startActivity(intent);

    }


    //----------------------------------------高德地图Search API------------------------------------------------

    /**
     * 行政区域搜索
     *
     * @param context context
     * @param cityName     keyword
     */
    public static void districtSearch(Context context, String cityName, final DMOnDistrictSearchListener dmOnDistrictSearchListener) {


        // A new search object is made for each call. The result arrives on the listener registered
        // below, after searchDistrictAsyn.
        DistrictSearch mDistrictSearch = new DistrictSearch(context);
        DistrictSearchQuery districtSearchQuery = new DistrictSearchQuery();


        districtSearchQuery.setKeywords(cityName);
        // Keywords are matched at city level, and no boundary data is requested.
        districtSearchQuery.setKeywordsLevel("city");
        districtSearchQuery.setShowBoundary(false);

        mDistrictSearch.setQuery(districtSearchQuery);

        //行政区域搜索 Listener
        DistrictSearch.OnDistrictSearchListener districtSearchListener = new DistrictSearch.OnDistrictSearchListener() {

            //行政区域查询回调
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {

                // Only error code 1000 in the result's exception leads on to reading districts.
                // Any other code calls failed().
                if (districtResult.getAMapException().getErrorCode() == 1000) {

                    ArrayList<DistrictItem> districtItems = districtResult.getDistrict();

                    if (districtItems != null && districtItems.size() > 0) {
                        // Only the first district is used. A name matching several districts
                        // yields the first one's adcode, citycode, name and center.
                        DistrictItem item = districtResult.getDistrict().get(0);

                        if (dmOnDistrictSearchListener != null) {
                            //搜索到districtSuccess
                            String code = item.getAdcode();
                            String cityCode = item.getCitycode();
                            String name = item.getName();

                            // The district center supplies the coordinates, which are stored as
                            // strings via String.valueOf.
                            LatLonPoint llp = item.getCenter();
                            double lat = llp.getLatitude();
                            double lng = llp.getLongitude();

                            AddressModel addressModel = new AddressModel();
                            addressModel.setCityCode(cityCode);
                            addressModel.setAdCode(code);
                            addressModel.setmLatitude(String.valueOf(lat));
                            addressModel.setmLongitude(String.valueOf(lng));
                            addressModel.setmCityName(name);
                            dmOnDistrictSearchListener.success(addressModel);
                        }

                    } else {
                        dmOnDistrictSearchListener.failed();
                    }


                } else {

                    dmOnDistrictSearchListener.failed();
                }
            }
        };

        mDistrictSearch.setOnDistrictSearchListener(districtSearchListener);

        mDistrictSearch.searchDistrictAsyn();//异步搜索
    }


    /**
     * 地理编码搜索
     */

    public static void geocodeSearch(Context context, String cityName, final DMOnDistrictSearchListener dmOnDistrictSearchListener) {

        // Same callback contract as districtSearch, but it geocodes the name instead. The result
        // fills province and city but no city code.
        GeocodeSearch geocoderSearch = new GeocodeSearch(context);

        GeocodeSearch.OnGeocodeSearchListener geocodeSearchListener = (new GeocodeSearch.OnGeocodeSearchListener() {

            //反编码
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {


            }


            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                // Success needs rCode 1000 and at least one address. A null result, a null list or
                // an empty list calls failed().
                if (rCode == 1000) {

                    if (geocodeResult == null || geocodeResult.getGeocodeAddressList() == null ||
                            geocodeResult.getGeocodeAddressList().size() <= 0) {

                        dmOnDistrictSearchListener.failed();
                    } else {

                        // Only the first geocoded address is used.
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        LatLonPoint llp = address.getLatLonPoint();
                        double lat = llp.getLatitude();
                        double lng = llp.getLongitude();

                        String adCode = address.getAdcode();

                        AddressModel addressModel = new AddressModel();
                        addressModel.setAdCode(adCode);
                        addressModel.setmLatitude(String.valueOf(lat));
                        addressModel.setmLongitude(String.valueOf(lng));
                        addressModel.setmCityName(address.getCity());
                        addressModel.setProvince(address.getProvince());
                        dmOnDistrictSearchListener.success(addressModel);
                    }


                } else {
                    dmOnDistrictSearchListener.failed();
                }

            }


        });

        geocoderSearch.setOnGeocodeSearchListener(geocodeSearchListener);

        // The name is used as both the query text and the search scope.
        GeocodeQuery geocodeQuery = new GeocodeQuery(cityName, cityName); // 第二个参数表示查询范围
        geocoderSearch.getFromLocationNameAsyn(geocodeQuery);// 设置异步地理编码请求

    }


    /**
     * 行政区域查询监听器接口
     */
    public interface DMOnDistrictSearchListener {

        void success(AddressModel addressModel);

        void failed();

    }


    /**
     * 定位监听器接口
     */
    public interface OnLocationListener {
        /**
         * 定位成功
         *
         * @param addressModel AddressModel
         */
        void success(AddressModel addressModel);

        /**
         * 定位失败
         */
        void failed();
    }
}
