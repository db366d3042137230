package com.ixtanix.library.ui.dmrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.ui.dmrecyclerview.item.LoadMoreItem;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新/加载更多列表: a RecyclerView in a pull-to-refresh frame, for a BaseRecycleAdapter.
 * <p>
 * Scrolled to the bottom of a list of at least a page, it appends a LoadMoreItem and calls
 * loadMore once, until forbidLoadMore. Any change of the adapter's data (or an empty view type
 * other than loading) ends the pull refresh and the loading of more. While the adapter holds no
 * items an empty view shows the type set: 0 loading, 1 no data, 2 no network.
 */
public class DMRecyclerView extends PtrClassicFrameLayout {

    private static final String[] EMPTY_TEXTS = {"加载中...", "暂无数据", "网络连接失败，请下拉刷新重试"};

    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private BaseRecycleAdapter mAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int mEmptyViewType;
    private boolean isCanLoadMore = true;
    private boolean isLoadingMore;

    public DMRecyclerView(Context context) {
        this(context, null);
    }

    public DMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        // The frame pulls down only while the list itself cannot scroll up.
        FrameLayout content = new FrameLayout(context) {
            @Override
            public boolean canScrollVertically(int direction) {
                return mRecyclerView.canScrollVertically(direction);
            }
        };
        content.addView(mRecyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setTextColor(Color.parseColor("#999999"));
        content.addView(mEmptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = content;

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        if (mAdapter == null || mOnLoadMoreListener == null || !isCanLoadMore || isLoadingMore
                || mAdapter.getItemCount() < DamaiLibraryApplication.PAGE_SIZE
                || mRecyclerView.canScrollVertically(1)) {
            return;
        }
        List<DisplayableItem> items = mAdapter.getItems();
        if (!(items.get(items.size() - 1) instanceof LoadMoreItem)) {
            mAdapter.add(new LoadMoreItem(EMPTY_TEXTS[0], false));
        }
        isLoadingMore = true;
        mOnLoadMoreListener.loadMore();
    }

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            endLoading();
            updateEmptyView();
        }
    };

    private void endLoading() {
        isLoadingMore = false;
        if (isRefreshing()) {
            refreshComplete();
        }
    }

    private void updateEmptyView() {
        mEmptyView.setText(EMPTY_TEXTS[mEmptyViewType]);
        mEmptyView.setVisibility(mAdapter == null || mAdapter.getItems().isEmpty() ? VISIBLE : GONE);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        mRecyclerView.setItemAnimator(animator);
    }

    public void setAdapter(BaseRecycleAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(mObserver);
        updateEmptyView();
    }

    /**
     * A pull refresh allows loading more again.
     */
    @Override
    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isCanLoadMore = true;
                handler.onRefreshBegin(frame);
            }
        });
    }

    public void addOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * No more pages: the trailing LoadMoreItem, if any, becomes the "no more" row.
     */
    public void forbidLoadMore() {
        isCanLoadMore = false;
        if (mAdapter != null && !mAdapter.getItems().isEmpty()) {
            DisplayableItem last = mAdapter.getItems().get(mAdapter.getItems().size() - 1);
            if (last instanceof LoadMoreItem) {
                ((LoadMoreItem) last).hideProgress();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 0 loading, 1 loaded (no data), 2 no network.
     */
    public void setEmptyViewType(int type) {
        mEmptyViewType = type;
        if (type != 0) {
            endLoading();
        }
        updateEmptyView();
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }
}
