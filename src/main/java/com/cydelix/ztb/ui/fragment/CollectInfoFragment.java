/*
 * Loads the user's collected items of type 1 from the collection endpoint, one page at a time,
 * into a list with pull-to-refresh and load-more. initUI sets up the recycler view and adapter and
 * must run before initData, which registers both handlers and requests the first page. Every load
 * goes through getInfoData, which sends uid, token, page and type; its callbacks then append rows
 * or replace them. mCurrentPage and isRefresh are shared by the handlers and those callbacks:
 * load-more raises the page before the request, and the failure paths lower it again.
 */
package com.cydelix.ztb.ui.fragment;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.DMRecyclerView;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseFragment;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.CollectInfoAdapter;
import com.cydelix.ztb.ui.model.CollectInfoModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectInfoFragment extends BaseFragment {

    private List<DisplayableItem> mModules;
    private CollectInfoAdapter mCollectInfoAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private DMRecyclerView mRvCollect;
    /**
     * A 1-based page number sent as "page"; only load-more raises it, and a refresh resets it to 1
     * inside getInfoData.
     */
    protected int mCurrentPage = 1;

    /**
     * Set by pull-to-refresh; while it is true, the next successful response clears the adapter
     * before adding rows.
     */
    private boolean isRefresh = false;

    @Override
    public int initResource() {
        return R.layout.fragment_common_collect;
    }

    @Override
    public void initUI(View view) {
        mRvCollect = (DMRecyclerView) view.findViewById(R.id.rv_collect);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRvCollect.setLayoutManager(mLinearLayoutManager);
        mRvCollect.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        mCollectInfoAdapter = new CollectInfoAdapter((Activity) mContext);
        mRvCollect.setAdapter(mCollectInfoAdapter);
    }

    @Override
    public void initData() {
        mRvCollect.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                getInfoData();
            }
        });

        mRvCollect.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mCurrentPage++;
                getInfoData();
            }
        });

        getInfoData();

    }

    private void getInfoData() {
        if (isNetworkConnected()) {
            // A refresh always restarts at page 1, even if load-more had already moved the page
            // forward.
            if (isRefresh) {
                mCurrentPage = 1;
            }
            // The empty-view type is 0 while loading, 1 after a successful response and 2 when
            // offline.
            mRvCollect.setEmptyViewType(0);
            Map<String, String> requestParams = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_MY_COLLECT, requestParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    mRvCollect.setEmptyViewType(1);
                    mModules = new ArrayList<DisplayableItem>();
                    Gson gson = new Gson();
                    // Gson builds CollectInfoModel objects; because of generic erasure, nothing
                    // here checks them against the declared DisplayableItem element type.
                    List<DisplayableItem> goodsListModelList = gson.fromJson(responseObj.toString(), new TypeToken<List<CollectInfoModel>>() {
                    }.getType());

                    mModules.addAll(goodsListModelList);
                    // A short page after the first means the end was reached, so load-more is
                    // switched off; a short first page leaves it on. Example: 4 rows on page 3
                    // with a larger PAGE_SIZE stops load-more, while the same 4 rows on page 1 do
                    // not.
                    if (goodsListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                        mRvCollect.forbidLoadMore();
                    }
                    // Old rows are removed only when the refresh response arrives, so the list
                    // stays filled while the request is in flight.
                    if (isRefresh && mCollectInfoAdapter.getItemCount() > 0) {
                        mCollectInfoAdapter.removeAll();
                    }
                    if (mModules != null && mModules.size() > 0) {
                        mCollectInfoAdapter.addAll(mModules);
                        // isRefresh is cleared only after a non-empty page is added; after an
                        // empty refresh result it stays true, so the next call again resets the
                        // page to 1.
                        isRefresh = false;
                    }
                }

                @Override
                public void onFailed(String e) {
                    // On failure the message is shown and a load-more increment is undone;
                    // isRefresh keeps its value.
                    mRvCollect.refreshComplete();
                    if (!isRefresh && mCurrentPage != 1) {
                        mCurrentPage--;
                    }
                    Toaster.toast(e);
                }
            });
        } else {
            // Offline, the list is emptied and the offline empty view is shown; the refresh
            // spinner is stopped here because no request will end it.
            mRvCollect.refreshComplete();
            mCollectInfoAdapter.removeAll();
            mRvCollect.setEmptyViewType(2);
            // Undoes the load-more increment, e.g. page 3 back to 2; the != 1 test keeps the page
            // from going below 1.
            if (!isRefresh && mCurrentPage != 1) {
                mCurrentPage--;
            }
            isRefresh = false;
        }
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("page", "" + mCurrentPage + "");
        // "type" selects which kind of collection the shared endpoint returns; this fragment asks
        // for "1".
        params.put("type", "1" + "");

        return params;
    }
}
