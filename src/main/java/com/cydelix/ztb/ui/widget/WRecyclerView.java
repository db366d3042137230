/*
 * RecyclerView that adds paged loading, header and footer attachment, and an empty-state view on
 * top of a BaseRecycleAdapter. Header and footer views set before an adapter exists are held and
 * handed over in setWAdapter. A scroll listener calls loadMore when scrolling stops on the last
 * item, and appends a LoadMoreItem footer. isLoadindData blocks repeat requests until the adapter
 * reports a full data change or refreshComplete runs. isCanLoadMore, changed by forbidLoadMore,
 * allowLoadMore and onRefreshBegin, gates both page loading and the footer rules.
 */
package com.cydelix.ztb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.ixtanix.library.DamaiLibraryApplication;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.ui.dmrecyclerview.item.LoadMoreItem;
import com.cydelix.ztb.R;

/**
 * 请用BaseRecycleAdapter作为RecyclerView的adapter
 */

public class WRecyclerView extends RecyclerView {
    private OnLoadMoreListener mOnLoadMoreListener;

    private RecyclerView.LayoutManager mRecyclerViewManager;

    /**
     * Updated on every scroll from the layout manager, and compared with the item count when
     * scrolling goes idle.
     */
    private int lastVisibleItem;
    private BaseRecycleAdapter mRecyclerAdapter;

    private View mHeadView;
    private View mFooterView;
    private View mEmptyView;

    /**
     * Starts true, so forbidLoadMore must be called before setFooterView.
     */
    private boolean isCanLoadMore = true;
    /**
     * True while a page load or refresh is running; it stops loadMore from firing again.
     */
    private boolean isLoadindData = false;

    private Context mContext;

    public WRecyclerView(Context context) {
        super(context);
        mContext = context;
    }

    public WRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public View setHeadView(Activity activity, int layoutId) {
        // Inflated with this view as the parent for layout params but not attached, because the
        // adapter places it.
        View headView = activity.getLayoutInflater().inflate(layoutId, this, false);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setHeadView(headView);
        } else {
            mHeadView = headView;
        }

        return headView;
    }

    public View setFooterView(Activity activity, int layoutId) {
        // A custom footer and the LoadMoreItem footer cannot coexist, so a custom footer needs
        // load-more switched off.
        if (isCanLoadMore) {
            throw new IllegalArgumentException("can't add footer view when RecyclerView can load more");
        }

        View footerView = activity.getLayoutInflater().inflate(layoutId, this, false);
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setFooterView(footerView);
        } else {
            mFooterView = footerView;
        }
        return footerView;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Kept for onScrolled, which casts it to LinearLayoutManager, so the manager must be that
        // type or a subclass.
        mRecyclerViewManager = layout;
    }

    @Override
    public void setItemAnimator(ItemAnimator animator) {
        super.setItemAnimator(animator);
    }

    public void setWAdapter(BaseRecycleAdapter adapter) {
        // Detaches the observer from the previous adapter so it stops driving the empty view.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        mRecyclerAdapter = adapter;
        setAdapter(adapter);

        // Pending views from setHeadView and setFooterView are handed over once and then cleared.
        if (mHeadView != null) {
            mRecyclerAdapter.setHeadView(mHeadView);
            mHeadView = null;
        }

        if (mFooterView != null) {
            mRecyclerAdapter.setFooterView(mFooterView);
            mFooterView = null;
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }

        // Runs the empty check once now, because registering the observer does not trigger a
        // change.
        emptyObserver.onChanged();

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 20 items and PAGE_SIZE at most 20, going idle while position 19 is
                // the last visible item requests more, as long as no load is running and loading
                // is allowed. The loading flag is set only when a listener exists.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mRecyclerAdapter.getItemCount()
                        && mRecyclerAdapter.getItemCount() >= DamaiLibraryApplication.PAGE_SIZE
                        && !isLoadindData
                        && isCanLoadMore) {
                    if (mOnLoadMoreListener != null) {
                        isLoadindData = true;
                        mOnLoadMoreListener.loadMore();
                    }
                }

                // Appends a LoadMoreItem when the list is long enough and does not already end
                // with one. This keeps a single footer while more pages can load.
                if (isCanLoadMore
                        && mRecyclerAdapter.getItemCount() >= DamaiLibraryApplication.PAGE_SIZE
                        && !(mRecyclerAdapter.getItem(mRecyclerAdapter.getItemCount() - 1)
                        instanceof LoadMoreItem)) {

                    DisplayableItem displayableItem = new LoadMoreItem(mContext.getResources().getString(R.string.rl_loading), false);
                    mRecyclerAdapter.add(displayableItem);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                lastVisibleItem = ((LinearLayoutManager) mRecyclerViewManager).findLastVisibleItemPosition();
            }
        });
    }

    public void forbidLoadMore() {
        isCanLoadMore = false;
        // Checks the count first so getItem is never asked for index -1 on an empty adapter. It
        // keeps the trailing LoadMoreItem, calls hideProgress on it and redraws the list.
        if (mRecyclerAdapter.getItemCount() > 0 && mRecyclerAdapter.getItem(mRecyclerAdapter.getItemCount() - 1)
                instanceof LoadMoreItem) {
            LoadMoreItem loadMoreItem = (LoadMoreItem) mRecyclerAdapter.getItem(mRecyclerAdapter.getItemCount() - 1);
            loadMoreItem.hideProgress();
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    public void allowLoadMore() {
        isCanLoadMore = true;
    }

    /**
     * Marks the refresh as loading so the scroll listener does not start a page load during it.
     * refreshComplete or the next full adapter change clears the flag.
     */
    public void onRefreshBegin() {
        isCanLoadMore = true;
        isLoadindData = true;
    }

    public final void refreshComplete() {
        isLoadindData = false;
    }

    /**
     * Visibility is applied only on the next adapter onChanged, not when this is called.
     */
    public void setmEmptyView(View mEmptyView) {
        this.mEmptyView = mEmptyView;
    }

    public void addOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void loadMore();
    }

    /**
     * Only the full-change callback is overridden, so range notifications neither update the empty
     * view nor clear isLoadindData.
     */
    private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            isLoadindData = false;
            Adapter<?> adapter = getAdapter();
            if (adapter != null && mEmptyView != null) {
                // Shows the empty view only when the adapter reports zero items, and hides it
                // otherwise.
                if (adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }
    };
}
