/*
 * Maps adapter positions to the items list by skipping past the optional head view, which takes
 * position 0 when it is set; the footer, when set, follows the last item. getItemViewType sorts
 * each position into head, footer, load-more or ordinary (type 0). onCreateViewHolder and
 * onBindViewHolder both branch on that type, so only ordinary rows reach the subclass. For
 * example, with a head, three items and a footer the count is 5: position 0 is the head, positions
 * 1 to 3 are items 0 to 2, and position 4 is the footer.
 */
package com.ixtanix.library.ui.dmrecyclerview;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.ui.dmrecyclerview.item.LoadMoreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: keeps the items, shows the optional head and footer views and the LoadMoreItem
 * row itself, and hands every other row to customCreateViewHolder/customBindViewHolder with its
 * index in items. Every change notifies the whole data set.
 */
public abstract class BaseRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative values keep these internal types apart from the 0 given to ordinary rows.
     */
    private static final int TYPE_HEAD = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_LOAD_MORE = -1003;

    protected LayoutInflater inflater;
    protected List<DisplayableItem> items = new ArrayList<>();
    private View mHeadView;
    private View mFooterView;

    public BaseRecycleAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public abstract RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void customBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Head and footer each count as one row when set and as none when null.
     */
    private int headCount() {
        return mHeadView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headCount() + items.size() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - headCount();
        if (index < 0) {
            return TYPE_HEAD;
        } else if (index >= items.size()) {
            return TYPE_FOOTER;
        }
        // Ordinary rows all report 0, so customCreateViewHolder receives 0 unless a subclass
        // overrides this method.
        return items.get(index) instanceof LoadMoreItem ? TYPE_LOAD_MORE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract. The
            // same head view object serves every holder created for it.
            return new RecyclerView.ViewHolder(detach(mHeadView)) {
            };
        } else if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(detach(mFooterView)) {
            };
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreHolder(parent);
        }
        return customCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        // A view can have only one parent. If the head or footer is still attached from an earlier
        // holder, it is removed first, because adding it again would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_LOAD_MORE) {
            // Subtracting the head count turns the adapter position back into an index in items.
            LoadMoreItem item = (LoadMoreItem) items.get(position - headCount());
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;
            loadMoreHolder.text.setText(item.getText());
            loadMoreHolder.progress.setVisibility(item.isProgressHidden() ? View.GONE : View.VISIBLE);
        } else if (type != TYPE_HEAD && type != TYPE_FOOTER) {
            customBindViewHolder(holder, position - headCount());
        }
    }

    /**
     * Adds after the current items, before a trailing LoadMoreItem.
     */
    public void addAll(List<? extends DisplayableItem> list) {
        int end = items.size();
        // Example: items [a, b, LoadMoreItem] give end 2, so the new list goes between b and the
        // LoadMoreItem, which stays last. An empty items list skips the check, and the new list
        // goes in at 0.
        if (end > 0 && items.get(end - 1) instanceof LoadMoreItem) {
            end--;
        }
        items.addAll(end, list);
        notifyDataSetChanged();
    }

    public void add(DisplayableItem item) {
        // Unlike addAll, this appends after a trailing LoadMoreItem.
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * position is an index into items, not an adapter position, so the head is not counted.
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public DisplayableItem getItem(int position) {
        return items.get(position);
    }

    public List<DisplayableItem> getItems() {
        return items;
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    private static class LoadMoreHolder extends RecyclerView.ViewHolder {
        final ProgressBar progress;
        final TextView text;

        LoadMoreHolder(ViewGroup parent) {
            // The row is built in code: a centred small spinner beside a grey label, with padding
            // in raw pixels.
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 24, 0, 24);
            progress = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
            row.addView(progress);
            text = new TextView(parent.getContext());
            text.setTextColor(Color.parseColor("#999999"));
            text.setPadding(16, 0, 0, 0);
            row.addView(text);
        }
    }
}
