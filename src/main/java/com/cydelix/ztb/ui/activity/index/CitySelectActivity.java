/*
 * Activity for choosing a city, with three sources feeding one selection path: a single AMap
 * location fix shown at the top, a row of recently picked cities kept as a JSON list in
 * preferences, and a four-column grid of opened cities taken from an intent extra or, when that is
 * absent or empty, fetched from the server. Each source routes a tap into
 * addChildRecentVisitCityItem. That method moves the pick to the front of the stored list, redraws
 * the recent row, saves the list, returns the pick as the "address_model" extra with RESULT_OK and
 * finishes. The location client is shared state: activate always tears down any previous client
 * through deactivate first, and onDestroy releases it. initData relies on the views bound in
 * initView.
 */
package com.cydelix.ztb.ui.activity.index;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.irecyclerview.IRecyclerView;
import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.JsonUtil;
import com.ixtanix.library.utils.PreferenceHelper;
import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.model.AddressModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements AMapLocationListener so that this activity itself receives the location callback
 * registered in activate.
 */
@SuppressWarnings({"FieldCanBeLocal"})
public class CitySelectActivity extends BaseActivity implements AMapLocationListener {

    // Intent extra key for the opened-city list. The caller puts a serializable List of
    // AddressModel under it; a missing or empty list makes the activity request the list from the
    // server.
    public static final String CITY_OPEN_LIST = "city_open_list";

    // Recreated on every activate and set to null by deactivate, so a null value means no location
    // request is running.
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    //定位
    private TextView mTvCityCurrentLocate;
    //最近打开
    private TextView tv_city_recent_visit_line;
    // Shown and hidden together with tv_city_recent_visit_line as one section.
    private LinearLayout ll_city_recent_visit;
    //已开通城市列表
    private IRecyclerView mIrvCityOpened;
    // Built only once a non-empty city list is available, so it stays null while the server
    // request is pending or when the request yields nothing.
    private CityOpenedAdapter mCityOpenedAdapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    @Override
    public int initResource() {
        return R.layout.activity_city_select;
    }

    @Override
    public void initView() {
        initTitleBar();
        //定位
        mTvCityCurrentLocate = (TextView) findViewById(R.id.tv_city_current_locate);
        //最近打开
        tv_city_recent_visit_line = (TextView) findViewById(R.id.tv_city_recent_visit_line);
        ll_city_recent_visit = (LinearLayout) findViewById(R.id.ll_city_recent_visit);
        //已开通城市列表
        mIrvCityOpened = (IRecyclerView) findViewById(R.id.irv_city_opened);
        //设置布局管理器
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        mIrvCityOpened.setLayoutManager(mStaggeredGridLayoutManager);
    }

    @Override
    public void initData() {

        //初始化地图定位
        initLocation();
        //初始化最近城市列表
        initChildRecentVisitCity();

        Intent intent = getIntent();
        // With no intent, neither the passed list nor the server request is used, and the grid
        // stays empty.
        if (intent != null) {
            //当前已开通城市列表
            List<AddressModel> cityOpenedList = (List<AddressModel>) intent.getSerializableExtra(CITY_OPEN_LIST);
            if (cityOpenedList != null && cityOpenedList.size() > 0) {
                // A tap on any grid city goes through addChildRecentVisitCityItem, which records
                // it as recent and closes the screen with it as the result.
                mCityOpenedAdapter = new CityOpenedAdapter(CitySelectActivity.this, cityOpenedList);
                mIrvCityOpened.setAdapter(mCityOpenedAdapter);
                //子项的点击操作
                mCityOpenedAdapter.setOnItemClickListener(new CityOpenedAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(AddressModel cityPinyinBean) {
                        addChildRecentVisitCityItem(cityPinyinBean);
                    }
                });
            } else {
                // Reached for both a null and an empty passed list.
                getOpenedCityList();
            }
        }
    }

    /**
     * 当传过来的列表为空或者空值时，请求城市列表
     */
    private void getOpenedCityList() {
        // Posts with no parameters. onSuccess treats responseInfo's string form as a JSON array of
        // AddressModel and parses it with Gson.
        RequestManager.getInstance().startPostRequest(DamaiApi.API_OPENED_CITY_LIST, null, new ResponseDataListener() {
            @Override
            public void onSuccess(Object responseInfo) throws JSONException {
                Gson gson = new Gson();
                List<AddressModel> addressModelList = gson.fromJson(responseInfo.toString(), new TypeToken<List<AddressModel>>() {
                }.getType());
                // A null or empty parse result leaves the grid without an adapter and shows no
                // message.
                if (addressModelList != null && addressModelList.size() > 0) {

                    // Same wiring as the intent path, so server-loaded cities behave exactly like
                    // passed ones.
                    mCityOpenedAdapter = new CityOpenedAdapter(CitySelectActivity.this, addressModelList);
                    mIrvCityOpened.setAdapter(mCityOpenedAdapter);
                    //子项的点击操作
                    mCityOpenedAdapter.setOnItemClickListener(new CityOpenedAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(AddressModel cityPinyinBean) {
                            addChildRecentVisitCityItem(cityPinyinBean);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                // The failure message is shown as a toast, and the grid stays empty.
                Toaster.toast(msg);
            }
        });
    }


    private void initLocation() {
        //高德地图定位
        activate();
    }

    /**
     * 开始定位
     */
    public void activate() {
        // Stopping any earlier client first matters because activate is called again on retries
        // from onLocationChanged and from taps on the failure text. The options request one
        // high-accuracy fix, so each activate yields one callback.
        deactivate();
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置为单次定位
        mLocationOption.setOnceLocation(true);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    public void deactivate() {
        // stopLocation comes before onDestroy so the running request ends before the client is
        // released. Nulling the field makes a second call a no-op.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    // Dispatch on the error code: 0 fills in the city, 10 starts a fresh request, 4 is ignored
    // with no change to the text, and any other nonzero code shows the failure text. A null
    // location is ignored.
    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        //定位回调
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            locationSuccess(aMapLocation);
        } else if (aMapLocation != null) { //定位失败
            // A code of 10 retries at once through activate, with no limit on the number of
            // retries.
            if (aMapLocation.getErrorCode() == 10) {
                activate();
            } else if (aMapLocation.getErrorCode() != 4) { //定位失败
                locationfailure();
            }
        }
    }

    //定位失败，取消时调用的
    private void locationfailure() {
        //设置当前定位地址为不可用，响应点击事件，重新定位
        mTvCityCurrentLocate.setText("无法获取定位,请打开定位功能");
        // Makes the failure text a retry button that starts a new single location request.
        mTvCityCurrentLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });
    }

    //定位成功回调的api数据处理
    private void locationSuccess(final AMapLocation aMapLocation) {
        // The city text goes through setCityCurrentLocation, which falls back to the failure text
        // when the name is empty.
        String currentCity = aMapLocation.getCity();
        //设置当前地址
        setCityCurrentLocation(currentCity);
        // The model is built on tap from the captured location. Latitude and longitude are turned
        // into strings by concatenating them with "".
        mTvCityCurrentLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressModel mAddressModel = new AddressModel();
                mAddressModel.setmCityName(aMapLocation.getCity());
                mAddressModel.setCityCode(aMapLocation.getCityCode());
                mAddressModel.setAdCode(aMapLocation.getAdCode());
                mAddressModel.setmLatitude(aMapLocation.getLatitude() + "");
                mAddressModel.setmLongitude(aMapLocation.getLongitude() + "");
                addChildRecentVisitCityItem(mAddressModel);
            }
        });
    }

    /**
     * 定位
     */
    private void setCityCurrentLocation(String currentCity) {
        // Null and empty names both show the failure text, but unlike locationfailure this path
        // attaches no retry listener here.
        if (!TextUtils.isEmpty(currentCity)) {

            mTvCityCurrentLocate.setText(currentCity);

        } else {
            mTvCityCurrentLocate.setText("无法获取定位,请打开定位功能");
        }
    }

    /**
     * 城市按钮的大小
     */
    private static Float cityButtonWidth() {
        // Screen width minus five 10dp gaps, split over four buttons. For example, on a 1080px
        // screen where dip2px(10) is 30, (1080 - 150) / 4 = 232.5, which callers truncate to 232
        // with intValue.
        return (TDevice.getScreenWidth() - TDevice.dip2px(10) * 5) / 4f;
    }

    /**
     * 初始化最近子列表
     */
    private void initChildRecentVisitCity() {

        // Same preferences file and key that addChildRecentVisitCityItem writes the full recent
        // list to.
        String recentVisitCityListJsonStr = PreferenceHelper.readString(CitySelectActivity.this, "sp_location_file_common", "sp_history_recent_visit_city_list");
        if (!TextUtils.isEmpty(recentVisitCityListJsonStr)) {

            List<AddressModel> recentVisitCityList = JsonUtil.jsonToList(recentVisitCityListJsonStr, new TypeToken<List<AddressModel>>() {
            }.getType());
            if (recentVisitCityList != null && recentVisitCityList.size() > 0) {

                tv_city_recent_visit_line.setVisibility(View.VISIBLE);
                ll_city_recent_visit.setVisibility(View.VISIBLE);

                // Recent-city buttons are placed in the container with id ll_city_current_locate,
                // which is cleared first so that a redraw never duplicates buttons.
                LinearLayout mLlRecentVisitCityView = (LinearLayout) findViewById(R.id.ll_city_current_locate);
                //首先移除所有
                mLlRecentVisitCityView.removeAllViews();
                // i <= 4 caps the row at five buttons; a stored list of seven shows entries 0 to
                // 4.
                for (int i = 0; i < recentVisitCityList.size() && i <= 4; i++) {

                    // Inflated with no parent, so the layout params are set by hand below.
                    View inflatView = LayoutInflater.from(CitySelectActivity.this).inflate(R.layout.item_city_select, null, false);
                    TextView btnCityList = (TextView) inflatView.findViewById(R.id.tv_city_name);

                    final AddressModel addressModel = recentVisitCityList.get(i);
                    btnCityList.setText(addressModel.getmCityName());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The computed width replaces the MATCH_PARENT given to the constructor.
                    layoutParams.width = cityButtonWidth().intValue();
                    // 10dp right and bottom margins space the buttons apart.
                    layoutParams.setMargins(0, 0, TDevice.dip2px(CitySelectActivity.this, 10), TDevice.dip2px(CitySelectActivity.this, 10));
                    btnCityList.setLayoutParams(layoutParams);
                    inflatView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a recent city picks it again, moving it to the front and
                            // finishing the activity.
                            addChildRecentVisitCityItem(addressModel);
                        }
                    });
                    mLlRecentVisitCityView.addView(inflatView);
                }
            } else {
                // The stored string parsed to null or to an empty list, so the whole recent
                // section is hidden.
                tv_city_recent_visit_line.setVisibility(View.GONE);
                ll_city_recent_visit.setVisibility(View.GONE);
            }
        } else {

            // Nothing stored yet, for example on first use, so the section is hidden.
            tv_city_recent_visit_line.setVisibility(View.GONE);
            ll_city_recent_visit.setVisibility(View.GONE);
        }
    }

    /**
     * 添加最近城市子项
     *
     * @param mAddressModel 实体对象
     */
    private void addChildRecentVisitCityItem(AddressModel mAddressModel) {

        if (ll_city_recent_visit.getVisibility() == View.VISIBLE) {
            tv_city_recent_visit_line.setVisibility(View.VISIBLE);
            ll_city_recent_visit.setVisibility(View.VISIBLE);
        }

        // The list is read back from preferences rather than from the buttons on screen, so it
        // holds every stored entry, including those beyond the five shown.
        String recentVisitCityListJsonStr = PreferenceHelper.readString(CitySelectActivity.this, "sp_location_file_common", "sp_history_recent_visit_city_list");
        List<AddressModel> recentVisitCityList;
        if (!TextUtils.isEmpty(recentVisitCityListJsonStr)) {

            recentVisitCityList = JsonUtil.jsonToList(recentVisitCityListJsonStr, new TypeToken<List<AddressModel>>() {
            }.getType());
            if (recentVisitCityList != null && recentVisitCityList.size() > 0) {
                // An entry whose city name equals the new pick's name is removed, so that the pick
                // then appears only at the front. Matching is by name only, not by code or
                // coordinates.
                for (int i = 0; i < recentVisitCityList.size(); i++) {
                    AddressModel cityPinyinBean = recentVisitCityList.get(i);
                    String cityName = cityPinyinBean.getmCityName();
                    if (cityName != null && cityName.equals(mAddressModel.getmCityName())) {
                        recentVisitCityList.remove(i);
                    }
                }
                recentVisitCityList.add(0, mAddressModel);
            }
        } else {
            // First pick ever: a new list holding only this city.
            recentVisitCityList = new ArrayList<>();
            recentVisitCityList.add(0, mAddressModel);
        }

        // A stored string that parses to null ends here: nothing is saved, no result is set and
        // the activity stays open.
        if (recentVisitCityList == null) {
            return;
        }

        // Redraws the row exactly as initChildRecentVisitCity does, still capped at five, and then
        // saves the whole list, which is not trimmed, so the stored list can grow past what is
        // shown.
        LinearLayout mLlRecentVisitCityView = (LinearLayout) findViewById(R.id.ll_city_current_locate);
        //首先移除所有
        mLlRecentVisitCityView.removeAllViews();
        for (int i = 0; i < recentVisitCityList.size() && i <= 4; i++) {

            View inflatView = LayoutInflater.from(this).inflate(R.layout.item_city_select, null, false);
            TextView btnCityList = (TextView) inflatView.findViewById(R.id.tv_city_name);

            final AddressModel cityPinyinBean = recentVisitCityList.get(i);
            btnCityList.setText(cityPinyinBean.getmCityName());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = cityButtonWidth().intValue();
            layoutParams.setMargins(0, 0, TDevice.dip2px(this, 10), TDevice.dip2px(this, 10));
            btnCityList.setLayoutParams(layoutParams);
            inflatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addChildRecentVisitCityItem(cityPinyinBean);
                }
            });
            mLlRecentVisitCityView.addView(inflatView);
        }
        //写入最近城市
        PreferenceHelper.write(this, "sp_location_file_common", "sp_history_recent_visit_city_list", JsonUtil.objectToJson(recentVisitCityList));

        // The caller receives the chosen model under "address_model" with RESULT_OK. Because
        // finish follows, the redrawn row is seen at most briefly.
        Intent intent = new Intent();
        intent.putExtra("address_model", mAddressModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 滚动列表适配器
     */
    private static class CityOpenedAdapter extends RecyclerView.Adapter<IViewHolder> {

        /**
         * Created from the activity context passed in, which is used to inflate every item view.
         */
        private LayoutInflater inflater;

        /**
         * Holds the caller's list itself, so getCityBeans and the bound items see the same
         * instance.
         */
        private List<AddressModel> mCityOpenedList;

        public CityOpenedAdapter(Context context, List<AddressModel> cityOpenedList) {
            this.inflater = LayoutInflater.from(context);
            this.mCityOpenedList = cityOpenedList;
        }

        public List<AddressModel> getCityBeans() {
            return mCityOpenedList;
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, as RecyclerView requires for item
            // views.
            return new ViewHolder(inflater.inflate(R.layout.item_city_select, parent, false));
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, final int position) {

            ViewHolder viewHolder = (ViewHolder) holder;
            // Position indexes straight into the list, whose size getItemCount reports.
            final AddressModel addressModel = mCityOpenedList.get(position);
            String name = addressModel.getmCityName();

            // Setting "" for a null or empty name clears any text left over when a holder is
            // recycled.
            if (!TextUtils.isEmpty(name)) {
                viewHolder.cityName.setText(name);
            } else {
                viewHolder.cityName.setText("");
            }
            // The listener goes on the text view rather than the item root. It reads
            // mOnItemClickListener at tap time, and a null listener makes the tap do nothing.
            viewHolder.cityName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(addressModel);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCityOpenedList.size();
        }

        static class ViewHolder extends IViewHolder {
            TextView cityName;

            /**
             * Each button gets the shared computed width, 5dp side margins and a 34dp minimum
             * height, so grid buttons line up with the recent-city row.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                cityName = (TextView) itemView.findViewById(R.id.tv_city_name);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.width = cityButtonWidth().intValue();
                layoutParams.setMargins(TDevice.dip2px(5), 0, TDevice.dip2px(5), 0);
                cityName.setLayoutParams(layoutParams);
                cityName.setMinHeight(TDevice.dip2px(34));
            }
        }

        /**
         * Because it is read when a tap happens, setting it after setAdapter, as both callers do,
         * still takes effect for items already bound.
         */
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick(AddressModel addressModel);
        }

    }

    private void initTitleBar() {
        // The back action finishes without calling setResult, so the caller receives
        // RESULT_CANCELED and no address.
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle(R.string.city_select);
        titlebar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }

    @Override
    protected void onDestroy() {
        // Releases the location client so no callback arrives after the activity is gone.
        super.onDestroy();
        deactivate();
    }
}
