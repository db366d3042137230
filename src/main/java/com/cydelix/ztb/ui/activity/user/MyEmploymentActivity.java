/*
 * Shows the signed-in user's own recruitment posts as a paged list with pull-to-refresh and
 * load-more, and deletes a post when a delete event arrives over EventBus. initView builds the
 * list and registers for events, and initData attaches the refresh and load-more handlers and then
 * loads the first page. Every load goes through getInfoData, which reads the shared mCurrentPage
 * and isRefresh fields to pick the page to request and to decide whether the adapter is cleared
 * before rows are appended. A successful delete sets isRefresh and reloads, and onDestroy
 * unregisters from the bus.
 */
package com.cydelix.ztb.ui.activity.user;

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
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.adapter.MyEmploymentAdapter;
import com.cydelix.ztb.ui.model.MyEmploymentModel;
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

/**
* @Description 我的招聘
*/
public class MyEmploymentActivity extends BaseActivity {

    private DMRecyclerView mRvCollect;
    /**
     * One-based page number sent as "page"; load-more raises it before the request, and the
     * failure and offline paths lower it back.
     */
    protected int mCurrentPage = 1;
    private MyEmploymentAdapter mEmploymentListAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set by pull-to-refresh and by a successful delete; tells getInfoData to restart at page 1
     * and clear old rows, and is reset only after a non-empty page is added or when offline.
     */
    private boolean isRefresh = false;
    /**
     * Rebuilt from scratch on each successful response, so it holds only the latest page, never
     * the whole list.
     */
    private List<DisplayableItem> mModules;

    private TitleBar mTitleBar;

    @Override
    public int initResource() {
        return R.layout.activity_my_employment;
    }

    @Override
    public void initView() {
        initTitleBar();
        mRvCollect = (DMRecyclerView) findViewById(R.id.rv_collect);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRvCollect.setLayoutManager(mLinearLayoutManager);
        mRvCollect.setItemAnimator(new DefaultItemAnimator());
        mCurrentPage = 1;
        mEmploymentListAdapter = new MyEmploymentAdapter(this);
        mRvCollect.setAdapter(mEmploymentListAdapter);
        // Needed for deleteMyEmployment to receive events; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        mRvCollect.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                isRefresh = true;
                getInfoData();
            }
        });

        mRvCollect.addOnLoadMoreListener(new DMRecyclerView.OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Raised before the request, e.g. page 2 becomes 3; if the request fails, onFailed
                // drops it back to 2 so the next scroll asks for page 3 again.
                mCurrentPage++;
                getInfoData();
            }
        });
        // First load runs with isRefresh false and page 1, so nothing is cleared and page 1 is
        // fetched.
        getInfoData();

    }

    /**
     * @Description 获取我的招聘信息
     * @Param []
     * @Return void
     */
    private void getInfoData() {

        if (isNetworkConnected()) {
            if (isRefresh) {
                // A refresh always starts over from page 1, however many pages were loaded before.
                mCurrentPage = 1;
            }
            mRvCollect.setEmptyViewType(0);
            Map<String, String> requestParams = params();
            RequestManager.getInstance().startPostRequest(DamaiApi.API_MY_RECRUIT, requestParams, new ResponseDataListener() {
                @Override
                public void onSuccess(Object data) {
                    mRvCollect.setEmptyViewType(1);
                    mModules = new ArrayList<>();
                    Gson gson = new Gson();
                    // Gson parses the response text as a list of MyEmploymentModel; the
                    // TypeToken's Type lets that list be stored as DisplayableItem rows.
                    List<DisplayableItem> infoListModelList = gson.fromJson(data.toString(), new TypeToken<List<MyEmploymentModel>>() {
                    }.getType());

                    mModules.addAll(infoListModelList);
                    // A short page after the first means the end was reached, e.g. with PAGE_SIZE
                    // 10, page 3 returning 4 items stops further load-more; a short first page
                    // does not.
                    if (infoListModelList.size() < DamaiLibraryApplication.PAGE_SIZE && mCurrentPage != 1) {
                        mRvCollect.forbidLoadMore();
                    }
                    // Rows are cleared only on refresh, so load-more results are appended after
                    // the existing ones.
                    if (isRefresh) {
                        if (mEmploymentListAdapter.getItemCount() > 0) {
                            mEmploymentListAdapter.removeAll();
                        }
                    }
                    // An empty page adds nothing and leaves isRefresh unchanged.
                    if (mModules != null && mModules.size() > 0) {
                        mEmploymentListAdapter.addAll(mModules);
                        isRefresh = false;
                    }
                }

                @Override
                public void onFailed(String msg) {
                    mRvCollect.refreshComplete();
                    // Undo the increment from loadMore so the same page is requested again.
                    if (!isRefresh && mCurrentPage != 1) {
                        mCurrentPage--;
                    }
                    Toaster.toast(msg);
                }
            });
        } else {
            // Offline: ends the refresh spinner, clears the list, shows empty-view type 2 and
            // rolls back a load-more page increment.
            mRvCollect.refreshComplete();
            mEmploymentListAdapter.removeAll();
            mRvCollect.setEmptyViewType(2);
            if (!isRefresh && mCurrentPage != 1) {
                mCurrentPage--;
            }
            isRefresh = false;
        }
    }

    /**
     * Builds the list request from the current user and mCurrentPage, so the page must already be
     * adjusted before this is called.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("page", "" + mCurrentPage);
        return params;
    }

    /**
     * Delivered on the main thread; only acts with a network connection and a logged-in user,
     * sends the post's info id, and on success reloads from page 1 through isRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMyEmployment(Event.DeleteMyEmploymentEvent event) {
        if (isNetworkConnected()) {
            if (UserManager.getInstance().isLogin(true)) {
                showWaitDialog("删除中...");
                Map<String, String> params = new HashMap<>();
                params.put("uid", UserManager.getInstance().getUid());
                params.put("token", UserManager.getInstance().getToken());
                params.put("id", event.employmentModel.getInfo_id());
                RequestManager.getInstance().startPostRequest(DamaiApi.API_DEL_RECRUIT, params, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object data) throws JSONException {
                        hideWaitDialog();
                        isRefresh = true;
                        getInfoData();
                    }

                    @Override
                    public void onFailed(String msg) {
                        hideWaitDialog();
                        Toaster.toast(msg);
                    }
                });
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitleBar.setTitle("我的招聘");
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);
    }
}
