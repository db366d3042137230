/*
 * Shows a paged, filterable list of service listings from the info-list endpoint, with four
 * dropdown filters (category, district, sort order and a multi-group filter) above a
 * pull-to-refresh list. initView builds the views and adapters. initData then reads the launch
 * extras, preselects a category and starts two requests: getInfoListArea fills the district and
 * filter dropdowns, and getSearchInfoList fills the list. Both requests build their parameters in
 * infoListParams from shared fields (mTypeId, order_by, district_id, mFiltrate, mKeyWord,
 * mCurrentPage), so each dropdown handler updates those fields, sets isRefresh and reloads. The
 * title bar action opens a publish screen chosen by the current category id, and an event-bus
 * event closes the screen.
 */
package com.cydelix.ztb.ui.activity.index.service;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.adapter.FilterAdapter;
import com.cydelix.ztb.ui.adapter.FilterListAdapter;
import com.cydelix.ztb.ui.adapter.InfoListAdapter;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.FilterItemModel;
import com.cydelix.ztb.ui.model.FilterModel;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.ui.model.InfoListTypeModel;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData uses the views and adapters assigned in initView, so initView must run before it.
 */
public class ServiceInfoListActivity extends BaseActivity {

    private TitleBar titlebar;
    private CustomClearEdittext ccet_info_list_search;
    private TextView tvCategory,tvArea,tvRule,tvFilter;
    private ListView lvFilterListCategory,lvFilterListArea,lvFilterListRule,lvFilterList;
    private FilterListAdapter categoryFilterListAdapter,areaFilterListAdapter,ruleFilterListAdapter;
    private LinearLayout llFilterBackground;
    /**
     * Category choices built by initFilterList: position 0 has an empty id and positions 1 to 9
     * carry ids "8" to "16", so type id n sits at position n - 7.
     */
    private ArrayList<FilterItemModel> mCategoryModeList = new ArrayList<>();
    /**
     * District choices; replaced by the parsed server list each time getInfoListArea succeeds with
     * a non-empty district array.
     */
    private ArrayList<FilterItemModel> mAreaModeList = new ArrayList<>();
    /**
     * Sort choices with ids "1" to "5"; position 0, with id "1", matches the default order_by.
     */
    private ArrayList<FilterItemModel> mRuleModeList = new ArrayList<>();
    private DMRecyclerView mDMRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One-based page number sent as the "page" parameter; a refresh resets it to 1, load-more
     * increments it, and an offline or failed load-more steps it back.
     */
    protected int mCurrentPage = 1;
    /**
     * Set before any request that should replace the list rather than append to it;
     * getSearchInfoList reads it to reset the page and to clear the adapter.
     */
    private boolean isRefresh = false;
    private List<DisplayableItem> mModules;
    private InfoListAdapter mInfoListAdapter;
    private String mType;
    /**
     * Current category id as a string: type+"" from the launch extra, later the id of whichever
     * category row the user picks. It is sent as type_id and read by the publish action.
     */
    private String mTypeId;
    /**
     * Sort id sent as order_by; starts at "1", the first sort row.
     */
    private String order_by = "1";
    private String mKeyWord;
    private FilterAdapter mFilterAdapter;
    /**
     * District id sent as district_id; cleared when the category changes, then set by a district
     * pick or by the first district of a fresh area response.
     */
    private String district_id;
    /**
     * Comma-joined type ids from the multi-group filter, e.g. "5,7"; an empty value means no
     * filter.
     */
    private String mFiltrate;
    private int mCurrentType;
    /**
     * Read from the launch extra; when true, finish plays the bottom slide transition.
     */
    private boolean isAnim = false;

    @Override
    public int initResource() {
        return R.layout.activity_info_list;
    }

    @Override
    public void initView() {
        initTitleBar();
        ccet_info_list_search = (CustomClearEdittext) findViewById(R.id.ccet_info_list_search);
        // The search field stays hidden, though initData still writes any keyword into it.
        ccet_info_list_search.setVisibility(View.GONE);

        LinearLayout llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        // Every LinearLayout child of the filter bar sends its clicks to onClick, which tells the
        // four headers apart by view id; children of other types get no listener.
        for (int i = 0; i <llFilter.getChildCount(); i++) {
            View view = llFilter.getChildAt(i);
            if (view instanceof LinearLayout) {
                view.setOnClickListener(this);
            }
        }

        tvCategory = (TextView) findViewById(R.id.tv_info_list_category);
        tvArea = (TextView) findViewById(R.id.tv_info_list_area);
        tvRule = (TextView) findViewById(R.id.tv_info_list_rule);
        tvFilter = (TextView) findViewById(R.id.tv_info_list_filter);
        lvFilterListCategory = (ListView) findViewById(R.id.lv_filter_list_category);
        lvFilterListArea = (ListView) findViewById(R.id.lv_filter_list_area);
        lvFilterListRule = (ListView) findViewById(R.id.lv_filter_list_rule);
        lvFilterList = (ListView) findViewById(R.id.lv_filter_list);
        // All dropdowns and the dim background start hidden; onClick and setFilterLvAllGone toggle
        // them later.
        lvFilterListCategory.setVisibility(View.GONE);
        lvFilterListArea.setVisibility(View.GONE);
        lvFilterListRule.setVisibility(View.GONE);
        lvFilterList.setVisibility(View.GONE);
        llFilterBackground = (LinearLayout) findViewById(R.id.ll_filter_background);
        llFilterBackground.setOnClickListener(this);
        llFilterBackground.setVisibility(View.GONE);


        // The category and sort lists must be filled before the adapters receive them and before
        // the get(0) calls below, which would throw on an empty list.
        initFilterList();
        categoryFilterListAdapter = new FilterListAdapter(this);
        ruleFilterListAdapter = new FilterListAdapter(this);
        lvFilterListCategory.setAdapter(categoryFilterListAdapter);
        lvFilterListRule.setAdapter(ruleFilterListAdapter);
        categoryFilterListAdapter.addFilterItemModels(mCategoryModeList);
        ruleFilterListAdapter.addFilterItemModels(mRuleModeList);
        // Start with the first row of each list selected; initData may move the category selection
        // to match the launch type.
        categoryFilterListAdapter.setSelect(mCategoryModeList.get(0));
        ruleFilterListAdapter.setSelect(mRuleModeList.get(0));



        // The area adapter starts empty; getInfoListArea fills it once the server returns
        // districts.
        areaFilterListAdapter = new FilterListAdapter(this);
        lvFilterListArea.setAdapter(areaFilterListAdapter);

        mFilterAdapter = new FilterAdapter(this);
        lvFilterList.setAdapter(mFilterAdapter);
        // The reset and confirm buttons sit in the footer of the filter list, so they show only
        // while that list is visible. Both send their clicks to onClick.
        View filerBottom = LayoutInflater.from(this).inflate(R.layout.item_filter_bottom,lvFilterList,false);
        lvFilterList.addFooterView(filerBottom);
        TextView reset = (TextView) filerBottom.findViewById(R.id.tv_filter_bottom_reset);
        TextView sure = (TextView) filerBottom.findViewById(R.id.tv_filter_bottom_sure);
        reset.setOnClickListener(this);
        sure.setOnClickListener(this);


        mDMRecyclerView = (DMRecyclerView) findViewById(R.id.drv_info_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDMRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDMRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        mInfoListAdapter = new InfoListAdapter(this);
        mDMRecyclerView.setAdapter(mInfoListAdapter);


        // Registered here and unregistered in onDestroy, so the draft-saved event handler runs
        // while this screen exists.
        EventBus.getDefault().register(this);

    }



    @Override
    public void initData() {
        Intent intent = getIntent();
        // Everything below, including the dropdown listeners and the first requests, runs only
        // when an intent is present.
        if (intent != null){
            // Missing extras fall back to type 0, no animation and no keyword.
            int type = intent.getIntExtra("info_list_type",0);
            isAnim = intent.getBooleanExtra("info_list_is_anim",false);
            mKeyWord = intent.getStringExtra("info_list_keyword");
            if (!TextUtils.isEmpty(mKeyWord)){
                ccet_info_list_search.setText(mKeyWord);
                ccet_info_list_search.setSelection(mKeyWord.length());
            }
            // The raw type becomes the type_id string, e.g. 9 gives "9".
            mTypeId = type+"";
            // Each known type sets the title and header text and selects the matching category
            // row. The row is type minus 7, e.g. type 12 selects position 5, whose id is "12". Any
            // other type selects row 0.
            switch (type){
                case 8:
                    titlebar.setTitle("二手车辆");
                    tvCategory.setText("二手车辆");
                    categoryFilterListAdapter.setSelect(1);
                    break;
                case 9:
                    titlebar.setTitle("二手机械");
                    tvCategory.setText("二手机械");
                    categoryFilterListAdapter.setSelect(2);
                    break;
                case 10:
                    titlebar.setTitle("二手船舶");
                    tvCategory.setText("二手船舶");
                    categoryFilterListAdapter.setSelect(3);
                    break;
                case 11:
                    titlebar.setTitle("快餐");
                    tvCategory.setText("快餐");
                    categoryFilterListAdapter.setSelect(4);
                    break;
                case 12:
                    titlebar.setTitle("保洁");
                    tvCategory.setText("保洁");
                    categoryFilterListAdapter.setSelect(5);
                    break;
                case 13:
                    titlebar.setTitle("法律咨询");
                    tvCategory.setText("法律咨询");
                    categoryFilterListAdapter.setSelect(6);
                    break;
                case 14:
                    titlebar.setTitle("保险");
                    tvCategory.setText("保险");
                    categoryFilterListAdapter.setSelect(7);
                    break;
                case 15:
                    titlebar.setTitle("维修");
                    tvCategory.setText("维修");
                    categoryFilterListAdapter.setSelect(8);
                    break;
                case 16:
                    titlebar.setTitle("循环利用产品");
                    tvCategory.setText("循环利用产品");
                    categoryFilterListAdapter.setSelect(9);
                    break;
                default:
                    titlebar.setTitle("全部");
                    tvCategory.setText("全部");
                    categoryFilterListAdapter.setSelect(0);
                    break;
            }

            // Picking a category resets the dependent filters: sort returns to the first row, and
            // the multi-group filter and district are cleared. The area and filter options and the
            // list are then reloaded for the new type id.
            lvFilterListCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    FilterItemModel filterItemModel = mCategoryModeList.get(position);
                    String name = filterItemModel.getName();
                    tvCategory.setText(name);
                    titlebar.setTitle(name);
                    categoryFilterListAdapter.setSelect(filterItemModel);
                    mTypeId = filterItemModel.getId();

                    FilterItemModel ruleFilterItemModel = mRuleModeList.get(0);

                    order_by = ruleFilterItemModel.getId();
                    String ruleName = ruleFilterItemModel.getName();
                    tvRule.setText(ruleName);
                    ruleFilterListAdapter.setSelect(0);
                    mFiltrate = "";
                    district_id = "";
                    isRefresh = true;
                    // Both requests build their parameters at once with district_id empty. When
                    // the area reply arrives, it sets district_id to its first district for later
                    // requests.
                    getInfoListArea();
                    getSearchInfoList();
                    setFilterLvAllGone();
                }
            });
            // A district pick changes only district_id and reloads the list from page 1.
            lvFilterListArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    FilterItemModel filterItemModel = mAreaModeList.get(position);
                    String name = filterItemModel.getName();
                    tvArea.setText(name);
                    areaFilterListAdapter.setSelect(filterItemModel);

                    district_id = filterItemModel.getId();
                    isRefresh = true;
                    getSearchInfoList();
                    setFilterLvAllGone();
                }
            });
            // A sort pick changes only order_by and reloads the list from page 1.
            lvFilterListRule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    FilterItemModel filterItemModel = mRuleModeList.get(position);
                    String name = filterItemModel.getName();
                    tvRule.setText(name);
                    ruleFilterListAdapter.setSelect(filterItemModel);
                    order_by = filterItemModel.getId();
                    isRefresh = true;
                    getSearchInfoList();
                    setFilterLvAllGone();
                }
            });

            // Pull-to-refresh reloads page 1 with the current filters.
            mDMRecyclerView.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    isRefresh = true;
                    getSearchInfoList();
                }
            });
            // Load-more asks for the next page; getSearchInfoList undoes the increment if the
            // request cannot be sent or fails.
            mDMRecyclerView.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    mCurrentPage++;
                    getSearchInfoList();
                }
            });
            // First loads: the area call fills the district and filter dropdowns, and the search
            // call fills the list.
            getInfoListArea();
            getSearchInfoList();
        }
    }

    /**
     * Loads one page of listings into the adapter. It replaces the list when isRefresh is set and
     * appends otherwise.
     */
    private void getSearchInfoList() {
        // When offline, stop the refresh spinner, show empty view type 2 and roll back a load-more
        // increment, e.g. page 3 after loadMore returns to 2; a refresh keeps its page. isRefresh
        // is cleared so the next load-more does not jump back to page 1.
        if (!isNetworkConnected()){
            mDMRecyclerView.refreshComplete();
            mDMRecyclerView.setEmptyViewType(2);
            if (!isRefresh && mCurrentPage != 1) {
                mCurrentPage --;
            }
            isRefresh = false;
            return;
        }
        // A refresh always starts from page 1, whatever page load-more had reached.
        if (isRefresh) {
            mCurrentPage = 1;
        }

        AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();

        // Without a current address no request is sent, and the page counter and isRefresh keep
        // their values.
        if (addressModel == null){
            Toaster.toast("地址出错");
            return;
        }
        mDMRecyclerView.setEmptyViewType(0);
        Map<String, String> requestParams = infoListParams(addressModel);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_LIST, requestParams, new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                hideWaitDialog();
                mDMRecyclerView.setEmptyViewType(1);

                mModules = new ArrayList<>();
                JSONObject jsonObject = (JSONObject) o;
                // Only "list" is used from this reply; the district and filter data in the same
                // reply are handled by getInfoListArea.
                Object jsonArray = JSONUtils.get(jsonObject, "list");
                JSONUtils.get(jsonObject, "district");

                Gson gson = new Gson();
                // The list array is mapped to InfoListModel items, which the adapter shows as
                // DisplayableItem entries.
                List<DisplayableItem> infoListModelList = gson.fromJson(jsonArray.toString(), new TypeToken<List<InfoListModel>>() {
                }.getType());

                mModules.addAll(infoListModelList);



                // A short page after the first means no more data, so load-more is switched off,
                // e.g. 7 items on page 3 when PAGE_SIZE is 10. A short first page leaves load-more
                // on.
                if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                    mDMRecyclerView.forbidLoadMore();
                }

                // 刷新时先移除数据
                if (isRefresh && mInfoListAdapter.getItemCount()>0){
                    mInfoListAdapter.removeAll();
                }

                // Items are added only when the page had some, and isRefresh is cleared only in
                // that branch.
                if (mModules != null && mModules.size() > 0) {
                    mInfoListAdapter.addAll(mModules);
                    isRefresh = false;
                }
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                mDMRecyclerView.refreshComplete();
                // On failure a load-more increment is rolled back, while a refresh keeps page 1.
                if (!isRefresh && mCurrentPage != 1) {
                    mCurrentPage --;
                }
                Toaster.toast(msg);
            }
        });
    }

    /**
     * Posts to the same endpoint as getSearchInfoList with the same parameters. It uses only the
     * district and filtrate parts of the reply to rebuild the district and multi-group filter
     * dropdowns.
     */
    private void getInfoListArea() {
        AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();

        if (addressModel == null){
            Toaster.toast("地址出错");
            return;
        }
        Map<String, String> requestParams = infoListParams(addressModel);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_LIST, requestParams, new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                JSONObject jsonObject = (JSONObject) o;
                Object district = JSONUtils.get(jsonObject, "district");

                Gson gson = new Gson();
                List<FilterItemModel> districtList = gson.fromJson(district.toString(), new TypeToken<List<FilterItemModel>>() {
                }.getType());
                // An empty or missing district array leaves the previous districts, selection and
                // district_id unchanged.
                if (districtList != null && districtList.size() > 0){
                    mAreaModeList.clear();
                    // mAreaModeList now refers to the parsed list, so later district clicks read
                    // their rows from it.
                    mAreaModeList = (ArrayList<FilterItemModel>) districtList;
                    areaFilterListAdapter.clearFilterItemModels();
                    areaFilterListAdapter.addFilterItemModels(districtList);
                    areaFilterListAdapter.setSelect(0);

                    FilterItemModel filterItemModel = districtList.get(0);

                    // The area is reset to the first district on each load.
                    district_id = filterItemModel.getId();
                    String name = filterItemModel.getName();
                    tvArea.setText(name);
                }


                //筛选
                Object filtrate = JSONUtils.get(jsonObject, "filtrate");
                // A JSON object under filtrate is parsed into InfoListTypeModel and turned into
                // filter groups for the current mTypeId. An array, or an object that yields no
                // groups, empties the filter adapter and hides its list.
                if (!(filtrate instanceof JSONArray)) {
                    InfoListTypeModel infoListTypeModel = gson.fromJson(filtrate.toString(), InfoListTypeModel.class);
                    List<FilterModel> filterModelList = CommonUtil.getfilterModelList(mTypeId, infoListTypeModel);
                    if (filterModelList.size() > 0){
                        mFilterAdapter.clear();
                        mFilterAdapter.addFilterModelList(filterModelList);
                        tvFilter.setText("筛选");
                    }else {
                        mFilterAdapter.clear();
                        lvFilterList.setVisibility(View.GONE);
                    }
                }else {
                    mFilterAdapter.clear();
                    lvFilterList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(String msg) {
                Toaster.toast(msg);
            }
        });
    }


    /**
     * Builds the form fields shared by both requests from the address and the current filter
     * fields. Null or empty city, keyword, district and filter values are sent as empty strings.
     */
    private Map<String, String> infoListParams(AddressModel addressModel) {
        Map<String, String> params = new HashMap<>();
        String city_id = addressModel.getCityCode();
        if (TextUtils.isEmpty(city_id)){
            city_id = "";
        }
        params.put("city_id", city_id);
        params.put("lng", addressModel.getmLongitude());
        params.put("lat", addressModel.getmLatitude());
        params.put("keyword", !TextUtils.isEmpty(mKeyWord) ?mKeyWord:"");
        // The listing type is fixed to "serve" for this screen.
        params.put("type", "serve");
        params.put("type_id",TextUtils.isEmpty(mTypeId+"")?"":mTypeId+"");
        params.put("order_by", order_by);
        // The page is sent as text, e.g. mCurrentPage 2 gives "2".
        params.put("page", mCurrentPage+"");
        params.put("district_id",TextUtils.isEmpty(district_id) ?"":district_id);
        params.put("filtrate",TextUtils.isEmpty(mFiltrate) ?"":mFiltrate);
        return params;
    }


    /**
     * Handles the dim background, the four filter headers, and the reset and confirm buttons in
     * the filter footer. Opening a header's dropdown first closes every dropdown through
     * setFilterLvAllGone. It then gives that header the accent colour and down arrow and shows the
     * dim background. Closing it restores the normal colour and arrow.
     */
    @Override
    public void onClick(View v) {
        int color = 0;
        switch (v.getId()){
            // Tapping the dim area closes whichever dropdown is open.
            case R.id.ll_filter_background:
                llFilterBackground.setVisibility(View.GONE);
                setFilterLvAllGone();
                break;
            case R.id.ll_info_list_category:

                if (lvFilterListCategory.getVisibility() == View.GONE){
                    setFilterLvAllGone();
                    categoryFilterListAdapter.getSelectedFilterItemModel();
                    // Reapplies the adapter's current selection before the list is shown.
                    categoryFilterListAdapter.setSelect(categoryFilterListAdapter.getSelectedFilterItemModel());

                    color = getResources().getColor(R.color.colorAccent);
                    ResourceUtil.setTextViewDrawableRight(tvCategory,R.drawable.ic_list_pull_down);
                    tvCategory.setTextColor(color);
                    lvFilterListCategory.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                }else {
                    color = getResources().getColor(R.color.text_color_normal);
                    ResourceUtil.setTextViewDrawableRight(tvCategory,R.drawable.ic_list_pull_normal);
                    lvFilterListCategory.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvCategory.setTextColor(color);
                }
                break;
            case R.id.ll_info_list_area:

                if (lvFilterListArea.getVisibility() == View.GONE){
                    setFilterLvAllGone();
                    areaFilterListAdapter.setSelect(areaFilterListAdapter.getSelectedFilterItemModel());

                    color = getResources().getColor(R.color.colorAccent);
                    ResourceUtil.setTextViewDrawableRight(tvArea,R.drawable.ic_list_pull_down);
                    tvArea.setTextColor(color);
                    lvFilterListArea.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                }else {
                    color = getResources().getColor(R.color.text_color_normal);
                    ResourceUtil.setTextViewDrawableRight(tvArea,R.drawable.ic_list_pull_normal);
                    lvFilterListArea.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvArea.setTextColor(color);
                }
                break;
            case R.id.ll_info_list_rule:

                if (lvFilterListRule.getVisibility() == View.GONE){
                    setFilterLvAllGone();
                    ruleFilterListAdapter.setSelect(ruleFilterListAdapter.getSelectedFilterItemModel());

                    color = getResources().getColor(R.color.colorAccent);
                    ResourceUtil.setTextViewDrawableRight(tvRule,R.drawable.ic_list_pull_down);
                    tvRule.setTextColor(color);
                    lvFilterListRule.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                }else {
                    color = getResources().getColor(R.color.text_color_normal);
                    ResourceUtil.setTextViewDrawableRight(tvRule,R.drawable.ic_list_pull_normal);
                    lvFilterListRule.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvRule.setTextColor(color);
                }
                break;
            case R.id.ll_info_list_filter:

                if (lvFilterList.getVisibility() == View.GONE){
                    setFilterLvAllGone();

                    color = getResources().getColor(R.color.colorAccent);
                    ResourceUtil.setTextViewDrawableRight(tvFilter,R.drawable.ic_list_pull_down);
                    tvFilter.setTextColor(color);
                    // The filter list appears only when the last area reply produced groups, but
                    // the dim background appears either way.
                    if (mFilterAdapter.getCount() > 0){
                        lvFilterList.setVisibility(View.VISIBLE);
                    }
                    llFilterBackground.setVisibility(View.VISIBLE);
                }else {
                    color = getResources().getColor(R.color.text_color_normal);
                    ResourceUtil.setTextViewDrawableRight(tvFilter,R.drawable.ic_list_pull_normal);
                    lvFilterList.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvFilter.setTextColor(color);
                }
                break;
            case R.id.tv_filter_bottom_reset:

                // Reset only clears the checked boxes; mFiltrate and the list stay as they are
                // until confirm is tapped.
                mFilterAdapter.clearSelected();
                break;
            case R.id.tv_filter_bottom_sure:

                // take the first selected type id of each filter group and join them with commas
                List<FilterModel> filterModels = mFilterAdapter.getFilterModelList();
                List<SparseBooleanArray> sparseBooleanArrays = mFilterAdapter.getSparseBooleanArrays();
                List<String> idList = new ArrayList<>();
                // Each filter group has its own SparseBooleanArray of checked positions, indexed
                // like filterModels. Only the first checked entry in a group is kept, so checks at
                // positions 1 and 3 in one group add only position 1's id.
                for (int i = 0; i < sparseBooleanArrays.size(); i++) {
                    SparseBooleanArray sparseBooleanArray = sparseBooleanArrays.get(i);
                    for (int j = 0; j < filterModels.get(i).getTypeModelList().size(); j++) {
                        boolean b = sparseBooleanArray.get(j,false);
                        if (b){
                            FilterModel filterModel = filterModels.get(i);
                            List<InfoListTypeModel.TypeModel> typeModels = filterModel.getTypeModelList();
                            String id = typeModels.get(j).getId();
                            idList.add(id);
                            break;
                        }
                    }
                }
                // Ids are joined with commas and no trailing separator, e.g. ["5","7"] gives
                // "5,7". With nothing checked, mFiltrate becomes an empty string, which means no
                // filter.
                if (idList.size() > 0){
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < idList.size(); i++) {
                        if (i != idList.size()-1){
                            builder.append(idList.get(i)).append(",");
                        }else {
                            builder.append(idList.get(i));
                        }
                    }
                    mFiltrate = builder.toString();
                }else {
                    mFiltrate = "";
                }

                // Confirm closes the dropdowns and reloads from page 1 with the new filter.
                setFilterLvAllGone();
                isRefresh = true;
                getSearchInfoList();
                break;
        }
    }


    /**
     * Hides the dim background and all four dropdowns and returns every header to the normal
     * colour and arrow. It is called before any dropdown opens and after every pick or confirm.
     */
    private void setFilterLvAllGone(){
        llFilterBackground.setVisibility(View.GONE);
        lvFilterListCategory.setVisibility(View.GONE);
        lvFilterListArea.setVisibility(View.GONE);
        lvFilterListRule.setVisibility(View.GONE);
        lvFilterList.setVisibility(View.GONE);
        int color = getResources().getColor(R.color.text_color_normal);
        ResourceUtil.setTextViewDrawableRight(tvCategory,R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvArea,R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvRule,R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvFilter,R.drawable.ic_list_pull_normal);
        tvCategory.setTextColor(color);
        tvRule.setTextColor(color);
        tvArea.setTextColor(color);
        tvFilter.setTextColor(color);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Posting this event from another screen closes this one; EventBus delivers it on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent event) {
        finish();
    }


    /**
     * The transition is overridden after super.finish, so the exit uses the bottom slide pair when
     * isAnim is set; otherwise the default animation plays.
     */
    @Override
    public void finish() {
        super.finish();
        if (isAnim){
            this.overridePendingTransition(
                    R.anim.slide_in_from_bottom,
                    R.anim.slide_out_from_bottom
            );
        }

    }


    /**
     * Fills the fixed category list (position 0 with an empty id, then ids "8" to "16") and the
     * five sort options with ids "1" to "5". The lists are never cleared here, so a second call
     * would append duplicates.
     */
    private void initFilterList() {
        for (int i = 0; i < 10; i++) {
            String id = "";
            String name = "";
            switch (i){
                case 0:
                    id = "";
                    name = "全部信息";
                    break;
                case 1:
                    id = "8";
                    name = "二手车辆";
                    break;
                case 2:
                    id = "9";
                    name = "二手机械";
                    break;
                case 3:
                    id = "10";
                    name = "二手船舶";
                    break;
                case 4:
                    id = "11";
                    name = "快餐";
                    break;
                case 5:
                    id = "12";
                    name = "保洁";
                    break;
                case 6:
                    id = "13";
                    name = "法律咨询";
                    break;
                case 7:
                    id = "14";
                    name = "保险";
                    break;
                case 8:
                    id = "15";
                    name = "维修";
                    break;
                case 9:
                    id = "16";
                    name = "循环利用产品";
                    break;
            }
            FilterItemModel filterItemModel = new FilterItemModel(id,name);
            mCategoryModeList.add(filterItemModel);
        }



        for (int i = 0; i < 5; i++) {
            String id = "";
            String name = "";
            switch (i){
                case 0:
                    id = "1";
                    name = "最新发布";
                    break;
                case 1:
                    id = "2";
                    name = "距离从近到远";
                    break;
                case 2:
                    id = "3";
                    name = "距离从远到近";
                    break;
                case 3:
                    id = "4";
                    name = "价格从高到低";
                    break;
                case 4:
                    id = "5";
                    name = "价格从低到高";
                    break;
            }
            FilterItemModel filterItemModel = new FilterItemModel(id,name);
            mRuleModeList.add(filterItemModel);
        }
    }

    /**
     * Binds the title bar. Back goes through finish, so the optional exit animation applies. The
     * publish action picks its target screen from mTypeId at the moment it is tapped.
     */
    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(getResources().getColor(R.color.colorAccent));

        titlebar.addAction(new TitleBar.TextAction("我要发布") {
            @Override
            public void performAction(View view) {
                // Ids "8", "9", "10" and "16" open their own publish screens. Ids "11" to "15"
                // share one service screen that receives the numeric type and name. The empty id
                // of the first category opens the general publish screen, and any other value does
                // nothing.
                switch (mTypeId) {

                    case "8":// 二手车辆
                        UIHelper.showPublishUsedVehicleActivity(ServiceInfoListActivity.this, "");
                        break;
                    case "9":// 二手机械设备
                        UIHelper.showPublishUsedMachineryEquipmentActivity(ServiceInfoListActivity.this,"");
                        break;
                    case "10":// 二手船舶
                        UIHelper.showPublishUsedVesselActivity(ServiceInfoListActivity.this,"");
                        break;


                    case "11": // 快餐
                        UIHelper.showPublishServiceActivity(ServiceInfoListActivity.this, 11, "快餐", "");
                        break;
                    case "12": // 保洁
                        UIHelper.showPublishServiceActivity(ServiceInfoListActivity.this, 12, "保洁", "");
                        break;
                    case "13": // 法律咨询
                        UIHelper.showPublishServiceActivity(ServiceInfoListActivity.this, 13, "法律咨询", "");
                        break;
                    case "14": // 保险
                        UIHelper.showPublishServiceActivity(ServiceInfoListActivity.this, 14, "保险", "");
                        break;
                    case "15": // 维修
                        UIHelper.showPublishServiceActivity(ServiceInfoListActivity.this, 15, "维修", "");
                        break;
                    case "16":// 循环利用产品

                        UIHelper.showPublishRecycleActivity(ServiceInfoListActivity.this,"");
                        break;
                    case "":

                        UIHelper.showPublishActivity(ServiceInfoListActivity.this);
                        break;
                    default:
                    break;
                }
            }
        });
    }
}
