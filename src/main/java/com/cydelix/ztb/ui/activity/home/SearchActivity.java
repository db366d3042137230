/*
 * Keyword search screen. Each non-empty text change requests keyword suggestions and swaps the
 * category rows and history list for the suggestion list; clearing the text swaps them back.
 * Picking a suggestion or a history entry, or pressing the keyboard search key, puts the keyword
 * at the head of a JSON history list in shared preferences. It then gets a location fix and posts
 * the keyword and coordinates to the info-list API, opening the result screen only when the
 * returned list is non-empty. Category labels jump straight to typed info lists, and two EventBus
 * events close the screen.
 */
package com.cydelix.ztb.ui.activity.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.irecyclerview.IRecyclerView;
import com.ixtanix.library.utils.JsonUtil;
import com.ixtanix.library.utils.PreferenceHelper;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.adapter.SearchHistoryRecordsAdapter;
import com.cydelix.ztb.ui.adapter.SearchRecommendAddressAdapter;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.ui.model.KeywordModel;
import com.cydelix.ztb.ui.model.SearchHistoryAddressModel;
import com.cydelix.ztb.utils.AmapUtil;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {

    private static final String CTGR="汽车服务|汽车销售|汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施";
    /**
     * Footer that clears the history; it is inflated and attached only when stored history was
     * non-empty at start.
     */
    private View clearHistoryView;
    //历史搜索记录
    private List<SearchHistoryAddressModel> mSearchHistoryList;
    private LinearLayoutManager mLinearLayoutManager;

    // 当前所在城市名称
    private String currentCityName;

    /**
     * 搜索分类
     */
    private LinearLayout mLlSearchCategory, mLlSearchCategory1;

    /**
     * Passed to the result screen as its request code; onActivityResult here only calls super.
     */
    public static final int REQUEST_CODE_SEARCH_ADDRESS = 1000;

    /**
     * Its current text is compared with the keyword when a suggestion response returns, so stale
     * responses can be ignored.
     */
    private EditText mEdtTitleSearch;
    private IRecyclerView mIrvHistoryRecords;

    private SearchHistoryRecordsAdapter mSearchHistoryRecordsAdapter;
    /**
     * Replaced with a new instance on every suggestion response that has results.
     */
    private SearchRecommendAddressAdapter mSearchRecommendAddressAdapter;

    private IRecyclerView mIrvRecommendAddress;

    @Override
    public int initResource() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        ImageView back=(ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        //=====================搜索框===========
        mEdtTitleSearch = (EditText) findViewById(R.id.edt_custom_title_search);
        //=====================历史记录===========
        mIrvHistoryRecords = (IRecyclerView) findViewById(R.id.irv_history_records);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mIrvHistoryRecords.setLayoutManager(mLinearLayoutManager);
        mSearchHistoryList = new ArrayList<>();
        //=====================推荐地址===========
        mIrvRecommendAddress = (IRecyclerView) findViewById(R.id.irv_recommend_search_address);
        LinearLayoutManager mRecommendAddressLinearLayoutManager = new LinearLayoutManager(this);
        mIrvRecommendAddress.setLayoutManager(mRecommendAddressLinearLayoutManager);

        mLlSearchCategory = (LinearLayout) findViewById(R.id.ll_search_category);
        mLlSearchCategory1 = (LinearLayout) findViewById(R.id.ll_search_category1);
        // Only TextView children get this activity as their click listener; onClick then
        // dispatches on the view id. Any other child views stay inert.
        for(int i = 0; i < mLlSearchCategory.getChildCount(); i++){
            View view = mLlSearchCategory.getChildAt(i);
            if(view instanceof TextView){
                view.setOnClickListener(this);
            }
        }
        for(int i = 0; i < mLlSearchCategory1.getChildCount(); i++){
            View view = mLlSearchCategory1.getChildAt(i);
            if(view instanceof TextView){
                view.setOnClickListener(this);
            }
        }
        mEdtTitleSearch.setOnEditorActionListener(this);
        mEdtTitleSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus forces the soft keyboard to stay visible for this window.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        mEdtTitleSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke that leaves text sends a new suggestion request. For example,
                // typing "码" hides the categories and history and shows suggestions; deleting back
                // to empty restores them and hides the suggestions.
                if (!TextUtils.isEmpty(s)) {  //  字符串非空
                    doSearchQuery(s.toString()); // 搜索推荐地址
                    mIrvRecommendAddress.setVisibility(View.VISIBLE);
                    mLlSearchCategory.setVisibility(View.GONE);
                    mLlSearchCategory1.setVisibility(View.GONE);
                    mIrvHistoryRecords.setVisibility(View.GONE);
                } else {
                    mIrvHistoryRecords.setVisibility(View.VISIBLE);
                    mLlSearchCategory.setVisibility(View.VISIBLE);
                    mLlSearchCategory1.setVisibility(View.VISIBLE);
                    mIrvRecommendAddress.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        AddressModel currenAddressModel = DamaiApplication.getInstance().getCurrentAddressModel();
        // Falls back to "广州市" when there is no current address or its city name is empty. This
        // makes currentCityName non-empty, so the guard in doSearchQuery passes after initView has
        // run.
        currentCityName = currenAddressModel != null && !TextUtils.isEmpty(currenAddressModel.getmCityName()) ? currenAddressModel.getmCityName() : "广州市";
        //注册EventBus
        EventBus.getDefault().register(this);

    }

    @Override
    public void initData() {
        // Uses the views looked up in initView, so initView must have run first.
        initHistoryAddress();
    }

    /**
     * 请求推荐关键字
     */
    private void doSearchQuery(final String keyWord) {
        // The city is only checked here; the request itself sends just the keyword.
        if (!TextUtils.isEmpty(currentCityName)) {
            Map<String, String> params = new HashMap<>();
            params.put("keyword", keyWord);
            RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_KEY_WORD, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object o) throws JSONException {
                    // Drops responses for text that has since changed. For example, after typing
                    // "码" then "码头", a late reply for "码" fails the equality check and is ignored.
                    if (!keyWord.equals(mEdtTitleSearch.getText().toString())) {
                        return;
                    }
                    Gson gson = new Gson();
                    // The response is read as a JSON array of KeywordModel. Each name becomes a
                    // model with only its search address set. If the list is null or empty, the
                    // previous suggestion adapter stays in place.
                    List<KeywordModel> infoListModelList = gson.fromJson(o.toString(), new TypeToken<List<KeywordModel>>() {
                    }.getType());
                    if(infoListModelList != null && infoListModelList.size() > 0) {
                        List<SearchHistoryAddressModel> recommendModels = new ArrayList<>();
                        for (int i = 0; i < infoListModelList.size(); i++) {
                            KeywordModel keywordModel = infoListModelList.get(i);
                            SearchHistoryAddressModel addressModel = new SearchHistoryAddressModel();
                            addressModel.setmSearchAddress(keywordModel.getName());
                            recommendModels.add(addressModel);
                        }
                        mSearchRecommendAddressAdapter = new SearchRecommendAddressAdapter(SearchActivity.this, recommendModels);
                        mIrvRecommendAddress.setIAdapter(mSearchRecommendAddressAdapter);
                        mSearchRecommendAddressAdapter.setOnItemClickListener(new SearchRecommendAddressAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(SearchHistoryAddressModel addressModel) {
                                // Saving to history before searching moves this keyword to the top
                                // of the stored list.
                                addSearchHistoryAddress(addressModel);
                                searchInfoList(addressModel.getmSearchAddress());
                            }
                        });
                    }
                }

                @Override
                public void onFailed(String msg) {
                    Log.e("-----",""+msg);
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Maps each category id to an info-list type number. These numbers do not follow the grid
        // order in the publish screen: wharf is 4 and muck use is 3. The industry service label
        // opens its own screen, and unknown ids do nothing.
        switch (v.getId()) {
            case R.id.tv_discharge:
                UIHelper.showInfoListActivity(this,1,"",false);
                break;
            case R.id.tv_backfill:
                UIHelper.showInfoListActivity(this,2,"",false);
                break;
            case R.id.tv_wharf:
                UIHelper.showInfoListActivity(this,4,"",false);
                break;
            case R.id.tv_muck_use:
                UIHelper.showInfoListActivity(this,3,"",false);
                break;
            case R.id.tv_vehicle:
                UIHelper.showInfoListActivity(this,5,"",false);
                break;
            case R.id.tv_vessel:
                UIHelper.showInfoListActivity(this,6,"", false);
                break;
            case R.id.tv_machinery_equipment:
                UIHelper.showInfoListActivity(this,7,"",false);
                break;
            case R.id.tv_industry_service:
                UIHelper.showIndustryServiceActivity(this);
                break;
        }
    }

    /**
     * @desc 搜索列表
     */
    private void searchInfoList(final String keyWord) {
        // The dialog shown here is hidden on every later path: location failure, no network, null
        // address, request success and request failure.
        showWaitDialog("搜索中...");
        AmapUtil.location(this, new AmapUtil.OnLocationListener() {
            @Override
            public void success(AddressModel addressModel) {
                // The search uses the freshly located position, not currentCityName.
                getSearchInfoList(keyWord,addressModel);
            }

            @Override
            public void failed() {
                hideWaitDialog();
            }
        });
    }

    /**
     * @desc 按关键字和当前位置请求信息列表
     */
    private void getSearchInfoList(final String keyWord, final AddressModel addressModel) {
        // With no network the dialog is just dismissed and no request or message follows.
        if (isNetworkConnected()) {
            if(addressModel == null){
                hideWaitDialog();
                Toaster.toast("地址出错");
            }else {
                Map<String, String> params = new HashMap<>();
                String city_id = addressModel.getCityCode();
                addressModel.getAdCode();
                // A missing city code is sent as an empty string rather than left out.
                city_id = TextUtils.isEmpty(city_id) ? "" : city_id;
                params.put("city_id", city_id);
                params.put("lng",addressModel.getmLongitude());
                params.put("lat",addressModel.getmLatitude());
                params.put("keyword",keyWord);
                params.put("type", "");
                params.put("order_by", "2");
                params.put("page", "");
                params.put("map_search", "1");
                RequestManager.getInstance().startPostRequest(DamaiApi.API_INFO_LIST, params, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object o) throws JSONException {
                        hideWaitDialog();
                        // The result list is read from the "list" field of the response object.
                        Object jsonArray = JSONUtils.get((JSONObject) o,"list");
                        Gson gson = new Gson();
                        List<InfoListModel> infoListModelList = gson.fromJson(jsonArray.toString(), new TypeToken<List<InfoListModel>>() {
                        }.getType());
                        if(infoListModelList != null && infoListModelList.size() > 0) {
                            // The result screen gets the keyword plus the coordinates of this
                            // location fix.
                            SearchHistoryAddressModel searchHistoryAddressModel = new SearchHistoryAddressModel();
                            searchHistoryAddressModel.setmLongitude(addressModel.getmLongitude());
                            searchHistoryAddressModel.setmLatitude(addressModel.getmLatitude());
                            searchHistoryAddressModel.setmSearchAddress(keyWord);
                            UIHelper.showSearchResultActivity(SearchActivity.this, searchHistoryAddressModel, infoListModelList, REQUEST_CODE_SEARCH_ADDRESS);
                        }else {
                            Toaster.toast("您搜索的不存在,请重新搜索");
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        hideWaitDialog();
                        Toaster.toast(msg);
                    }
                });
            }

        } else {
            hideWaitDialog();
        }

    }


    /**
     * 保存历史地址
     */
    private void addSearchHistoryAddress(SearchHistoryAddressModel historyAddressModel) {
        // Reads the stored history and removes any earlier entry with the same search address. The
        // new entry then goes in at index 0, so the most recent search comes first. For example,
        // stored [A, B] plus a search for B gives [B, A].
        String json = PreferenceHelper.readString(this, "sp_search_file_common", "sp_search_history_address");
        if (!TextUtils.isEmpty(json)) {
            List<SearchHistoryAddressModel> cityPinyinBeans = (List<SearchHistoryAddressModel>) JsonUtil.jsonToList(json, new TypeToken<List<SearchHistoryAddressModel>>() {
            }.getType());
            if (cityPinyinBeans != null && cityPinyinBeans.size() > 0) {
                for (int i = 0; i < cityPinyinBeans.size(); i++) {
                    SearchHistoryAddressModel cityPinyinBean = cityPinyinBeans.get(i);
                    String address = cityPinyinBean.getmSearchAddress();
                    if (address != null && address.equals(historyAddressModel.getmSearchAddress())) { // 如果已存在就先移除
                        cityPinyinBeans.remove(i);
                    }
                }
                // When the stored list parses to null or empty, mSearchHistoryList keeps its
                // current contents instead.
                mSearchHistoryList = cityPinyinBeans;
            }
        } else {
            // Nothing is stored, so the in-memory list is reset before the new entry is added.
            mSearchHistoryList.clear();
        }

        mSearchHistoryList.add(0, historyAddressModel);
        // This branch runs when there was no stored history at start. The item click listener and
        // clear footer are attached only in initHistoryAddress.
        if (mSearchHistoryRecordsAdapter == null) {
            mSearchHistoryRecordsAdapter = new SearchHistoryRecordsAdapter(this);
            mIrvHistoryRecords.setIAdapter(mSearchHistoryRecordsAdapter);
        }
        // The adapter is emptied and refilled with the whole list, rather than updated with just
        // the new item.
        mSearchHistoryRecordsAdapter.clearSearchHistoryRecords();
        mSearchHistoryRecordsAdapter.addSearchHistoryRecords(mSearchHistoryList);
        // The whole list is written back as JSON, replacing the stored value.
        PreferenceHelper.write(this, "sp_search_file_common", "sp_search_history_address", JsonUtil.objectToJson(mSearchHistoryList));
    }


    /**
     * 初始历史记录
     */
    private void initHistoryAddress() {
        String json = PreferenceHelper.readString(this, "sp_search_file_common", "sp_search_history_address");
        // History, its footer and its adapter are set up only when a non-empty stored list exists.
        if (!TextUtils.isEmpty(json)) {
            List<SearchHistoryAddressModel> addressModelList = (List<SearchHistoryAddressModel>) JsonUtil.jsonToList(json, new TypeToken<List<SearchHistoryAddressModel>>() {
            }.getType());
            if (addressModelList != null && addressModelList.size() > 0) {
                mIrvHistoryRecords.setVisibility(View.VISIBLE);
                mLlSearchCategory.setVisibility(View.VISIBLE);
                mLlSearchCategory1.setVisibility(View.VISIBLE);
                // The footer container supplies layout params but the view is not attached
                // (false); addFooterView attaches it on the next line.
                clearHistoryView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_history_clear, mIrvHistoryRecords.getFooterContainer(), false);
                mIrvHistoryRecords.addFooterView(clearHistoryView);

                clearHistoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing does nothing until the adapter exists. It then hides the list,
                        // empties memory and adapter, and removes the preference key, so the next
                        // save starts from the empty branch.
                        if (mSearchHistoryRecordsAdapter != null) {
                            mIrvHistoryRecords.setVisibility(View.GONE);
                            if (mSearchHistoryList != null) {
                                mSearchHistoryList.clear();
                            }
                            mSearchHistoryRecordsAdapter.clearSearchHistoryRecords();
                            PreferenceHelper.remove(SearchActivity.this, "sp_search_file_common", "sp_search_history_address");
                        }
                    }
                });

                mSearchHistoryRecordsAdapter = new SearchHistoryRecordsAdapter(this);
                mIrvHistoryRecords.setIAdapter(mSearchHistoryRecordsAdapter);

                mSearchHistoryRecordsAdapter.setOnItemClickListener(new SearchHistoryRecordsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(SearchHistoryAddressModel searchHistoryAddressModel) {
                        // Re-picking a history entry moves it back to the top before searching.
                        addSearchHistoryAddress(searchHistoryAddressModel); // 保存项目
                        searchInfoList(searchHistoryAddressModel.getmSearchAddress());
                    }
                });

                mSearchHistoryRecordsAdapter.addSearchHistoryRecords(addressModelList);
            }
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled. Empty text shows a toast and returns true,
        // which consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchAddress = v.getText().toString();
            if (TextUtils.isEmpty(searchAddress)) {
                Toaster.toast("内容不能为空");
                return true;
            }
            SearchHistoryAddressModel searchHistoryAddressModel = new SearchHistoryAddressModel();
            searchHistoryAddressModel.setmSearchAddress(searchAddress);
            addSearchHistoryAddress(searchHistoryAddressModel); // 保存项目
            searchInfoList(searchHistoryAddressModel.getmSearchAddress());

        }
        // Any other action, and a search that started normally, returns false, so the event is not
        // marked as handled.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Closes the search screen when an ExitSearchEvent is posted, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitSearch(Event.ExitSearchEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyPublsihSaveDraftEvent(Event.MyPublsihSaveDraftEvent myPublsihSaveDraftEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
