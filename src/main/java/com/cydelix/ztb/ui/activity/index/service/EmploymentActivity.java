/*
 * Shows a paged, filterable list of job postings loaded from the recruitment list endpoint. It has
 * a keyword search box and three drop-down filters for district, salary and sort order. The filter
 * choices live in fields, and employmentParams turns them, together with the current location and
 * page, into the request map used by both getArea and getData. initView builds the views and
 * adapters and registers for EventBus events, initData wires the listeners and starts the first
 * area and list requests, and onDestroy unregisters. EventBus events from list rows either submit
 * an application or mark a row already applied for as applied.
 */
package com.cydelix.ztb.ui.activity.index.service;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.EmploymentAdapter;
import com.cydelix.ztb.ui.adapter.FilterListAdapter;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.EmploymentModel;
import com.cydelix.ztb.ui.model.FilterItemModel;
import com.cydelix.ztb.utils.JSONUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class EmploymentActivity extends BaseActivity {
    /**
     * Rebuilt on every successful list response to hold only the items parsed from that page
     * before they are appended to the adapter.
     */
    private List<DisplayableItem> mModules;

    /**
     * Not final because getArea swaps in the parsed district list; the area item click indexes
     * into it by position, so it must hold the same items, in the same order, as
     * areaFilterListAdapter.
     */
    private ArrayList<FilterItemModel> mAreaModeList = new ArrayList<>();
    /**
     * Filled once by initFilterList; the index of each entry equals its ListView position, which
     * the salary click handler relies on.
     */
    private final ArrayList<FilterItemModel> mSalaryModeList = new ArrayList<>();
    private final ArrayList<FilterItemModel> mRuleModeList = new ArrayList<>();
    private EmploymentAdapter mEmploymentAdapter;
    private TitleBar titlebar;
    /**
     * One-based page number sent as "page". loadMore raises it before the request, getData resets
     * it to 1 on refresh and steps it back when a request fails or the device is offline.
     */
    protected int mCurrentPage = 1;
    private DMRecyclerView mDMRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * When true, the next getData starts from page 1 and the response replaces the adapter's rows
     * instead of appending to them.
     */
    private boolean isRefresh = false;
    private FilterListAdapter areaFilterListAdapter;
    private FilterListAdapter ruleFilterListAdapter;
    private FilterListAdapter salaryFilterListAdapter;

    private TextView tvArea;
    private TextView tvSalary;
    private TextView tvRule;
    private ListView lvFilterListArea;
    private ListView lvFilterListSalary;
    private ListView lvFilterListRule;
    private LinearLayout llFilterBackground;

    /**
     * Default id "1" equals the id of the first sort entry built by initFilterList, which the rule
     * adapter selects initially.
     */
    private String order_by = "1";
    /**
     * Default id "0" equals the index-based id of the first salary entry, which the salary adapter
     * selects initially.
     */
    private String salary = "0";
    /**
     * Null until the area response or a district pick sets it; employmentParams sends it as an
     * empty string while it is null or empty.
     */
    private String district_id;
    private String mKeyWord;
    private CustomClearEdittext ccet_info_list_search;

    @Override
    public int initResource() {
        return R.layout.activity_employment;
    }

    @Override
    public void initView() {
        initTitleBar();
        ccet_info_list_search = (CustomClearEdittext) findViewById(R.id.ccet_info_list_search);
        ccet_info_list_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ccet_info_list_search.setMaxLines(1);
        ccet_info_list_search.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        // Each LinearLayout child of the filter bar sends its clicks to onClick, which tells the
        // area, salary and sort headers apart by view id.
        for (int i = 0; i < llFilter.getChildCount(); i++) {
            View view = llFilter.getChildAt(i);
            if (view instanceof LinearLayout) {
                view.setOnClickListener(this);
            }
        }
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvSalary = (TextView) findViewById(R.id.tv_salary);
        tvRule = (TextView) findViewById(R.id.tv_rule);
        lvFilterListArea = (ListView) findViewById(R.id.lv_filter_list_area);
        lvFilterListSalary = (ListView) findViewById(R.id.lv_filter_list_salary);
        lvFilterListRule = (ListView) findViewById(R.id.lv_filter_list_rule);
        // All three drop-down lists and the dimmed background start hidden; onClick shows one list
        // at a time.
        lvFilterListSalary.setVisibility(View.GONE);
        lvFilterListArea.setVisibility(View.GONE);
        lvFilterListRule.setVisibility(View.GONE);

        llFilterBackground = (LinearLayout) findViewById(R.id.ll_filter_background);
        llFilterBackground.setOnClickListener(this);
        llFilterBackground.setVisibility(View.GONE);

        // initFilterList must run before the get(0) calls below, because on empty lists those
        // calls would throw IndexOutOfBoundsException.
        initFilterList();
        salaryFilterListAdapter = new FilterListAdapter(this);
        ruleFilterListAdapter = new FilterListAdapter(this);
        lvFilterListSalary.setAdapter(salaryFilterListAdapter);
        lvFilterListRule.setAdapter(ruleFilterListAdapter);
        salaryFilterListAdapter.addFilterItemModels(mSalaryModeList);
        ruleFilterListAdapter.addFilterItemModels(mRuleModeList);
        salaryFilterListAdapter.setSelect(mSalaryModeList.get(0));
        ruleFilterListAdapter.setSelect(mRuleModeList.get(0));

        // The area adapter starts empty and is filled only when the getArea response arrives.
        areaFilterListAdapter = new FilterListAdapter(this);
        lvFilterListArea.setAdapter(areaFilterListAdapter);

        mDMRecyclerView = (DMRecyclerView) findViewById(R.id.drv_info_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDMRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDMRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        mEmploymentAdapter = new EmploymentAdapter(this);
        mDMRecyclerView.setAdapter(mEmploymentAdapter);

        // Registration here is paired with unregister in onDestroy, so employmentApply and
        // employmentApplySuccess receive events only while the activity exists.
        EventBus.getDefault().register(this);
    }


    /**
     * Sets up the white title bar, and its left button closes the activity.
     */
    public void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(getResources().getColor(R.color.white));
        titlebar.setTitle("招聘信息");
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
    public void initData() {
        // When the search action is sent, the keyword is stored, the keyboard is hidden and the
        // list reloads from page 1; the listener returns true for every action id.
        ccet_info_list_search.setOnEdtActionListener(new CustomClearEdittext.OnEdtActionListener() {
            @Override
            public boolean onChange(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyWord = ccet_info_list_search.getText();
                    InputMethodManager imm = (InputMethodManager) ccet_info_list_search
                            .getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    isRefresh = true;
                    getData();
                }
                return true;
            }
        });
        // The clicked position indexes mAreaModeList. The header label, selection and district_id
        // are updated, the list reloads from page 1 with the new district, and every drop-down
        // closes.
        lvFilterListArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemModel filterItemModel = mAreaModeList.get(position);
                String name = filterItemModel.getName();
                tvArea.setText(name);
                areaFilterListAdapter.setSelect(filterItemModel);
                district_id = filterItemModel.getId();
                isRefresh = true;
                getData();
                setFilterLvAllGone();
            }
        });
        // Same flow as the area list, but the chosen entry's id becomes order_by, one of "1" to
        // "5".
        lvFilterListRule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemModel filterItemModel = mRuleModeList.get(position);
                String name = filterItemModel.getName();
                tvRule.setText(name);
                ruleFilterListAdapter.setSelect(filterItemModel);
                order_by = filterItemModel.getId();
                isRefresh = true;
                getData();
                setFilterLvAllGone();
            }
        });
        // Same flow again; the chosen entry's id, its index in the salary array as a string,
        // becomes salary.
        lvFilterListSalary.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterItemModel filterItemModel = mSalaryModeList.get(position);
                String name = filterItemModel.getName();
                tvSalary.setText(name);
                salaryFilterListAdapter.setSelect(filterItemModel);
                salary = filterItemModel.getId();
                isRefresh = true;
                getData();
                setFilterLvAllGone();
            }
        });
        // Pull-to-refresh reloads from page 1 and replaces the current rows.
        mDMRecyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                getData();
            }
        });
        mDMRecyclerView.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is advanced before the request. getData undoes this when offline or when
                // the request fails.
                mCurrentPage++;
                getData();
            }
        });
        // Both requests are asynchronous. The first getData below is sent before any district is
        // known, so it carries an empty district_id. The area response then sets district_id for
        // later requests without reloading the list.
        getArea();

        getData();
    }

    @Override
    public void onClick(View v) {
        // Tapping a header opens its list if it is hidden and otherwise closes it. Opening first
        // runs setFilterLvAllGone, so at most one drop-down and the background are visible at a
        // time.
        switch (v.getId()) {
            case R.id.ll_area:
                if (lvFilterListArea.getVisibility() == View.GONE) {
                    setFilterLvAllGone();
                    // Reapplies the adapter's current selection before the list is shown.
                    areaFilterListAdapter.setSelect(areaFilterListAdapter.getSelectedFilterItemModel());
                    ResourceUtil.setTextViewDrawableRight(tvArea, R.drawable.ic_list_pull_down);
                    tvArea.setTextColor(ResourceUtil.getColor(R.color.colorAccent));
                    lvFilterListArea.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                } else {
                    ResourceUtil.setTextViewDrawableRight(tvArea, R.drawable.ic_list_pull_normal);
                    lvFilterListArea.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvArea.setTextColor(ResourceUtil.getColor(R.color.text_color_normal));
                }
                break;
            case R.id.ll_salary:
                if (lvFilterListSalary.getVisibility() == View.GONE) {
                    setFilterLvAllGone();
                    salaryFilterListAdapter.setSelect(salaryFilterListAdapter.getSelectedFilterItemModel());
                    ResourceUtil.setTextViewDrawableRight(tvSalary, R.drawable.ic_list_pull_down);
                    tvSalary.setTextColor(ResourceUtil.getColor(R.color.colorAccent));
                    lvFilterListSalary.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                } else {
                    ResourceUtil.setTextViewDrawableRight(tvSalary, R.drawable.ic_list_pull_normal);
                    lvFilterListSalary.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvSalary.setTextColor(ResourceUtil.getColor(R.color.text_color_normal));
                }
                break;
            case R.id.ll_rule:
                if (lvFilterListRule.getVisibility() == View.GONE) {
                    setFilterLvAllGone();
                    ruleFilterListAdapter.setSelect(ruleFilterListAdapter.getSelectedFilterItemModel());
                    ResourceUtil.setTextViewDrawableRight(tvRule, R.drawable.ic_list_pull_down);
                    tvRule.setTextColor(ResourceUtil.getColor(R.color.colorAccent));
                    lvFilterListRule.setVisibility(View.VISIBLE);
                    llFilterBackground.setVisibility(View.VISIBLE);
                } else {
                    ResourceUtil.setTextViewDrawableRight(tvRule, R.drawable.ic_list_pull_normal);
                    lvFilterListRule.setVisibility(View.GONE);
                    llFilterBackground.setVisibility(View.GONE);
                    tvRule.setTextColor(getResources().getColor(R.color.text_color_normal));
                }
                break;
            // Tapping the dimmed area outside the lists closes every drop-down and resets all
            // three headers.
            case R.id.ll_filter_background:
                llFilterBackground.setVisibility(View.GONE);
                setFilterLvAllGone();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts an application for the job in the event, sending uid, token and the job id, and shows
     * a wait dialog until the response arrives. On success the model's type becomes "1" and only
     * the row at the event's position is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void employmentApply(Event.EmploymentApplyEvent employmentApplyEvent) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", UserManager.getInstance().getUid());
        requestParams.put("token", UserManager.getInstance().getToken());
        requestParams.put("id", employmentApplyEvent.employmentModel.getId());
        showWaitDialog("提交申请中...");
        RequestManager.getInstance().startPostRequest(DamaiApi.API_DELIVER, requestParams, new ResponseDataListener() {
            @Override
            public void onSuccess(Object response) throws JSONException {
                hideWaitDialog();
                Toaster.toast("申请成功");
                employmentApplyEvent.employmentModel.setType("1");
                mEmploymentAdapter.notifyItemChanged(employmentApplyEvent.position);
            }

            @Override
            public void onFailed(String msg) {
                hideWaitDialog();
                Toaster.toast(msg);
            }
        });
    }

    /**
     * Walks the adapter's rows and marks the first one whose id equals the event id with type "1".
     * It then rebinds that row and stops. Every item is cast to EmploymentModel, so the adapter
     * must hold only that type. If no row matches, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void employmentApplySuccess(Event.EmploymentApplySuccessEvent applySuccessEvent) {
        String id = applySuccessEvent.id;
        List<DisplayableItem> displayableItems = mEmploymentAdapter.getItems();
        if (displayableItems != null && displayableItems.size() > 0) {
            for (int i = 0; i < displayableItems.size(); i++) {
                EmploymentModel employmentModel = (EmploymentModel) displayableItems.get(i);
                if (id.equals(employmentModel.getId())) {
                    employmentModel.setType("1");
                    mEmploymentAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Calls the same list endpoint with the same parameters as getData, but reads only the
     * "district" array from the response to fill the area drop-down.
     */
    private void getArea() {
        AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
        if (addressModel == null) {
            Toaster.toast("地址出错");
        } else {
            Map<String, String> requestParams = employmentParams(addressModel);

            RequestManager.getInstance().startPostRequest(DamaiApi.API_RECRUIT_LIST, requestParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object response) throws JSONException {
                    Object districts = JSONUtils.get(((JSONObject) response), "district");
                    Gson gson = new Gson();
                    List<FilterItemModel> district = gson.fromJson(districts.toString(), new TypeToken<List<FilterItemModel>>() {
                    }.getType());
                    // A missing or empty district array keeps the previous list, selection and
                    // district_id.
                    if (district != null && district.size() > 0) {
                        mAreaModeList.clear();
                        // The field is pointed at the new list so that click positions line up
                        // with the adapter filled on the next lines.
                        mAreaModeList = (ArrayList<FilterItemModel>) district;
                        areaFilterListAdapter.clearFilterItemModels();
                        areaFilterListAdapter.addFilterItemModels(district);
                        // The first district becomes the selected one and its id becomes
                        // district_id for later requests; the visible list is not reloaded here.
                        areaFilterListAdapter.setSelect(0);
                        FilterItemModel filterItemModel = district.get(0);
                        district_id = filterItemModel.getId();
                        String name = filterItemModel.getName();
                        tvArea.setText(name);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    Toaster.toast(msg);
                }
            });
        }
    }

    /**
     * Builds the shared request map from the user session, the address's coordinates and city
     * code, and the filter fields. An empty city code, district_id or salary is sent as an empty
     * string.
     */
    private Map<String, String> employmentParams(AddressModel addressModel) {
        Map<String, String> params = new HashMap<>();
        String city_id = addressModel.getCityCode();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("lng", addressModel.getmLongitude());
        params.put("lat", addressModel.getmLatitude());
        if (TextUtils.isEmpty(city_id)) {
            city_id = "";
        }
        params.put("city_id", city_id);
        params.put("district_id", TextUtils.isEmpty(district_id) ? "" : district_id);
        params.put("order_by", order_by);
        // Page number as a string, e.g. after two load-mores from page 1 this sends "3".
        params.put("page", mCurrentPage + "");
        // The keyword is read from the search box's current text on every call, so later paging
        // and filter requests carry whatever text the box holds at that moment.
        String keyword = ccet_info_list_search.getText();
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        params.put("keyword", keyword);
        params.put("salary", TextUtils.isEmpty(salary) ? "" : salary);
        return params;
    }

    /**
     * Loads one page of postings for the current filters. On refresh it starts from page 1 and
     * replaces the rows; otherwise it appends the page that loadMore has already advanced to.
     */
    private void getData() {
        if (isNetworkConnected()) {
            if (isRefresh) {
                mCurrentPage = 1;
            }
            final AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
            if (addressModel == null) {
                Toaster.toast("地址出错");
            } else {
                // Empty-view type 0 is set while the request runs, 1 after a successful response
                // and 2 when there is no network.
                mDMRecyclerView.setEmptyViewType(0);
                Map<String, String> requestParams = employmentParams(addressModel);

                RequestManager.getInstance().startPostRequest(DamaiApi.API_RECRUIT_LIST, requestParams, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object response) throws JSONException {
                        hideWaitDialog();
                        mDMRecyclerView.setEmptyViewType(1);
                        mModules = new ArrayList<>();
                        Object list = JSONUtils.get(((JSONObject) response), "list");
                        Gson gson = new Gson();
                        List<DisplayableItem> infoListModelList = gson.fromJson(list.toString(), new TypeToken<List<EmploymentModel>>() {
                        }.getType());
                        mModules.addAll(infoListModelList);
                        // A page after the first that holds fewer than PAGE_SIZE items stops
                        // further load-more. A short first page does not trigger this check.
                        if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                            mDMRecyclerView.forbidLoadMore();
                        }
                        // On refresh the old rows are removed only once the response has arrived,
                        // so they stay visible while the request runs.
                        if (isRefresh) {
                            if (mEmploymentAdapter.getItemCount() > 0)
                                mEmploymentAdapter.removeAll();
                        }
                        // isRefresh is cleared only when the response added rows; after an empty
                        // response it stays true for the next getData.
                        if (mModules != null && mModules.size() > 0) {
                            mEmploymentAdapter.addAll(mModules);
                            isRefresh = false;
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        hideWaitDialog();
                        mDMRecyclerView.refreshComplete();
                        // Rolls back the page that loadMore advanced, e.g. a failed request for
                        // page 3 leaves mCurrentPage at 2, so the next load-more asks for page 3
                        // again. A refresh or page 1 is left unchanged.
                        if (!isRefresh && mCurrentPage != 1) mCurrentPage--;
                        Toaster.toast(msg);
                    }
                });
            }
        } else {
            // Offline: stops the pull indicator, shows empty-view type 2, undoes a load-more page
            // increment the same way as onFailed, and clears the refresh flag without sending any
            // request.
            mDMRecyclerView.refreshComplete();
            mDMRecyclerView.setEmptyViewType(2);
            if (!isRefresh && mCurrentPage != 1) mCurrentPage--;
            isRefresh = false;
        }
    }


    /**
     * Hides all three drop-downs and the background, and resets every header's arrow and text
     * color to the normal state.
     */
    private void setFilterLvAllGone() {
        llFilterBackground.setVisibility(View.GONE);
        lvFilterListSalary.setVisibility(View.GONE);
        lvFilterListArea.setVisibility(View.GONE);
        lvFilterListRule.setVisibility(View.GONE);
        int colorUnselect = getResources().getColor(R.color.text_color_normal);
        ResourceUtil.setTextViewDrawableRight(tvSalary, R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvArea, R.drawable.ic_list_pull_normal);
        ResourceUtil.setTextViewDrawableRight(tvRule, R.drawable.ic_list_pull_normal);
        tvSalary.setTextColor(colorUnselect);
        tvRule.setTextColor(colorUnselect);
        tvArea.setTextColor(colorUnselect);
    }


    /**
     * Builds the fixed salary and sort options. Salary ids are array indices as strings ("0", "1",
     * ...) in resource order, and sort ids are "1" to "5" in the order the switch lists them, so
     * each list position matches its ListView row.
     */
    private void initFilterList() {
        String[] array_salary = ResourceUtil.getStringArray(R.array.array_salary_year);
        for (int i = 0; i < array_salary.length; i++) {
            FilterItemModel filterItemModel = new FilterItemModel(i + "", array_salary[i]);
            mSalaryModeList.add(filterItemModel);
        }
        // Five passes, one per sort option; each case supplies the id and label that are added at
        // the matching position.
        for (int i = 0; i < 5; i++) {
            String id = "";
            String name = "";
            switch (i) {
                case 0:
                    id = 1 + "";
                    name = "最新发布";
                    break;
                case 1:
                    id = 2 + "";
                    name = "距离从近到远";
                    break;
                case 2:
                    id = 3 + "";
                    name = "距离从远到近";
                    break;
                case 3:
                    id = 4 + "";
                    name = "价格从高到低";
                    break;
                case 4:
                    id = 5 + "";
                    name = "价格从低到高";
                    break;
            }
            FilterItemModel filterItemModel = new FilterItemModel(id, name);
            mRuleModeList.add(filterItemModel);
        }
    }
}
