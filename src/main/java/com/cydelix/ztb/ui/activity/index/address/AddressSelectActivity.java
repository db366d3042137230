/*
 * Lets the user pick an address, either from a one-shot high-accuracy location fix or from a
 * history list that is stored as a JSON string in preferences. initView builds the list with its
 * header and footer and registers with EventBus. initData then starts locating, loads the stored
 * history and wires the clear link and row clicks. Location results arrive in onLocationChanged,
 * which fills mLocationAddressModel, and every choice first goes through
 * addChildRecentVisitCityItem where needed and then through completeAddressSelect. That method
 * posts a SelectAddressEvent and closes the screen.
 */
package com.cydelix.ztb.ui.activity.index.address;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.JsonUtil;
import com.ixtanix.library.utils.PreferenceHelper;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressSelectActivity extends BaseActivity implements AMapLocationListener {


    /**
     * A fresh client is built on each activate and released by deactivate, so this is null between
     * a deactivate and the next activate.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private TitleBar titlebar;
    private ListView mLvAddressHistory;
    private TextView tv_address;
    private TextView tv_re_location;
    private TextView tv_address_detail;
    private RelativeLayout rl_address_select_location;
    private TextView clear_address_history;
    private AddressListAdapter mAddressListAdapter;
    /**
     * Holds the latest successful fix; it stays null until one arrives and is reset to null on
     * error code 4 or another failure, which is what the current-location row checks before use.
     */
    private AddressModel mLocationAddressModel;

    @Override
    public int initResource() {
        return R.layout.activity_address_select;
    }

    @Override
    public void initView() {
        initTitleBar();
        mLvAddressHistory = (ListView) findViewById(R.id.lv_address_history);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText("当前位置");
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        tv_re_location = (TextView) findViewById(R.id.tv_re_location);
        tv_re_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });
        rl_address_select_location = (RelativeLayout) findViewById(R.id.rl_address_select_location);
        // Tapping the current-location row records the fix in history and then selects it, as long
        // as a fix is available.
        rl_address_select_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLocationAddressModel==null){
                    Toaster.toast("请重新定位");
                    return;
                }
                //统一处理为历史地址添加额外操作
                addChildRecentVisitCityItem(mLocationAddressModel);
                //统一处理选择地址后消息通知
                completeAddressSelect(mLocationAddressModel);
            }
        });
        mAddressListAdapter = new AddressListAdapter();
        //头部
        View header= LayoutInflater.from(this).inflate(R.layout.header_address_history, mLvAddressHistory, false);
        // The header is added before setAdapter, so it takes list position 0 and shifts every
        // history row down by one; the item click listener undoes this shift.
        mLvAddressHistory.addHeaderView(header);
        //尾部
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_address_history, mLvAddressHistory, false);
        mLvAddressHistory.addFooterView(footer);
        // The clear link lives inside the inflated footer, so it is looked up on the footer view.
        clear_address_history = (TextView) footer.findViewById(R.id.tv_clear_address_history);
        mLvAddressHistory.setAdapter(mAddressListAdapter);
        // Registration is paired with the unregister in onDestroy; the subscriber here is
        // AddAddressEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Locating starts before the history loads, and its result arrives later through
        // onLocationChanged.
        activate();//地址定位
        //获取历史记录的地址文件
        initChildRecentVisitCity();//先加载数据显示。
        clear_address_history.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        clear_address_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing deletes the stored key and empties the adapter, then hides the whole
                // ListView together with its header and footer.
                PreferenceHelper.remove(AddressSelectActivity.this, "sp_add_address_file_common", "sp_history_address_list");
                mAddressListAdapter.clearAddressHistory();
                mLvAddressHistory.setVisibility(View.GONE);
            }
        });
        mLvAddressHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions count the header, so adapter index = position - 1. With 3 history
                // items, positions 1..3 map to indices 0..2. The header (0) is rejected, and so is
                // the footer at 4, since 4 - 1 = 3 >= 3.
                if(position==0||position-1>=mAddressListAdapter.getCount()){//防止点到listview的headview
                    return;
                }
                // Tapping a history row only highlights and selects it; the history order is left
                // unchanged.
                mAddressListAdapter.setSelect(position-1);
                AddressModel bean = (AddressModel) mAddressListAdapter.getItem(position-1);
                completeAddressSelect(bean);
            }
        });
    }

    /**
     * 统一处理选择地址后消息通知
     */
    private void completeAddressSelect(AddressModel addressModel){
        // Any subscriber to SelectAddressEvent receives the chosen model, and the screen finishes
        // right after posting.
        Event.SelectAddressEvent selectAddressEvent = new Event.SelectAddressEvent(addressModel);
        EventBus.getDefault().post(selectAddressEvent);
        this.finish();
    }


    public void activate(){
        // Releasing the previous client first means repeated re-locate taps replace the client
        // instead of stacking running ones.
        deactivate();
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        // One-shot mode, so each activate yields one location callback unless a retry is
        // triggered.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);

        // 开始进行定位
        mlocationClient.startLocation();
    }

    public void deactivate() {
        // The client is stopped and destroyed, then the field is nulled, so a second call does
        // nothing.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is treated as success. A null location falls through to the else branch and
        // changes nothing.
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {

            locationSuccess(aMapLocation);
        } else {
            if(aMapLocation!=null){
                // Code 10 starts a new activation. Code 4 drops the previous fix without changing
                // the detail text. Any other non-zero code clears the fix and shows the retry
                // message.
                if(aMapLocation.getErrorCode() == 10){//重新定位
                    activate();
                }else if(aMapLocation.getErrorCode() == 4){
                    mLocationAddressModel = null;
                }else {
                    locationfailure();
                }
            }
        }
    }

    private void locationfailure() {
        mLocationAddressModel = null;
        tv_address_detail.setText("无法获取定位,请重新定位");
    }


    private void locationSuccess(AMapLocation aMapLocation) {
        aMapLocation.getCity();
        // The double coordinates are stored in the model as strings.
        String longitude = String.valueOf(aMapLocation.getLongitude());//经度
        String latitude = String.valueOf(aMapLocation.getLatitude());//纬度

        String poiName = aMapLocation.getPoiName();//兴趣点
        String addressDetail = aMapLocation.getAddress();

        mLocationAddressModel = new AddressModel();
        mLocationAddressModel.setmLongitude(longitude);
        mLocationAddressModel.setmLatitude(latitude);
        mLocationAddressModel.setAdCode(aMapLocation.getAdCode());
        mLocationAddressModel.setCityCode(aMapLocation.getCityCode());
        // An empty POI name falls back to the title "当前位置". The full address is shown and stored
        // as received, even if it is empty.
        if(TextUtils.isEmpty(poiName)){
            poiName = "当前位置";
        }
        mLocationAddressModel.setTitle(poiName);
        mLocationAddressModel.setmAddressDetail(addressDetail);
        tv_address_detail.setText(addressDetail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * This subscriber runs on the main thread because it changes the adapter and views. It records
     * the new address in history, where it lands at index 0. It then highlights that row and
     * selects the address, which finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddAddressEvent(Event.AddAddressEvent event){
        if(event.addressModel!=null){
            //统一处理为历史地址添加额外操作
            addChildRecentVisitCityItem(event.addressModel);
            //初始化选择地址
            mAddressListAdapter.setSelect(0);
            //统一处理选择地址后消息通知
            completeAddressSelect(event.addressModel);
        }
    }

    @Override
    protected void onDestroy() {
        // Location is stopped before super.onDestroy, and the EventBus registration from initView
        // is removed afterwards.
        deactivate();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("选择地址");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(ResourceUtil.getColor(R.color.colorAccent));
        // "新增" opens the add-address screen with request code 1000. onActivityResult here only
        // defers to super, and added addresses are handled by the AddAddressEvent subscriber.
        titlebar.addAction(new TitleBar.TextAction("新增") {
            @Override
            public void performAction(View view) {
                UIHelper.showAddressAddActivity(AddressSelectActivity.this, 1000);
            }
        });
    }



    /**
     * 初始化最近访问的城市
     */
    private void initChildRecentVisitCity() {
        //从文件中读取历史记录
        String httpCallbackJsonStr = PreferenceHelper.readString(this, "sp_add_address_file_common", "sp_history_address_list");

        // A missing or empty stored string, or JSON that parses to null or to an empty list,
        // leaves the adapter empty and the list hidden.
        if(!TextUtils.isEmpty(httpCallbackJsonStr)){
            //读取到的历史记录，由于存储时是使用json字符串存储的,所以读取也要转换
            List<AddressModel> addressBeans = (List<AddressModel>) JsonUtil.jsonToList(httpCallbackJsonStr, new TypeToken<List<AddressModel>>(){}.getType());
            if(addressBeans!=null&&addressBeans.size()>0){

                // The adapter is refilled from storage. If the launching intent carries an
                // "address_model", the row with the same detail is highlighted; with no match,
                // index 0 is highlighted.
                mLvAddressHistory.setVisibility(View.VISIBLE);
                mAddressListAdapter.clearAddressHistory();
                mAddressListAdapter.addAddressHistoryBeans(addressBeans);
                Intent intent = getIntent();
                if(intent!=null){
                    AddressModel addressModel = (AddressModel) intent.getSerializableExtra("address_model");
                    if(addressModel!=null) {
                        mAddressListAdapter.setSelect(addressModel);
                    }
                }
            }else{
                mAddressListAdapter.clearAddressHistory();
                mLvAddressHistory.setVisibility(View.GONE);
            }
        }else{

            mAddressListAdapter.clearAddressHistory();
            mLvAddressHistory.setVisibility(View.GONE);
        }

    }

    /**
     * 添加一个地址历史
     * @param addressModel
     */
    private void addChildRecentVisitCityItem(AddressModel addressModel) {

        List<AddressModel> addressBeans;

        if(addressModel!=null) {
            //先从文件中把最近访问的城市读取出来
            String httpCallbackJsonStr = PreferenceHelper.readString(AddressSelectActivity.this, "sp_add_address_file_common", "sp_history_address_list");
            //第一次访问的时候就没有最近访问内容
            if(!TextUtils.isEmpty(httpCallbackJsonStr)){
                addressBeans = (List<AddressModel>) JsonUtil.jsonToList(httpCallbackJsonStr, new TypeToken<List<AddressModel>>(){}.getType());
                if(addressBeans!=null&&addressBeans.size()>0){
                    //已存在的相同地址先移除
                    for (int i = 0; i < addressBeans.size(); i++) {
                        AddressModel bean = addressBeans.get(i);
                        String addressDetail = bean.getmAddressDetail();
                        if(addressDetail!=null&&addressDetail.equals(addressModel.getmAddressDetail())){
                            addressBeans.remove(i);
                        }
                    }
                    // Putting the chosen address at index 0 keeps the history in most-recent-first
                    // order.
                    addressBeans.add(0,addressModel);//直接加到集合头
                }
            }else{
                //不存在历史记录,直接存储
                addressBeans = new ArrayList<>();
                addressBeans.add(0,addressModel);//直接加到集合头
            }
            if(addressBeans!=null){
                // Re-shows the list if it was hidden by an earlier clear or by empty storage.
                if(mLvAddressHistory.getVisibility() == View.GONE){
                    mLvAddressHistory.setVisibility(View.VISIBLE);
                }
                mAddressListAdapter.clearAddressHistory();
                // The adapter is rebuilt from the full list rather than patched, so its order
                // matches what gets written back.
                mAddressListAdapter.addAddressHistoryBeans(addressBeans);
                //存储最近访问的地址到文件
                PreferenceHelper.write(AddressSelectActivity.this, "sp_add_address_file_common", "sp_history_address_list", JsonUtil.objectToJson(addressBeans));
            }
        }
    }

    /**
     * 地址列表adapter
     */
    private static class AddressListAdapter extends BaseAdapter {

        /**
         * History in display order; an index here is a ListView position minus the header.
         */
        private List<AddressModel> results = new ArrayList<>();
        /**
         * Each setSelect clears this array first, so at most one index is marked true at a time.
         */
        private SparseBooleanArray selectedItem;

        public AddressListAdapter(){
            selectedItem = new SparseBooleanArray();
        }

        /**
         * 根据地址高亮选择哪一项
         * @param selectString
         *      选中的字符串
         */
        public void setSelect(String selectString){
            // Falls back to index 0 when no entry's detail equals selectString. The comparison
            // calls equals on each stored entry's detail.
            int selectItem = 0;
            for(int i = 0; i < results.size(); i++){
                if(results.get(i).getmAddressDetail().equals(selectString)){
                    selectItem = i;
                    break;
                }
            }
            selectedItem.clear();
            selectedItem.put(selectItem,true);
            notifyDataSetChanged();
        }

        /**
         * 根据position高亮选择哪一项
         * @param position
         *      选中的position
         */
        public void setSelect(int position) {
            selectedItem.clear();
            selectedItem.put(position,true);
            notifyDataSetChanged();
        }
        /**
         * 根据地址高亮选择哪一项
         * @param addressModel
         *      选中的AddressModel对象
         */
        public void setSelect(AddressModel addressModel) {
            int selectItem = 0;
            for(int i = 0; i < results.size(); i++){
                String addString = results.get(i).getmAddressDetail();
                String seleString = addressModel.getmAddressDetail();
                // Empty details on either side never count as a match. If nothing matches, index 0
                // is highlighted.
                if(!TextUtils.isEmpty(addString)&&!TextUtils.isEmpty(seleString)&&addString.equals(seleString)){
                    selectItem = i;
                    break;
                }
            }
            selectedItem.clear();
            selectedItem.put(selectItem,true);
            notifyDataSetChanged();
        }

        /**
         * 删除所有城历的地址
         */
        public void clearAddressHistory() {
            // Only the list contents are removed; the selection array is left as it is.
            if (results != null) {
                results.clear();
            }
            notifyDataSetChanged();
        }
        /**
         * 增加所有的历史地址
         */
        public void addAddressHistoryBeans( List<AddressModel> addressBeans) {
            if(results!=null){
                results.addAll(addressBeans);
            }
            notifyDataSetChanged();
        }
        /**
         * 添加一个历史地址
         */
        public void addAddressHistoryBean( AddressModel addressBean) {
            if(results!=null){
                // Unlike addAddressHistoryBeans, which appends at the end, this inserts at the
                // front.
                results.add(0, addressBean);//将添加的地址放到第一个位置
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return results != null ? results.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return results != null ? results.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The ID is simply the position, so it changes whenever the list is rebuilt or
            // reordered.
            return results != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its ViewHolder stored in the tag only when there is no
            // view to recycle; recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_address_select, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AddressModel addressModel = results.get(position);
            if(addressModel!=null){
                String addressDetail = addressModel.getmAddressDetail();
                ResourceUtil.setTextViewText(holder.tv_address_detail,addressDetail);
                String adressTitle = addressModel.getTitle();
                ResourceUtil.setTextViewText(holder.tv_address,adressTitle);
            }

            // The right-hand icon shows whether this position is marked in selectedItem; unmarked
            // positions default to false and get the normal icon.
            ResourceUtil.setTextViewDrawableRight(holder.tv_address_checked,
                    selectedItem.get(position,false)?R.drawable.ic_address_selected:R.drawable.ic_address_selected_normal);
            holder.tv_address_checked.setVisibility(View.VISIBLE);
            return convertView;
        }

        /**
         * Caches the three row TextViews so findViewById runs once per inflated row instead of
         * once per bind.
         */
        private static class ViewHolder {
            TextView tv_address;
            TextView tv_address_detail;
            TextView tv_address_checked;

            public ViewHolder(View view) {
                tv_address = (TextView) view.findViewById(R.id.tv_address);
                tv_address_detail = (TextView) view.findViewById(R.id.tv_address_detail);
                tv_address_checked = (TextView) view.findViewById(R.id.tv_address_checked);
            }
        }

    }
}
