/*
 * Shows a set of search results, passed in through the launching Intent, both as icons on an AMap
 * map and as a list in a DMRecyclerView. initData reads the address and the result list, centres
 * the camera on the first result, draws a marker for each result that has usable coordinates, and
 * fills the adapter. Clicking a marker swaps its icon for a pressed variant, restores the
 * previously clicked marker, and scrolls the list to the matching entry. mCurrentMarker is the
 * state shared between those clicks. The activity forwards its lifecycle callbacks to the MapView,
 * and an EventBus subscription lets another screen close this one.
 */
package com.cydelix.ztb.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.ConvertUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.adapter.SearchResultAdapter;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.ui.model.SearchHistoryAddressModel;
import com.cydelix.ztb.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 搜索结果
 */
public class SearchResultActivity extends BaseActivity implements AMap.OnMapClickListener,AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {
    /**
     * Key used in both directions: for the incoming extra holding a SearchHistoryAddressModel, and
     * for the outgoing result extra holding the displayed address as a String.
     */
    public static final String SEARCH_ADDRESS = "search_address";
    /**
     * Extra holding the results as a serializable List of InfoListModel.
     */
    public static final String SEARCH_RESULT = "search_result";
    public static final String SEARCH_KEYWORD = "search_keyword";
    protected int mCurrentPage = 1;
    private MapView mMapView;
    private AMap aMap;
    private TextView tvSearchAddress;
    private ImageView iv_search_pull_up;
    private ImageView iv_search_cancel;
    private DMRecyclerView mDMRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private SearchResultAdapter mSearchResultAdapter;
    private List<InfoListModel> mInfoListModels;
    private List<DisplayableItem> mModules;
    /**
     * Last marker the user clicked. It is null until the first click, and onMarkerClick compares
     * it by reference to decide which icons to swap.
     */
    private Marker mCurrentMarker;
    private int mCurrentType;
    private boolean isRefresh = false;

    @Override
    public int initResource() {
        return R.layout.activity_search_result;

    }

    @Override
    protected void initSavedInstanceState(Bundle savedInstanceState) {
        super.initSavedInstanceState(savedInstanceState);
        mMapView = (MapView) findViewById(R.id.map_search);
        // The MapView needs onCreate with the saved state before its map is used, so this call
        // comes before initMap.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        initMap();
    }

    @Override
    public void initView() {
        tvSearchAddress = (TextView) findViewById(R.id.tv_search_address);
        tvSearchAddress.setOnClickListener(this);
        iv_search_pull_up = (ImageView) findViewById(R.id.iv_search_pull_up);
        iv_search_pull_up.setOnClickListener(this);
        iv_search_cancel = (ImageView) findViewById(R.id.iv_search_cancel);
        iv_search_cancel.setOnClickListener(this);
        mDMRecyclerView = (DMRecyclerView) findViewById(R.id.drv_address_discharge);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDMRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDMRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        mSearchResultAdapter = new SearchResultAdapter(this);
        mDMRecyclerView.setAdapter(mSearchResultAdapter);
        // All results arrive in one list from the Intent, and load-more is turned off.
        mDMRecyclerView.forbidLoadMore();
        // Registered here and unregistered in onDestroy, so MyPublsihSaveDraftEvent can close this
        // screen while it exists.
        EventBus.getDefault().register(this);

    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            SearchHistoryAddressModel searchAddressModel = (SearchHistoryAddressModel) intent.getSerializableExtra(SEARCH_ADDRESS);
            // This is an unchecked cast, and a missing extra yields null, which the check below
            // handles.
            mInfoListModels = (List<InfoListModel>) intent.getSerializableExtra(SEARCH_RESULT);
            if (searchAddressModel != null) {
                String searchAddress = searchAddressModel.getmSearchAddress();
                if (!TextUtils.isEmpty(searchAddress)){
                    tvSearchAddress.setText(searchAddress);
                }
            }
            // With a missing or empty list, nothing is drawn and the list stays empty, so the
            // camera keeps the default view set in initMap.
            if (mInfoListModels != null && mInfoListModels.size() > 0) {
                InfoListModel infoListModel = mInfoListModels.get(0);
                String lng = infoListModel.getLng();
                String lat = infoListModel.getLat();
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    // Only the first result decides where the camera goes.
                    movePosition(lat, lng);
                }
                // aMap must already exist here, because both calls above use the map object
                // created in initMap.
                resultMarker(mInfoListModels);
                List<DisplayableItem> displayableItems = new ArrayList<>();
                // Every result goes into the list, including results that got no marker because of
                // a missing coordinate, a missing address or a type outside 1 to 7.
                displayableItems.addAll(mInfoListModels);
                mSearchResultAdapter.addAll(displayableItems);
            }
        }

    }

    private void getData() {
    }

    // 不同类型的 覆盖
    private void resultMarker(List<InfoListModel> infoListModelList) {
        // Clears all overlays before the empty check, so an empty list leaves the map blank rather
        // than showing earlier markers.
        aMap.clear();
        if (infoListModelList == null || infoListModelList.size() == 0) {
            return;
        }
        for (int i = 0; i < infoListModelList.size(); i++) {
            InfoListModel infoListModel = infoListModelList.get(i);
            String latitude = infoListModel.getLat();
            String longitude = infoListModel.getLng();
            String address = infoListModel.getAddress();
            int type = ConvertUtils.getIntFromObject(infoListModel.getType());

           // Only types 1 to 7 with a non-empty latitude, longitude and address get a marker. For
           // example, type 3 with all three fields set gets the muck_use icon, while type 8 or a
           // blank address is skipped. A non-numeric coordinate makes Double.parseDouble throw
           // NumberFormatException.
           if ((type == 1 ||
                   type == 2 ||
                   type == 3 ||
                   type == 4 ||
                   type == 5 ||
                   type == 6 ||
                   type == 7)
                   && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(address)) {
               MarkerOptions markerOption = new MarkerOptions();
               markerOption.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
               Marker marker = aMap.addMarker(markerOption);
               // The model is attached to the marker so that setMarkerClick can later read its
               // type and info_id.
               marker.setObject(infoListModel);
               BitmapDescriptor bitmapDescriptor = null;
               switch (type){
                   case 1 :
                          bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.discharge_point);
                        break;
                   case 2 :
                          bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.backfill);
                     break;
                   case 3 :
                             bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.muck_use);
                       break;
                   case 4 :
                           bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.wharf);
                     break;
                   case 5 :
                           bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.vehicle);
                     break;
                   case 6 :
                           bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.equipment);
                     break;
                   case 7 :
                           bitmapDescriptor =  BitmapDescriptorFactory.fromResource(R.drawable.vessel);
                     break;
               }
               marker.setIcon(bitmapDescriptor);
           }
        }
    }

    private void movePosition(String lat, String lng) {
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            // Zoom level 13 matches the default view in showDefualtCityMap.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)),
                    13.0F));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_address:
                Intent intent = new Intent();
                // Hands the shown address back to the caller as a plain String under
                // SEARCH_ADDRESS, then closes this screen.
                intent.putExtra(SEARCH_ADDRESS,tvSearchAddress.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.iv_search_cancel:
                // Posts ExitSearchEvent to any subscribers, then closes this screen.
                EventBus.getDefault().post(new Event.ExitSearchEvent());
                finish();
                break;
            case R.id.iv_search_pull_up:
              // Opens the info list screen with the current address text, and this activity stays
              // open underneath.
              UIHelper.showInfoListActivity(this,0,tvSearchAddress.getText().toString(),true);
                break;
            default:
                break;
        }
    }



    private void initMap() {
        // The map and its default camera are set only once, but the UI settings and listeners
        // below are applied on every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            showDefualtCityMap();
        }
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false); // 隐藏默认的定位按钮
        // Turns on the user's location layer while keeping its built-in button hidden.
        aMap.setMyLocationEnabled(true);
        // 比例尺
        mUiSettings.setScaleControlsEnabled(false);
        mUiSettings.setZoomControlsEnabled(false);
        initMapListener();
    }

    private void showDefualtCityMap() {
        // Fixed starting view, kept until initData moves the camera to the first result.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.125178, 113.280637),
                13.0F));
    }


    private void initMapListener() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // This activity handles marker, info-window and map clicks itself.
        aMap.setOnMapClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each activity lifecycle callback is forwarded to the MapView, as AMap's MapView
        // requires.
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map save its own state into the same Bundle that it later receives in onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        //隐藏弹窗
        if (mCurrentMarker != null) {
            // Only the info window closes, and the marker keeps its pressed icon.
            mCurrentMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Worked case: the user clicks A and then B, so A gets its normal icon back and B gets the
        // pressed one. Clicking B again only sets its pressed icon once more. Either way, B
        // becomes mCurrentMarker.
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
        mCurrentMarker = marker;
        // Returning false leaves the click unconsumed, so AMap still runs its default marker
        // handling.
        return false;
    }

    private void setMarkerClick(boolean isPressed, Marker marker) {
        Object object = marker.getObject();
        // Markers without an attached InfoListModel are ignored.
        if (object instanceof InfoListModel) {
            InfoListModel infoListModel = (InfoListModel) object;
            int type = ConvertUtils.getIntFromObject(infoListModel.getType());
            BitmapDescriptor bitmapDescriptor = null;
            // Each type from 1 to 7 maps to a normal and a pressed drawable, and resultMarker only
            // creates markers for these types.
            switch (type){
                case 1 :
                    bitmapDescriptor =  BitmapDescriptorFactory.fromResource(isPressed?R.drawable.discharge_point_pressed:R.drawable.discharge_point);
                    break;
                case 2 :
                    bitmapDescriptor =  BitmapDescriptorFactory.fromResource(isPressed?R.drawable.backfill_pressed:R.drawable.backfill);
                    break;
                case 3 :
                    bitmapDescriptor =  BitmapDescriptorFactory.fromResource(isPressed?R.drawable.muck_use_pressed:R.drawable.muck_use);
                    break;
                case 4 :
                    bitmapDescriptor =  BitmapDescriptorFactory.fromResource(isPressed?R.drawable.wharf_pressed:R.drawable.wharf);
                    break;
                case 5 :
                    bitmapDescriptor =  BitmapDescriptorFactory.fromResource(isPressed?R.drawable.vehicle_pressed:R.drawable.vehicle);
                    break;
                case 6 :
                    bitmapDescriptor =  BitmapDescriptorFactory.fromResource(isPressed?R.drawable.equipment_pressed:R.drawable.equipment);
                    break;
                case 7 :
                    bitmapDescriptor =  BitmapDescriptorFactory.fromResource(isPressed?R.drawable.vessel_pressed:R.drawable.vessel);
                    break;
            }
            marker.setIcon(bitmapDescriptor);
            if (isPressed) {
                //定位到当前点击
                List<DisplayableItem> displayableItems = mSearchResultAdapter.getItems();
                for (int i = 0; i < displayableItems.size(); i++) {
                    // Every adapter item is an InfoListModel here, because initData fills the
                    // adapter only from mInfoListModels.
                    InfoListModel infoListModel1 = (InfoListModel) displayableItems.get(i);
                    String infoId = infoListModel1.getInfo_id();
                    String pressedInfoId = infoListModel.getInfo_id();
                    if (infoId.equals(pressedInfoId)) {
                        // The first entry with the same info_id is scrolled to the top with zero
                        // offset, and the search stops there.
                        mLinearLayoutManager.scrollToPositionWithOffset(i, 0);
                        mLinearLayoutManager.setStackFromEnd(true);
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent myPublsihSaveDraftEvent) {
        finish();
    }

}
