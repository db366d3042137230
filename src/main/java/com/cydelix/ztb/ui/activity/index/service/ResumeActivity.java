/*
 * Lists resume entries page by page in a pull-to-refresh recycler view. getData posts the user's
 * uid, token and mCurrentPage to the employ-list endpoint. It parses the array into ResumeModel
 * items and appends them to the adapter, or replaces the adapter's contents after a refresh.
 * mCurrentPage and isRefresh are shared between the refresh handler, the load-more listener and
 * both response callbacks. They keep the page number in step with what is actually shown.
 */
package com.cydelix.ztb.ui.activity.index.service;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.ResumeAdapter;
import com.cydelix.ztb.ui.model.ResumeModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ResumeActivity extends BaseActivity {
    private DMRecyclerView mDMRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Page numbers start at 1; a load-more raises this before the request, and a failed load-more
     * lowers it again.
     */
    protected int mCurrentPage = 1;
    /**
     * Set by pull-to-refresh; it makes getData restart at page 1 and makes a successful response
     * clear the adapter first.
     */
    private boolean isRefresh = false;
    private List<DisplayableItem> mModules;
    private ResumeAdapter mResumeAdapter;
    private int mType = 1;

    @Override
    public int initResource() {
        return R.layout.activity_resume;
    }

    @Override
    public void initView() {
        initTitleBar();
        mDMRecyclerView = (DMRecyclerView) findViewById(R.id.common_recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mDMRecyclerView.setLayoutManager(mLinearLayoutManager);
        mDMRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The paging state is reset here, before initData starts the first request for page 1.
        mCurrentPage = 1;
        mType = 1;
        mResumeAdapter = new ResumeAdapter(this);
        mDMRecyclerView.setAdapter(mResumeAdapter);
    }

    @Override
    public void initData() {
        mDMRecyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                getData();
            }
        });
        // Each load-more asks for the next page. For example, from page 2 it requests page 3, and
        // if that fails the page goes back to 2 so the next scroll retries page 3.
        mDMRecyclerView.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mCurrentPage += 1;
                getData();
            }
        });
        // The first load runs with isRefresh false and page 1.
        getData();
    }

    private void getData() {
        if (isNetworkConnected()) {
            // A refresh always asks for page 1, even if a load-more has already raised the page
            // number.
            if (isRefresh) {
                mCurrentPage = 1;
            }
            Map<String, String> params = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_EMPLOY_LIST, params, new ResponseDataListener() {
                @Override
                public void onSuccess(Object data) throws JSONException {
                    hideWaitDialog();
                    mDMRecyclerView.setEmptyViewType(1);

                    // A new list is built for each response, so only this page's items are passed
                    // to the adapter.
                    mModules = new ArrayList<>();
                    Gson gson = new Gson();
                    List<DisplayableItem> infoListModelList = gson.fromJson(data.toString(),
                            new TypeToken<List<ResumeModel>>() {
                            }.getType());
                    mModules.addAll(infoListModelList);
                    // A page shorter than PAGE_SIZE is taken as the last one and stops load-more,
                    // but not on page 1; a short first page leaves load-more enabled.
                    if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE) {
                        if (mCurrentPage != 1) {
                            mDMRecyclerView.forbidLoadMore();
                        }
                    }
                    // On refresh, the old rows are removed before the new page is added, so the
                    // list restarts from page 1.
                    if (isRefresh) {
                        if (mResumeAdapter.getItemCount() > 0) {
                            mResumeAdapter.removeAll();
                        }
                    }
                    // isRefresh is cleared only when the page had items; after an empty refresh it
                    // stays true, so the next getData again resets to page 1.
                    if (mModules != null && mModules.size() > 0) {
                        mResumeAdapter.addAll(mModules);
                        isRefresh = false;
                    }
                }

                @Override
                public void onFailed(String errInfo) {
                    hideWaitDialog();
                    mDMRecyclerView.refreshComplete();
                    // Only a failed load-more rolls the page back, because a refresh or first load
                    // already uses page 1.
                    if (!isRefresh && mCurrentPage != 1) {
                        mCurrentPage--;
                    }
                    Toaster.toast(errInfo);
                }
            });
        } else {
            // Without a network no request is sent. The refresh indicator is stopped and
            // empty-view type 2 is shown; success sets type 1.
            mDMRecyclerView.refreshComplete();
            mDMRecyclerView.setEmptyViewType(2);
            if (!isRefresh && mCurrentPage != 1) {
                mCurrentPage--;
            }
            // Clearing the flag here means a later load-more is not treated as a refresh.
            isRefresh = false;
        }
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // The page number is sent as its decimal string, for example "3".
        params.put("page", mCurrentPage + "");
        return params;
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setTitle("简历信息");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the activity directly with finish().
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }
}
