/*
 * Loads a paged book list into an IRecyclerView with pull-to-refresh and load-more. Two fields
 * carry the paging state: mCurrentPage, which onLoadMore raises before each request and failures
 * roll back, and isRefresh, which onRefresh sets and every outcome clears. Each request posts the
 * current page to the book list endpoint. The success handler turns each returned item into an
 * Image, sets the footer based on a page size of 12, and replaces or extends the adapter's data.
 */
package com.cydelix.ztb.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.net.NetUtil;
import com.ixtanix.library.ui.irecyclerview.IRecyclerView;
import com.ixtanix.library.ui.irecyclerview.OnLoadMoreListener;
import com.ixtanix.library.ui.irecyclerview.OnRefreshListener;
import com.ixtanix.library.ui.irecyclerview.footer.LoadMoreFooterView;
import com.cydelix.ztb.R;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends AppCompatActivity implements OnRefreshListener, OnLoadMoreListener {

    private IRecyclerView irecyclerview_test;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * One-based page number, already incremented for the request in flight; a rollback never takes
     * it below 1.
     */
    protected int mCurrentPage = 1;
    private ImageAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * True from onRefresh until the next response or offline check resets it; it decides whether
     * the page resets, the spinner stops and old items are cleared.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        irecyclerview_test = (IRecyclerView) findViewById(R.id.irecyclerview_test);
        testIRecyclerView();
    }

    private void testIRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        irecyclerview_test.setLayoutManager(mLinearLayoutManager);
        irecyclerview_test.setItemAnimator(new DefaultItemAnimator());
        loadMoreFooterView = (LoadMoreFooterView) irecyclerview_test.getLoadMoreFooterView();
        mCurrentPage = 1;
        View view = LayoutInflater.from(this).inflate(R.layout.view_test_header, irecyclerview_test.getHeaderContainer(), false);
        //添加至头
        irecyclerview_test.addHeaderView(view);
        mAdapter = new ImageAdapter();
        irecyclerview_test.setIAdapter(mAdapter);
        //添加刷新Listener 加载更多Listener
        irecyclerview_test.setOnRefreshListener(this);
        irecyclerview_test.setOnLoadMoreListener(this);

        // Called after both listeners are registered, so any refresh callback this triggers
        // reaches onRefresh.
        irecyclerview_test.setRefreshing(true);
    }

    private void getBookListData() {
        if (NetUtil.isNetworkConnected(this)) {
            // A refresh always restarts from page 1, whatever page load-more had reached.
            if (isRefresh) {
                mCurrentPage = 1;
            }
            Map<String, String> requestParams = bookParams();
            Log.e("---", "mCurrentPage----" + mCurrentPage);
            String url = "http://api.books.example/api/?method=Home.bookList";
            RequestManager.getInstance().startPostRequest(url, requestParams, responseDataListener());
        } else {
            Log.e("---", "net_error===" + isRefresh);
            // Undoes the increment from onLoadMore: on page 2, load-more sets 3 and going offline
            // drops it back to 2, so the next attempt asks for page 3 again.
            if (!isRefresh && mCurrentPage != 1) {
                mCurrentPage--;//有网络那么page加1,如果没有网络,那么page还为原来的,需剪掉加的1
            }
            // The refresh state is reset in a Runnable posted to the view, so it runs later on the
            // UI thread rather than inside the current call.
            irecyclerview_test.post(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        irecyclerview_test.setRefreshing(false);
                        Log.e("---", "--------------");
                    }
                    isRefresh = false;//设置成非刷新
                }
            });
            Log.e("--------", "mCurrentPage---" + mCurrentPage);
        }
    }


    private ResponseDataListener responseDataListener() {
        return new ResponseDataListener() {
            @Override
            public void onFailed(String e) {
                Log.e("---", e);
                // Same rollback as the offline branch, so a failed page is requested again on the
                // next load-more.
                if (!isRefresh && mCurrentPage != 1) {
                    mCurrentPage--;
                }
                if (isRefresh) {
                    irecyclerview_test.setRefreshing(false);
                }
                isRefresh = false;//设置成非刷新
            }

            @Override
            public void onSuccess(Object response) throws JSONException {
                // Captured before clearing, so the later adapter clear still knows this was a
                // refresh even though isRefresh is reset first.
                boolean refreshing = isRefresh;
                isRefresh = false;//设置成非刷新
                if (refreshing) {
                    irecyclerview_test.setRefreshing(false);
                }
                List<Image> mImages = new ArrayList<Image>();
                // The response must be a JSONArray of objects that each have a name; anything else
                // throws ClassCastException or JSONException here.
                JSONArray jsonArray = (JSONArray) response;
                for (int i = 0; i < jsonArray.length(); i++) {
                    Image image1 = new Image();
                    image1.setImage("http://img3.imgtn.bdimg.com/it/u=1444844514,1897886829&fm=21&gp=0.jpg");
                    JSONObject allBookList = (JSONObject) jsonArray.get(i);
                    String title = String.valueOf(allBookList.get("name") + "---test");
                    image1.setTitle(title);
                    mImages.add(image1);
                }

                // Fewer than 12 items means there is no further page: page 3 with 7 items shows
                // THE_END, while page 1 with 7 items hides the footer.
                if (mImages.size() < 12) {//每页为12个书籍数据
                    if (mCurrentPage != 1) {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
                    } else {
                        loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                    }

                } else {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                }
                if (refreshing) {
                    // A refresh replaces the list with page 1; a load-more only appends.
                    mAdapter.clear();
                }
                mAdapter.append(mImages);
            }
        };
    }


    private Map<String, String> bookParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sort", "hot");
        params.put("page", mCurrentPage + "");
        return params;
    }

    @Override
    public void onLoadMore(View loadMoreView) {
        // Incremented before the request so bookParams sends the next page; the failure paths undo
        // it.
        mCurrentPage++;
        getBookListData();
        Log.e("-------", loadMoreView.getVisibility() + "");
        Logger.e("---onLoadMore--");
    }

    @Override
    public void onRefresh() {
        // Set before fetching so getBookListData resets the page to 1.
        isRefresh = true;//设置成刷新
        getBookListData();
    }
}
