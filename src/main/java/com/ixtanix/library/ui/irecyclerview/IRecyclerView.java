/*
 * Wraps a caller's adapter in an inner adapter that always adds three rows: the header container
 * first, then the caller's rows, then the footer container and the load-more footer. An observer
 * on the caller's adapter forwards every change to the wrapper and clears mLoadingMore. The scroll
 * listener sets mLoadingMore before it calls onLoadMore, so load-more fires at most once per data
 * change. Refreshing is only a flag: setRefreshing calls onRefresh when it changes from false to
 * true.
 */
package com.ixtanix.library.ui.irecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtanix.library.ui.irecyclerview.footer.LoadMoreFooterView;

/**
 * RecyclerView with a header container, a footer container and a load-more footer around the
 * adapter given to setIAdapter. setRefreshing(true) starts a refresh (onRefresh); scrolled to the
 * end while the load-more footer shows LOADING, it calls onLoadMore once until the data changes.
 */
public class IRecyclerView extends RecyclerView {

    /**
     * A caller's adapter must not use these three values. onCreateViewHolder maps them to the
     * containers whatever the position.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 2;

    private LinearLayout mHeaderContainer;
    private LinearLayout mFooterContainer;
    private LoadMoreFooterView mLoadMoreFooterView;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderContainer = newContainer(context);
        mFooterContainer = newContainer(context);
        mLoadMoreFooterView = new LoadMoreFooterView(context);
        mLoadMoreFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // All four conditions must hold: a listener is set, no call is pending, the list
                // cannot scroll further down, and the footer is in LOADING status. Setting
                // mLoadingMore before the call stops further scroll events from repeating it.
                if (mOnLoadMoreListener != null && !mLoadingMore && !canScrollVertically(1)
                        && mLoadMoreFooterView.getStatus() == LoadMoreFooterView.Status.LOADING) {
                    mLoadingMore = true;
                    mOnLoadMoreListener.onLoadMore(mLoadMoreFooterView);
                }
            }
        });
    }

    private static LinearLayout newContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return container;
    }

    public ViewGroup getHeaderContainer() {
        return mHeaderContainer;
    }

    public ViewGroup getFooterContainer() {
        return mFooterContainer;
    }

    public void addHeaderView(View view) {
        mHeaderContainer.addView(view);
    }

    public void addFooterView(View view) {
        mFooterContainer.addView(view);
    }

    public View getLoadMoreFooterView() {
        return mLoadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        // Only a change from false to true calls onRefresh. Setting true again, or setting false,
        // just stores the flag.
        boolean start = refreshing && !mRefreshing;
        mRefreshing = refreshing;
        if (start && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Shows the adapter's rows between the header container and the footers.
     */
    public void setIAdapter(final Adapter adapter) {
        // The caller's adapter is never attached to the RecyclerView, so its notifications reach
        // the screen only through this observer. Positions are discarded and the whole wrapper is
        // refreshed.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mLoadingMore = false;
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemCount() {
                // Example: 5 caller rows give 8. Position 0 is the header, positions 1 to 5 are
                // caller rows 0 to 4, position 6 is the footer container and position 7 is the
                // load-more footer. With no caller rows, all three extra rows still exist.
                return adapter.getItemCount() + 3;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return TYPE_HEADER;
                } else if (position == adapter.getItemCount() + 1) {
                    return TYPE_FOOTER;
                } else if (position == adapter.getItemCount() + 2) {
                    return TYPE_LOAD_MORE;
                }
                return adapter.getItemViewType(position - 1);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = viewType == TYPE_HEADER ? mHeaderContainer
                        : viewType == TYPE_FOOTER ? mFooterContainer
                        : viewType == TYPE_LOAD_MORE ? mLoadMoreFooterView : null;
                if (view == null) {
                    // Caller types create the caller's own holders, which are later bound with the
                    // position shifted down by one.
                    return adapter.onCreateViewHolder(parent, viewType);
                }
                // The header, footer and load-more views are single instances, so one still
                // attached elsewhere is removed before it is wrapped; adding a view that already
                // has a parent would throw.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new IViewHolder(view);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The header, footer container and load-more rows are not bound here; they show
                // whatever callers put into those views directly.
                if (position > 0 && position <= adapter.getItemCount()) {
                    adapter.onBindViewHolder(holder, position - 1);
                }
            }
        });
    }
}
