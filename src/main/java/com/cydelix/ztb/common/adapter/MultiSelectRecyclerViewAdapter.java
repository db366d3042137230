/*
 * Backs a RecyclerView list of BaseSingleSelectionModel items in which any number of rows can be
 * ticked. Selection lives in one SparseBooleanArray keyed by adapter position, and only selected
 * positions are stored as keys, so the key set is the selection. A row click toggles its key
 * through switchSelectedState and rebinds that row, and onBindViewHolder shows the tick image from
 * isSelected. Callers can preset ticks by matching ids with setSelectedItems and read them back as
 * positions or as models.
 */
package com.cydelix.ztb.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.ztb.R;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds only selected positions as keys, each with value true; deselecting deletes the key
     * rather than storing false, which is what lets getSelectedItemsPosition read the keys
     * directly.
     */
    private SparseBooleanArray selectedItems;
    private List<BaseSingleSelectionModel> mArrayList;
    /**
     * 判斷是否選中
     *
     * @param position
     * @return
     */
    public boolean isSelected(int position) {
        // Builds the full position list and searches it, so each call costs time in proportion to
        // the number of selected rows.
        return getSelectedItemsPosition().contains(position);
    }


    /**
     * 选中/取消选中
     *
     * @param position
     */
    public void switchSelectedState(int position) {
        // Deleting on the second toggle keeps the array free of false entries; for example,
        // toggling row 2 twice leaves size 0.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Only this row rebinds, which reruns onBindViewHolder and updates its tick image.
        notifyItemChanged(position);
    }

    /**
     * 清空所有的选中
     */
    public void clearSelectedState() {
        getSelectedItemsPosition();
        selectedItems.clear();
        // Redraws every row since any of them may have lost its tick.
        notifyDataSetChanged();
    }

    /**
     * 获取选中的item
     */
    public List<Integer> getSelectedItemsPosition() {
        // Keys come back in ascending order because SparseBooleanArray keeps them sorted;
        // selecting 3 then 1 yields [1, 3].
        List<Integer> items = new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * 预设一些数据
     *
     * @param selectedItemModels 预设的数据
     */
    public void setSelectedItems(List<BaseSingleSelectionModel> selectedItemModels) {
        // Earlier ticks are dropped first, so a null or empty list clears all selection.
        selectedItems.clear();
        if (null != selectedItemModels && selectedItemModels.size() > 0) {
            // Compares each list item's id with every preset id by equals, and a list item
            // matching several presets is still stored once; for example, items with ids a, b, c
            // and presets c, a give positions 0 and 2.
            for (int i = 0, size = mArrayList.size(); i < size; i++) {
                BaseSingleSelectionModel baseSingleSelectionModel = mArrayList.get(i);
                for (int j = 0, s = selectedItemModels.size(); j < s; j++) {
                    BaseSingleSelectionModel model = selectedItemModels.get(j);
                    String id = baseSingleSelectionModel.getId();
                    String selectId = model.getId();
                    if (id.equals(selectId)) {
                        selectedItems.put(i, true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<BaseSingleSelectionModel> getSelectedItems() {
        List<BaseSingleSelectionModel> selectedModels = new ArrayList<>();
        if (null != selectedItems && selectedItems.size() > 0) {
            for (int i = 0, s = selectedItems.size(); i < s; i++) {
                // Positions are mapped back through the current list, so the models come out in
                // list order.
                BaseSingleSelectionModel model = mArrayList.get(selectedItems.keyAt(i));
                selectedModels.add(model);
            }
        }
        return selectedModels;
    }

    /**
     * The list is held by reference and selection starts empty.
     */
    public MultiSelectRecyclerViewAdapter(List<BaseSingleSelectionModel> modelArrayList, Context context) {

        mArrayList = modelArrayList;
        this.context = context;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_multi_selected, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BaseSingleSelectionModel p = mArrayList.get(position);
        viewHolder.tvName.setText(p.getName());
        // Tick visibility is reset on every bind, since recycled holders keep the state of their
        // last row.
        viewHolder.iv_options_select.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
        viewHolder.itemLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than using the bound position, because
                // the holder's position can change after bind without a rebind.
                switchSelectedState(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return (mArrayList != null ? mArrayList.size() : 0);
    }


    /**
     * Caches the text and tick views of one row; the whole row view receives the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView iv_options_select;
        public View itemLayoutView;

        public ViewHolder(View view) {
            super(view);
            itemLayoutView = view;
            tvName = (TextView) view.findViewById(R.id.tv_options_select);
            iv_options_select = (ImageView) view.findViewById(R.id.iv_options_select);

        }
    }
}
