/*
 * Shows a paged list of listings from the info list API, narrowed by a keyword box and four
 * drop-down panels: category, area, sort rule, and a multi-group filter. initView builds the views
 * and adapters. initData then reads the launch intent to preselect a category, wires the listeners
 * and fires the first area and list requests. Each request builds its parameters from shared
 * fields (mTypeId, district_id, order_by, mFiltrate, mCurrentPage) through infoListParams, so a
 * listener changes a field, sets isRefresh and calls getSearchInfoList. The area request fills the
 * area and filter panels, and the 我要发布 action opens a publish screen chosen by mTypeId.
 */
package com.cydelix.ztb.ui.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

public class InfoListActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private TitleBar titlebar;

    /**
     * Search box; infoListParams reads its current text on every request, so typed but unsubmitted
     * text is sent with refreshes and page loads too.
     */
    private CustomClearEdittext ccet_info_list_search;

    /**
     * 弹出选项的父 View
     */
    private LinearLayout llFilterBackground;
    private TextView tvCategory;

    /**
     * Adapters for category, area and sort rule, in that order, backed by mCategoryModeList,
     * mAreaModeList and mRuleModeList.
     */
    private FilterListAdapter categoryFilterListAdapter;
    private FilterListAdapter areaFilterListAdapter;
    private FilterListAdapter ruleFilterListAdapter;

    /**
     * Holds the filter groups parsed from the area reply's "filtrate" object; its per-group check
     * states are turned into mFiltrate only when the footer's sure button is tapped.
     */
    private FilterAdapter mFilterAdapter;

    /**
     * List view with pull-to-refresh and load-more hooks; its empty view type is switched between
     * 0 while loading, 1 after a reply and 2 when offline.
     */
    private DMRecyclerView mDMRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;


    /**
     * 分类
     */
    private ListView lvFilterListCategory;

    /**
     * 筛选
     */
    private ListView lvFilterList;


    /**
     * 区域
     */
    private ListView lvFilterListArea;


    /**
     * 规则
     */
    private ListView lvFilterListRule;

    // 筛选项
    private TextView tvArea;
    private TextView tvRule;
    private TextView tvFilter;


    private InfoListAdapter mInfoListAdapter;
    /**
     * Rebuilt on every successful list reply, so it holds only the newest page, which is appended
     * to the adapter.
     */
    private List<DisplayableItem> mModules; // 资讯列表数据

    /**
     * 筛选item集合
     */
    private ArrayList<FilterItemModel> mCategoryModeList = new ArrayList<>();
    /**
     * Replaced wholesale by each non-empty area reply, so its indexes always match the rows of
     * areaFilterListAdapter.
     */
    private ArrayList<FilterItemModel> mAreaModeList = new ArrayList<>();
    /**
     * Fixed five sort rules; index 0 carries id "1", the same value order_by starts with.
     */
    private ArrayList<FilterItemModel> mRuleModeList = new ArrayList<>();

    /**
     * 当前上拉加载页数
     */
    protected int mCurrentPage = 1;

    private int mCurrentType;
    private String mType;
    /**
     * Set from the intent and on the search action, but requests read the editor text rather than
     * this field.
     */
    private String mKeyWord;
    /**
     * Comma-joined ids of the checked filter options; empty means no extra filter, and a category
     * change clears it.
     */
    private String mFiltrate;

    /**
     * Category id sent as type_id and switched on by the publish action; "" stands for 全部.
     */
    private String mTypeId;
    /**
     * Empty means every district. Each non-empty area reply overwrites it with the first
     * district's id.
     */
    private String district_id;
    /**
     * When true, the next getSearchInfoList starts again at page 1 and swaps out the old rows
     * instead of appending.
     */
    private boolean isRefresh = false;

    //默认最新发布
    private String order_by = "1";

    /**
     * Chosen by the launcher; when true, finish plays the bottom slide animation.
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
        ccet_info_list_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ccet_info_list_search.setMaxLines(1);
        ccet_info_list_search.setInputType(1);
        LinearLayout llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        // Only LinearLayout children of the filter bar get a click listener; onClick tells the
        // four headers apart by view id.
        for (int i = 0; i < llFilter.getChildCount(); i++) {
            View view = llFilter.getChildAt(i);
            if (view instanceof LinearLayout) {
                view.setOnClickListener(this);
            }
        }

        // 筛选 Title 显示文字控件
        tvCategory = (TextView) findViewById(R.id.tv_info_list_category);
        tvArea = (TextView) findViewById(R.id.tv_info_list_area);
        tvRule = (TextView) findViewById(R.id.tv_info_list_rule);
        tvFilter = (TextView) findViewById(R.id.tv_info_list_filter);

        // 筛选列表
        lvFilterListCategory = (ListView) findViewById(R.id.lv_filter_list_category);
        lvFilterListArea = (ListView) findViewById(R.id.lv_filter_list_area);
        lvFilterListRule = (ListView) findViewById(R.id.lv_filter_list_rule);
        lvFilterList = (ListView) findViewById(R.id.lv_filter_list);

        // 设置所有不显示
        lvFilterListCategory.setVisibility(View.GONE);
        lvFilterListArea.setVisibility(View.GONE);
        lvFilterListRule.setVisibility(View.GONE);
        lvFilterList.setVisibility(View.GONE);

        // 设置父页面
        llFilterBackground = (LinearLayout) findViewById(R.id.ll_filter_background);
        llFilterBackground.setOnClickListener(this);

        llFilterBackground.setVisibility(View.GONE);

        // Must run before the adapters are filled, because the get(0) calls below throw
        // IndexOutOfBoundsException on an empty list.
        initFilterList();

        categoryFilterListAdapter = new FilterListAdapter(this);
        ruleFilterListAdapter = new FilterListAdapter(this);
        lvFilterListCategory.setAdapter(categoryFilterListAdapter);
        lvFilterListRule.setAdapter(ruleFilterListAdapter);

        categoryFilterListAdapter.addFilterItemModels(mCategoryModeList);
        ruleFilterListAdapter.addFilterItemModels(mRuleModeList);

        // Index 0 is 全部 for category and 最新发布 (id "1") for rule, so the panels open on values that
        // match the starting mTypeId and order_by.
        categoryFilterListAdapter.setSelect(mCategoryModeList.get(0));
        ruleFilterListAdapter.setSelect(mRuleModeList.get(0));

        // 设置区域筛选适配器
        areaFilterListAdapter = new FilterListAdapter(this);
        lvFilterListArea.setAdapter(areaFilterListAdapter);

        // 设置筛选适配器
        mFilterAdapter = new FilterAdapter(this);
        lvFilterList.setAdapter(mFilterAdapter);
        // 设置筛选列表的 Footer
        View filerBottom = LayoutInflater.from(this).inflate(R.layout.item_filter_bottom, lvFilterList, false);
        // The footer's reset and sure buttons are handled in onClick by their ids.
        lvFilterList.addFooterView(filerBottom);
        TextView reset = (TextView) filerBottom.findViewById(R.id.tv_filter_bottom_reset);
        TextView sure = (TextView) filerBottom.findViewById(R.id.tv_filter_bottom_sure);
        reset.setOnClickListener(this);
        sure.setOnClickListener(this);

        // 初始化资讯列表
        mDMRecyclerView = (DMRecyclerView) findViewById(R.id.drv_info_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDMRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDMRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // 初始化页数为第一页
        mCurrentPage = 1;
        mInfoListAdapter = new InfoListAdapter(this);
        mDMRecyclerView.setAdapter(mInfoListAdapter);

        // Paired with the unregister in onDestroy; needed so MyPublsihSaveDraftEvent can reach
        // this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Listener wiring and the first requests all sit inside this check, so with a null intent
        // nothing is loaded.
        if (intent != null) {
            //type:1,2,3,4,5,6,7  渣土工程,消纳回填点,渣土利用,码头,车辆出租,船舶出租,机械出租
            int type = intent.getIntExtra("info_list_type", 0);
            isAnim = intent.getBooleanExtra("info_list_is_anim", false);
            mKeyWord = intent.getStringExtra("info_list_keyword");
            if (!TextUtils.isEmpty(mKeyWord)) {
                ccet_info_list_search.setText(mKeyWord);
                ccet_info_list_search.setSelection(mKeyWord.length());
            }
            // 记录每个typeId ，发布时根据typeId跳转到对应页面
            mTypeId = type + "";
            switch (type) {
                case 1:
                    // 渣土工程
                    titlebar.setTitle("渣土工程");
                    tvCategory.setText("渣土工程");
                    categoryFilterListAdapter.setSelect(1);
                    break;
                case 2:
                    // 消纳(回填)点
                    titlebar.setTitle("消纳(回填)点");
                    tvCategory.setText("消纳(回填)点");
                    categoryFilterListAdapter.setSelect(2);
                    break;
                case 3:
                    // 渣土利用
                    titlebar.setTitle("渣土利用");
                    tvCategory.setText("渣土利用");
                    categoryFilterListAdapter.setSelect(3);
                    break;
                case 4:
                    // 码头
                    titlebar.setTitle("码头");
                    tvCategory.setText("码头");
                    categoryFilterListAdapter.setSelect(4);
                    break;
                case 5:
                    // 车辆出租
                    titlebar.setTitle("车辆出租");
                    tvCategory.setText("车辆出租");
                    categoryFilterListAdapter.setSelect(5);
                    break;
                case 6:
                    // 船舶出租
                    titlebar.setTitle("船舶出租");
                    tvCategory.setText("船舶出租");
                    // Intent type 6 is ship rental, but initFilterList puts ship rental at index 7
                    // with id "7", so both the selected index and mTypeId are remapped; case 7
                    // does the reverse for machinery.
                    categoryFilterListAdapter.setSelect(7);
                    // 设置船舶类型 id
                    mTypeId = "7";
                    break;
                case 7:
                    // 机械出租
                    titlebar.setTitle("机械出租");
                    tvCategory.setText("机械出租");
                    categoryFilterListAdapter.setSelect(6);
                    // 设置机械出租类型 id
                    mTypeId = "6";
                    break;
                // There is no category entry for type 8, so the selection stays at index 0 from
                // initView and mTypeId stays "8".
                case 8:
                    // 行业服务
                    titlebar.setTitle("行业服务");
                    tvCategory.setText("行业服务");
                    break;
                // Any other value, 0 included, shows everything and clears the type id.
                default:
                    titlebar.setTitle("全部");
                    tvCategory.setText("全部");
                    // 设置默认选项
                    categoryFilterListAdapter.setSelect(0);
                    mTypeId = "";
                    break;
            }


            ccet_info_list_search.setOnEdtActionListener(new CustomClearEdittext.OnEdtActionListener() {
                @Override
                public boolean onChange(TextView v, int actionId, KeyEvent event) {
                    // A search resets to page 1 through isRefresh. Returning true below consumes
                    // every editor action, search or not.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //搜索请求
                        mKeyWord = ccet_info_list_search.getText();

                        InputMethodManager imm = (InputMethodManager) ccet_info_list_search.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        isRefresh = true;
                        getSearchInfoList();

                    }
                    return true;
                }
            });

            lvFilterListCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                /**
                 * 点击分类
                 */
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mCategoryModeList, which was added to the adapter in
                    // the same order.
                    FilterItemModel filterItemModel = mCategoryModeList.get(position);
                    String name = filterItemModel.getName();
                    tvCategory.setText(name);


                    titlebar.setTitle(name);
                    // 设置选中
                    categoryFilterListAdapter.setSelect(filterItemModel);

                    // 请求参数
                    mTypeId = filterItemModel.getId();

                    // A new category resets the sort to the first rule (id "1") and its header
                    // text.
                    FilterItemModel ruleFilterItemModel = mRuleModeList.get(0);
                    order_by = ruleFilterItemModel.getId();
                    String ruleName = ruleFilterItemModel.getName();
                    tvRule.setText(ruleName);
                    // 规则选取第一项
                    ruleFilterListAdapter.setSelect(0);


                    // Filter option ids belong to the old category; getInfoListArea reloads the
                    // filter groups for the new mTypeId.
                    mFiltrate = "";
                    // The area goes back to 全部 too, so the new list is not held to the old district.
                    district_id = "";

                    isRefresh = true;

                    // Both requests go out now; the area reply then sets the area title to the
                    // first district.
                    getInfoListArea();

                    getSearchInfoList();

                    setFilterLvAllGone();

                }
            });

            // 设置区域监听
            lvFilterListArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Indexes mAreaModeList, which getInfoListArea keeps in step with
                    // areaFilterListAdapter.
                    FilterItemModel filterItemModel = mAreaModeList.get(position);

                    //刷新选择的元素
                    String name = filterItemModel.getName();
                    tvArea.setText(name);
                    // 设置选中
                    areaFilterListAdapter.setSelect(filterItemModel);
                    // 请求的参数
                    district_id = filterItemModel.getId();

                    // Only the district changes; category, rule and filter stay as they were.
                    isRefresh = true;

                    getSearchInfoList();

                    setFilterLvAllGone();

                }
            });

            // 设置规则监听
            lvFilterListRule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FilterItemModel filterItemModel = mRuleModeList.get(position);
                    String name = filterItemModel.getName();
                    //刷新选择的元素
                    tvRule.setText(name);
                    // 设置选中
                    ruleFilterListAdapter.setSelect(filterItemModel);
                    // 请求参数
                    order_by = filterItemModel.getId();
                    isRefresh = true;

                    getSearchInfoList();

                    setFilterLvAllGone();
                }
            });

            mDMRecyclerView.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                    // Pull-to-refresh restarts from page 1 and replaces the rows once the reply
                    // arrives.
                    isRefresh = true;
                    getSearchInfoList();
                }
            });

            // 实现上拉加载效果
            mDMRecyclerView.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore() {
                    // The page is bumped before the request; failure or no network rolls it back
                    // in getSearchInfoList.
                    mCurrentPage++;
                    getSearchInfoList();
                }
            });

            // 请求区域数据
            getInfoListArea();
            // 请求资讯列表
            getSearchInfoList();

        }
    }

    /**
     * 搜索请求
     */
    private void getSearchInfoList() {
        // 有网才去请求
        if (isNetworkConnected()) {
            // 刷新为第一页
            if (isRefresh) {
                // Load-more keeps the page that loadMore already bumped; only a refresh forces
                // page 1.
                mCurrentPage = 1;
            }

            // 判断当前地址是否存在
            AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
            // Returns without touching mCurrentPage or isRefresh, so a bumped page stays bumped.
            if (addressModel == null) {
                Toaster.toast("地址出错");
                return;
            }

            // 设置空布局为加载中
            mDMRecyclerView.setEmptyViewType(0);


            //请求参数
            Map<String, String> params = infoListParams(addressModel);

            // 发送请求
            RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_LIST, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object o) throws JSONException {
                    // The list is parsed only from "list"; the area panel is filled separately by
                    // getInfoListArea.
                    hideWaitDialog();
                    mDMRecyclerView.setEmptyViewType(1);

                    mModules = new ArrayList<>();

                    JSONObject data = (JSONObject) o;
                    Object list = JSONUtils.get(data, "list");
                    JSONUtils.get(data, "district");
                    Gson gson = new Gson();
                    // Gson builds InfoListModel objects from the "list" array, and they are stored
                    // as DisplayableItem rows.
                    List<DisplayableItem> infoListModels = gson.fromJson(list.toString(), new TypeToken<List<InfoListModel>>() {
                    }.getType());
                    mModules.addAll(infoListModels);


                    // With a PAGE_SIZE of 20, for example, page 3 returning 7 rows stops further
                    // load-more. A short first page never stops it.
                    if (infoListModels.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                        mDMRecyclerView.forbidLoadMore();
                    }


                    // On refresh the old rows are removed only now, after the reply, so they stay
                    // visible while loading.
                    if (isRefresh && mInfoListAdapter.getItemCount() > 0) {
                        mInfoListAdapter.removeAll();
                    }

                    // isRefresh is cleared only when rows arrived; an empty reply leaves it set,
                    // and if it was a refresh the old rows are already gone.
                    if (mModules != null && mModules.size() > 0) {
                        mInfoListAdapter.addAll(mModules);
                        isRefresh = false;
                    }
                }

                @Override
                public void onFailed(String msg) {
                    hideWaitDialog();
                    mDMRecyclerView.setEmptyViewType(1);
                    // Page 3 failing, for example, goes back to 2, so the next load-more asks for
                    // 3 again. A failed refresh keeps page 1 and isRefresh set.
                    if (!isRefresh && mCurrentPage != 1) {
                        mCurrentPage--;
                    }
                    Toaster.toast(msg);
                }
            });
        } else {

            // No request is sent, so the pull-to-refresh indicator is ended here.
            mDMRecyclerView.refreshComplete();

            // 空布局显示无网络
            mDMRecyclerView.setEmptyViewType(2);

            //如果不是刷新数据就是加载数据
            if (!isRefresh) {
                // Same rollback as onFailed: a failed page load returns to the last page that
                // loaded.
                if (mCurrentPage != 1) {
                    mCurrentPage--;
                }
            }

            // 重置
            isRefresh = false;

        }
    }

    /**
     * Sends the same request and parameters as the list, page and keyword included, but uses only
     * the reply's "district" and "filtrate" parts to fill the area and filter panels. A failure
     * only shows a toast.
     */
    private void getInfoListArea() {
        // 判断当前地址是否存在
        AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
        if (addressModel == null) {
            Toaster.toast("地址出错");
            return;
        }

        //请求参数
        Map<String, String> params = infoListParams(addressModel);

        //发送请求
        RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_LIST, params, new ResponseDataListener() {
            @Override
            public void onSuccess(Object o) throws JSONException {
                JSONObject data = (JSONObject) o;

                Object district = JSONUtils.get(data, "district");


                Gson gson = new Gson();
                List<FilterItemModel> districts = gson.fromJson(district.toString(),
                        new TypeToken<List<FilterItemModel>>() {
                        }.getType());
                //将第一个元素设为初始化值
                if (districts != null && districts.size() > 0) {
                    // The old list is emptied and then replaced by the parsed one; the cast holds
                    // because Gson builds List types as ArrayList.
                    mAreaModeList.clear();
                    mAreaModeList = (ArrayList<FilterItemModel>) districts;
                    areaFilterListAdapter.clearFilterItemModels();
                    areaFilterListAdapter.addFilterItemModels(districts);
                    // The area panel restarts at its first district, and district_id follows
                    // below.
                    areaFilterListAdapter.setSelect(0);

                    FilterItemModel filterItemModel = districts.get(0);
                    // Only requests built after this reply use the new district; parameters
                    // already sent keep the value they had.
                    district_id = filterItemModel.getId();
                    String name = filterItemModel.getName();
                    tvArea.setText(name);
                }
                // An empty district list skips the block above, leaving the area panel, title and
                // district_id as they were.
                Object filtrate = JSONUtils.get(data, "filtrate");
                //title筛选项
                if (!(filtrate instanceof JSONArray)) {
                    // "filtrate" as an object is parsed into type groups; as a JSON array it is
                    // treated as no filters in the else branch.
                    InfoListTypeModel infoListTypeModel = gson.fromJson(filtrate.toString(), InfoListTypeModel.class);
                    // The groups offered depend on the current mTypeId, so a category change
                    // brings a different filter panel.
                    List<FilterModel> filterModelList = CommonUtil.getfilterModelList(mTypeId, infoListTypeModel);
                    if (filterModelList.size() > 0) {
                        mFilterAdapter.clear();
                        // The header text becomes 筛选 only when groups exist; otherwise it is left
                        // unchanged.
                        mFilterAdapter.addFilterModelList(filterModelList);
                        //让名称变为筛选
                        tvFilter.setText("筛选");
                    } else {
                        mFilterAdapter.clear();
                        // With no groups the panel is hidden, and the filter header's onClick will
                        // not show it again while the adapter is empty.
                        lvFilterList.setVisibility(View.GONE);
                    }
                } else {
                    mFilterAdapter.clear();
                    // 隐藏当前选项页面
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
     * 返回请求参数资讯列表
     */
    private Map<String, String> infoListParams(AddressModel addressModel) {
        // Every key is always put, with "" where a value is empty, so the server gets the same set
        // of keys on each call.
        Map<String, String> params = new HashMap<>();

        String city_id = addressModel.getCityCode();
        // A null or empty city code is sent as "".
        if (TextUtils.isEmpty(city_id)) {
            city_id = "";
        }
        //城市ID
        params.put("city_id", city_id);
        //经度
        params.put("lng", addressModel.getmLongitude());
        //纬度
        params.put("lat", addressModel.getmLatitude());

        // The keyword comes from the editor at call time, not from mKeyWord.
        String keyword = ccet_info_list_search.getText();
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        //搜索关键字
        params.put("keyword", keyword);
        //类型
        params.put("type", mType + "");

        String type_id = mTypeId + "";
        if (TextUtils.isEmpty(type_id)) {
            type_id = "";
        }
        // "" here means 全部, since mTypeId is "" for the default category.
        params.put("type_id", type_id);


        //排序方式
        params.put("order_by", order_by);
        //页数
        params.put("page", mCurrentPage + "");

        //区域ID
        if (!TextUtils.isEmpty(district_id)) {
            // A null or empty district is sent as "", meaning no district filter.
            params.put("district_id", district_id);
        } else {
            params.put("district_id", "");
        }


        //筛选
        if (!TextUtils.isEmpty(mFiltrate)) {
            // mFiltrate is sent as built by the sure button, for example "12,30", or "" when
            // nothing is checked.
            params.put("filtrate", mFiltrate);
        } else {
            params.put("filtrate", "");
        }

        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter_background:
                // 透明空白区隐藏
                llFilterBackground.setVisibility(View.GONE);
                setFilterLvAllGone();
                break;
            case R.id.ll_info_list_category:
                // 分类选择
                if (lvFilterListCategory.getVisibility() == View.GONE) {
                    setFilterLvAllGone();
                    categoryFilterListAdapter.getSelectedFilterItemModel();
                    // 设置当前选项选中
                    categoryFilterListAdapter.setSelect(categoryFilterListAdapter.getSelectedFilterItemModel());
                    // 改变形态为 向下箭头
                    ResourceUtil.setTextViewDrawableRight(tvCategory, R.drawable.ic_list_pull_down);
                    // 设置字体为强调色
                    tvCategory.setTextColor(getResources().getColor(R.color.colorAccent));
                    // 显示当前选项
                    lvFilterListCategory.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                } else {
                    ResourceUtil.setTextViewDrawableRight(tvCategory, R.drawable.ic_list_pull_normal);
                    lvFilterListCategory.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvCategory.setTextColor(getResources().getColor(R.color.text_color_normal));
                }
                break;
            case R.id.ll_info_list_area:
                // 区域选择
                if (lvFilterListArea.getVisibility() == View.GONE) {
                    setFilterLvAllGone();
                    // 设置当前选项选中
                    areaFilterListAdapter.setSelect(areaFilterListAdapter.getSelectedFilterItemModel());
                    // 改变形态为 向下箭头
                    ResourceUtil.setTextViewDrawableRight(tvArea, R.drawable.ic_list_pull_down);
                    // 设置字体为强调色
                    tvArea.setTextColor(getResources().getColor(R.color.colorAccent));
                    // 显示当前选项
                    lvFilterListArea.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                } else {
                    ResourceUtil.setTextViewDrawableRight(tvArea, R.drawable.ic_list_pull_normal);
                    lvFilterListArea.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvArea.setTextColor(getResources().getColor(R.color.text_color_normal));
                }
                break;
            case R.id.ll_info_list_rule:
                // 规则选择
                if (lvFilterListRule.getVisibility() == View.GONE) {
                    setFilterLvAllGone();
                    // 设置当前选项选中
                    ruleFilterListAdapter.setSelect(ruleFilterListAdapter.getSelectedFilterItemModel());
                    // 改变形态为 向下箭头
                    ResourceUtil.setTextViewDrawableRight(tvRule, R.drawable.ic_list_pull_down);
                    // 设置字体为强调色
                    tvRule.setTextColor(getResources().getColor(R.color.colorAccent));
                    // 显示当前选项
                    lvFilterListRule.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                } else {
                    ResourceUtil.setTextViewDrawableRight(tvRule, R.drawable.ic_list_pull_normal);
                    lvFilterListRule.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvRule.setTextColor(getResources().getColor(R.color.text_color_normal));
                }
                break;
            case R.id.ll_info_list_filter:
                // 筛选选择
                if (lvFilterList.getVisibility() == View.GONE) {
                    setFilterLvAllGone();
                    // 改变形态为 向下箭头
                    ResourceUtil.setTextViewDrawableRight(tvFilter, R.drawable.ic_list_pull_down);
                    // 设置字体为强调色
                    tvFilter.setTextColor(getResources().getColor(R.color.colorAccent));
                    // 显示当前选项
                    if (mFilterAdapter.getCount() > 0) {
                        // The list is shown only when filter groups exist, but the dimmed
                        // background appears either way.
                        lvFilterList.setVisibility(View.VISIBLE);
                    }
                    llFilterBackground.setVisibility(View.VISIBLE);
                } else {
                    ResourceUtil.setTextViewDrawableRight(tvFilter, R.drawable.ic_list_pull_normal);
                    lvFilterList.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvFilter.setTextColor(getResources().getColor(R.color.text_color_normal));
                }
                break;
            case R.id.tv_filter_bottom_reset:
                // Filter 的重置
                mFilterAdapter.clearSelected();
                break;
            case R.id.tv_filter_bottom_sure:
                // Filter 的确定
                List<FilterModel> filterModels = mFilterAdapter.getFilterModelList();
                List<SparseBooleanArray> sparseBooleanArrays = mFilterAdapter.getSparseBooleanArrays();
                List<String> idList = new ArrayList<>();
                for (int i = 0; i < sparseBooleanArrays.size(); i++) {
                    SparseBooleanArray sparseBooleanArray = sparseBooleanArrays.get(i);
                    // The loop assumes the check-state list and the group list line up index for
                    // index.
                    for (int j = 0; j < filterModels.get(i).getTypeModelList().size(); j++) {
                        if (sparseBooleanArray.get(j, false)) {
                            // 如果是选中的
                            FilterModel filterModel = filterModels.get(i);
                            List<InfoListTypeModel.TypeModel> typeModels = filterModel.getTypeModelList();
                            String id = typeModels.get(j).getId();
                            idList.add(id);
                            break;
                        }
                    }
                }

                // For example, ids "12" from group 0 and "30" from group 2, with nothing in group
                // 1, give "12,30".
                if (idList.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < idList.size(); i++) {
                        // 用 , 分隔选中的 id
                        if (i != idList.size() - 1) {
                            stringBuilder.append(idList.get(i)).append(",");
                        } else {
                            stringBuilder.append(idList.get(i));
                        }
                    }
                    mFiltrate = stringBuilder.toString();
                } else {
                    mFiltrate = "";
                }

                setFilterLvAllGone();
                // Applying the filter restarts from page 1 and replaces the current rows.
                isRefresh = true;

                getSearchInfoList();
                break;
        }
    }

    /**
     * 设置所有不显示并且恢复颜色
     */
    private void setFilterLvAllGone() {
        // Called before any panel opens, so at most one panel shows at a time, and after every
        // selection to put the headers back to normal.
        llFilterBackground.setVisibility(View.GONE);
        lvFilterListCategory.setVisibility(View.GONE);
        lvFilterListArea.setVisibility(View.GONE);
        lvFilterListRule.setVisibility(View.GONE);
        lvFilterList.setVisibility(View.GONE);

        //恢复字体颜色
        int textColorNormal = getResources().getColor(R.color.text_color_normal);

        ResourceUtil.setTextViewDrawableRight(tvCategory, R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvArea, R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvRule, R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvFilter, R.drawable.ic_list_pull_normal);
        tvCategory.setTextColor(textColorNormal);
        tvRule.setTextColor(textColorNormal);
        tvArea.setTextColor(textColorNormal);
        tvFilter.setTextColor(textColorNormal);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView so the bus drops its reference once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and closes this list when a publish draft is saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent data) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition after super.finish sets the exit slide, and only when the
        // launcher asked for it.
        if (isAnim)
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
    }

    /**
     * 初始化筛选列表数据
     */
    private void initFilterList() {
        String id;
        String name;
        // Eight categories: index 0 is 全部 with id "", and indexes 1 to 7 carry the id equal to
        // their index. Machinery sits at 6 and ship at 7, which is why initData swaps intent types
        // 6 and 7.
        for (int i = 0; i < 8; i++) {
            id = "";
            name = "";
            switch (i) {
                case 0:
                    id = "";
                    name = "全部";
                    break;
                case 1:
                    id = "1";
                    name = "渣土工程";
                    break;
                case 2:
                    id = "2";
                    name = "消纳(回填)点";
                    break;
                case 3:
                    id = "3";
                    name = "渣土利用";
                    break;
                case 4:
                    id = "4";
                    name = "码头";
                    break;
                case 5:
                    id = "5";
                    name = "车辆出租";
                    break;
                case 6:
                    id = "6";
                    name = "机械出租";
                    break;
                case 7:
                    id = "7";
                    name = "船舶出租";
                    break;
            }
            // Each pass creates a new model, so no list entry is shared.
            FilterItemModel filterItemModel = new FilterItemModel(id, name);
            mCategoryModeList.add(filterItemModel);
        }

        // Five sort rules with ids "1" to "5" at index id minus 1, so mRuleModeList.get(0) is
        // always id "1".
        for (int i = 0; i < 5; i++) {
            id = "";
            name = "";
            switch (i) {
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
            FilterItemModel filterItemModel = new FilterItemModel(id, name);
            mRuleModeList.add(filterItemModel);
        }

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        // The back button goes through finish, so it also plays the slide animation when isAnim is
        // set.
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titlebar.setDividerColor(R.color.color_app_common_line);

        // 设置左边图片
        titlebar.setLeftImageResource(R.drawable.ic_back);

        // 设置右边文字颜色
        titlebar.setActionTextColor(getResources().getColor(R.color.colorAccent));

        // Opens a publish screen for the category currently in mTypeId, which follows both the
        // intent and later category picks.
        titlebar.addAction(new TitleBar.TextAction("我要发布") {
            @Override
            public void performAction(View view) {

                // Values with no case, such as "8", do nothing when tapped.
                switch (mTypeId) {
                    case "":
                        //全部，显示发布信息的页面
                        UIHelper.showPublishActivity(InfoListActivity.this);
                        break;
                    case "1":
                        //渣土工程
                        UIHelper.showPublishDischargeOrBackfillActivity(InfoListActivity.this, 1, "");
                        break;
                    case "2":
                        //消纳(回填)点
                        UIHelper.showPublishDischargeOrBackfillActivity(InfoListActivity.this, 2, "");
                        break;
                    case "3":
                        //渣土利用
                        UIHelper.showPublishMuckUseActivity(InfoListActivity.this, "");
                        break;
                    case "4":
                        //码头
                        UIHelper.showPublishWharfActivity(InfoListActivity.this, "");
                        break;
                    case "5":
                        //车辆出租
                        UIHelper.showPublishVehicleActivity(InfoListActivity.this, "");
                        break;
                    case "6":
                        //机械出租
                        UIHelper.showPublishMachineryEquipmentActivity(InfoListActivity.this, "");
                        break;
                    case "7":
                        //船舶出租
                        UIHelper.showPublishVesselActivity(InfoListActivity.this, "");
                        break;

                }
            }
        });
    }
}
