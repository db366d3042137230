/*
 * Lists the user's collected publishers (type 2 on the shared collection endpoint), fetched page
 * by page, with pull-to-refresh and load-more. initUI creates the layout manager and adapter and
 * must come before initData, which hooks both gestures to getPublisherData and fetches the first
 * page. getPublisherData posts uid, token, page and type, then in its callbacks either appends the
 * parsed rows or replaces the list on a refresh. mCurrentPage and isRefresh are read and written
 * by the gesture handlers and the callbacks alike: load-more raises the page before the request,
 * and failure or being offline lowers it again.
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
import com.cydelix.ztb.ui.adapter.CollectPublisherAdapter;
import com.cydelix.ztb.ui.model.CollectPublisherModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectPublisherFragment extends BaseFragment {
    private List<DisplayableItem> mModules;
    private CollectPublisherAdapter mCollectPublisherAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private DMRecyclerView mRvCollect;
    /**
     * The page sent in the request, starting at 1; load-more adds one, and a refresh sets it back
     * to 1 before the request goes out.
     */
    protected int mCurrentPage = 1;

    /**
     * Marks a pull-to-refresh in progress, so the successful response replaces the current rows
     * instead of appending to them.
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
        mCollectPublisherAdapter = new CollectPublisherAdapter((Activity) mContext);
        mRvCollect.setAdapter(mCollectPublisherAdapter);
    }

    @Override
    public void initData() {
        mRvCollect.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefresh = true;
                getPublisherData();
            }
        });

        mRvCollect.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mCurrentPage++;
                getPublisherData();
            }
        });

        getPublisherData();

    }

    private void getPublisherData() {
        if (isNetworkConnected()) {
            // Even after several load-mores, a refresh starts again from page 1.
            if (isRefresh) {
                mCurrentPage = 1;
            }
            // Type 0 while loading, 1 after a successful response, 2 when there is no network.
            mRvCollect.setEmptyViewType(0);
            Map<String, String> requestParams = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_MY_COLLECT, requestParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    mRvCollect.setEmptyViewType(1);
                    mModules = new ArrayList<DisplayableItem>();
                    Gson gson = new Gson();
                    // The JSON array becomes CollectPublisherModel objects; the element type
                    // DisplayableItem is not checked here because generics are erased.
                    List<DisplayableItem> infoListModelList = gson.fromJson(responseObj.toString(), new TypeToken<List<CollectPublisherModel>>() {
                    }.getType());

                    mModules.addAll(infoListModelList);
                    // Fewer rows than PAGE_SIZE on any page after the first ends paging; on the
                    // first page, load-more stays enabled. Example: 3 rows on page 2 with a larger
                    // PAGE_SIZE disables it, while 3 rows on page 1 do not.
                    if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                        mRvCollect.forbidLoadMore();
                    }
                    // Existing rows stay visible until the refresh response arrives and are only
                    // cleared if there are any.
                    if (isRefresh && mCollectPublisherAdapter.getItemCount() > 0) {
                        mCollectPublisherAdapter.removeAll();
                    }
                    if (mModules != null && mModules.size() > 0) {
                        mCollectPublisherAdapter.addAll(mModules);
                        // The flag is reset only after a non-empty page is added, so an empty
                        // refresh result leaves it true and the following call starts again at
                        // page 1.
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
            // Without a network the list is cleared, the offline empty view is shown and the
            // spinner is stopped, since no request is made to stop it.
            mRvCollect.refreshComplete();
            mCollectPublisherAdapter.removeAll();
            mRvCollect.setEmptyViewType(2);
            // Rolls back the page that load-more just added, e.g. 2 back to 1; page 1 is never
            // decremented.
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
        // Asks the shared collection endpoint for type "2" entries, which differs from the type
        // "1" used by the info list.
        params.put("type", "2" + "");

        return params;
    }
}
