/*
 * Shows the current user's enterprise application records in a pull-to-refresh, load-more list,
 * and adjusts the title-bar apply action from the result. initView builds the list and registers
 * with EventBus. initData wires refresh and load-more to getApplicationData, which posts uid and
 * token and hands the reply to a listener that parses it into ApplicationModel items. mCurrentPage
 * and isRefresh are the shared state: a refresh resets the page to 1, load-more increments it, and
 * page 1 clears the adapter before adding rows. An apply event posted elsewhere triggers an
 * auto-refresh, and onDestroy unregisters from EventBus.
 */
package com.cydelix.ztb.ui.activity.user;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.ApplicationListAdapter;
import com.cydelix.ztb.ui.model.ApplicationModel;
import com.cydelix.ztb.utils.UIHelper;
import com.cydelix.ztb.utils.annotation.ViewInject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/***
 * 成为企业
 */
public class ApplicationListActivity extends BaseActivity {
    /**
     * Assigned in initView through findViewById; every later method assumes it is already set.
     */
    @ViewInject(R.id.application_recyclerview)
    private DMRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<DisplayableItem> mModules;
    private ApplicationListAdapter mApplicationAdapter;
    /**
     * Page counter. It starts at 1, load-more increments it, a refresh resets it to 1, and an
     * offline load-more steps it back; the value 1 also tells onSuccess to clear the list.
     */
    protected int mCurrentPage = 1;
    private int mCurrentType;
    /**
     * Set by pull-to-refresh and cleared by the next getApplicationData call, so it affects
     * exactly one request.
     */
    private boolean isRefresh = false;
    /**
     * Kept as a field so the success handler can hide or relabel the apply action.
     */
    private TextView tvPublish;

    @Override
    public int initResource() {
        return R.layout.activity_application_list;
    }

    @Override
    public void initView() {
        initTitleBar();
        mRecyclerView = (DMRecyclerView) findViewById(R.id.application_recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage=1;
        mApplicationAdapter = new ApplicationListAdapter(this);
        mRecyclerView.setAdapter(mApplicationAdapter);
        // Pairs with the unregister in onDestroy; the subscriber method that receives events here
        // is applyCompanyOrBusiness.
        EventBus.getDefault().register(this);
    }

    public void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("成为企业");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
        // With a bound phone number this action opens the application form; otherwise it sends the
        // user to bind a phone first.
        tvPublish =(TextView) mTitleBar.addAction(new TitleBar.TextAction("马上申请") {
            @Override
            public void performAction(View view) {
                if (!TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                    UIHelper.showSubmitApplicationActivity(ApplicationListActivity.this,0);
                }
                else {
                    UIHelper.showBindPhoneActivity(ApplicationListActivity.this,2);
                }
            }
        });
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    @Override
    public void initData() {
        // Pull-to-refresh sets isRefresh so that the request it starts restarts from page 1.
        mRecyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                getApplicationData();
            }
        });

        mRecyclerView.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page advances before the request is made; getApplicationData undoes this if
                // there is no network.
                mCurrentPage++;
                getApplicationData();
            }
        });

        // First load, with mCurrentPage already set to 1 in initView.
        getApplicationData();
    }

    private void getApplicationData() {
        if (isNetworkConnected()) {
            // A pending refresh resets the page to 1 and clears the flag before the request is
            // built.
            if (isRefresh) {
                mCurrentPage = 1;
                isRefresh = false;
            }
            Map<String, String> params = new HashMap<>();
            params.put("uid", UserManager.getInstance().getUid());
            params.put("token", UserManager.getInstance().getToken());
            // The request carries only uid and token, and each call gets a fresh listener from
            // responseListener.
            RequestManager.getInstance().startPostRequest(DamaiApi.API_APPLICATION_RECORD, params, responseListener());
        } else {
            // Offline: this stops the refresh indicator and shows empty view type 2. Example:
            // load-more moved the page from 2 to 3, so it is stepped back to 2 and the next
            // load-more asks for 3 again; a refresh leaves the page as it is.
            mRecyclerView.refreshComplete();
            mRecyclerView.setEmptyViewType(2);
            if (!isRefresh && mCurrentPage != 1) {
                mCurrentPage--;
            }
            isRefresh = false;
        }
    }

    private ResponseDataListener responseListener() {
        return new ResponseDataListener() {
            @Override
            public void onFailed(String msg) {
                // Failure only switches the empty view and shows the server message; the list
                // keeps its current rows.
                mRecyclerView.setEmptyViewType(1);
                Toaster.toast(msg);
            }

            @Override
            public void onSuccess(Object object) throws JSONException {
                mRecyclerView.setEmptyViewType(1);
                JSONArray jsonArray = (JSONArray) object;
                Gson gson = new Gson();
                // Gson builds ApplicationModel objects that are stored as DisplayableItem; the
                // cast further down relies on this.
                List<DisplayableItem> listData = gson.fromJson(jsonArray.toString(), new TypeToken<List<ApplicationModel>>() {
                }.getType());
                // Page 1, whether from the first load or a refresh, replaces the list instead of
                // appending to it.
                if (mCurrentPage == 1) {
                    mApplicationAdapter.removeAll();
                }
                // A short page beyond the first ends load-more. For example, with PAGE_SIZE 10, a
                // page 3 returning 4 rows forbids further loads, while a 4-row page 1 does not.
                if (jsonArray.length() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                    mRecyclerView.forbidLoadMore();
                }
                mApplicationAdapter.addAll(listData);

                // The action is changed only when exactly one record comes back with type 1. State
                // 2 hides it, states 1 and 3 show it relabelled "重新申请", and any other state leaves
                // it unchanged.
                if(listData.size()==1){
                    ApplicationModel applicationModel=(ApplicationModel)listData.get(0);
                    int type=applicationModel.getType();
                    if(type==1) {
                        int state=applicationModel.getState();
                          if(state==2){
                              tvPublish.setVisibility(View.GONE);
                          }
                          else if(state==1||state==3){
                              tvPublish.setVisibility(View.VISIBLE);
                              tvPublish.setText("重新申请");
                          }
                    }
                }
            }
        };
    }

    private Map<String, String> applicationParams() {
        return new HashMap<>();
    }
    
    /**
     * Runs on the main thread because it touches the list view; an application submitted elsewhere
     * makes this list reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applyCompanyOrBusiness(Event.ApplyCompanyOrBusinessEvent event) {
        mRecyclerView.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, EventBus would keep delivering events to, and holding, the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
