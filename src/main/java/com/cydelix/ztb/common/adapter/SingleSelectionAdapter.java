/*
 * Feeds an AdapterView list of BaseSingleSelectionModel items in which at most one row is ticked.
 * Each setSelect call clears the SparseBooleanArray and stores one position, either chosen by
 * matching model ids or given directly. getView draws each row's name and shows the tick for the
 * stored position, and getSelectedPositon reports that position or -1.
 */
package com.cydelix.ztb.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.ztb.R;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;

import java.util.List;

/**
 * 适配器
 *
 */
public class SingleSelectionAdapter extends BaseAdapter {
    private Context context;
    private List<BaseSingleSelectionModel> mArrayList;
    private SparseBooleanArray selectedItem;

    public SingleSelectionAdapter(Context context, List<BaseSingleSelectionModel> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
        selectedItem = new SparseBooleanArray();
    }

    /**
     * 可以外部给出需要设置选中的option
     *
     * @param baseSingleSelectionModel 需要设置选中的option
     */
    public void setSelect(BaseSingleSelectionModel baseSingleSelectionModel) {
        // A null argument throws at once, before the selection is touched.
        if (baseSingleSelectionModel == null) {
            throw new NullPointerException("baseSingleSelectionModel is not null");
        }
        // Row 0 is chosen when no id matches.
        int position = 0;
        //循环的出的item 的id重合的
        for (int i = 0, size = mArrayList.size(); i < size; i++) {
            BaseSingleSelectionModel model = mArrayList.get(i);
            // A null entry ends the search and returns without clearing or redrawing, so the
            // previous selection stays; a match before the null entry still wins because the loop
            // breaks first.
            if (null == model) {
                return;
            }
            String modelId = model.getId();
            String id = baseSingleSelectionModel.getId();
            // Empty ids never match; for example, ids [a, b] with argument b select row 1.
            if (!TextUtils.isEmpty(modelId) && !TextUtils.isEmpty(id) && modelId.equals(id)) {
                position = i;
                break;
            }
        }
        selectedItem.clear();
        selectedItem.put(position, true);
        notifyDataSetChanged();
    }

    /**
     * 可以外部给出需要设置选中的option
     *
     * @param postion 需要设置选中的option
     */
    public void setSelect(int postion) {
        // No range check is made; getSelectedPositon only looks at indexes inside the list, so an
        // out-of-range index reads as -1.
        selectedItem.clear();
        selectedItem.put(postion, true);
        notifyDataSetChanged();
    }


    public int getSelectedPositon() {
        int position = -1;
        for (int i = 0, size = mArrayList.size(); i < size; i++) {
            if (selectedItem.get(i, false)) {
                position = i;
                break;
            }
        }
        return position;
    }


    @Override
    public int getCount() {
        // A null list shows zero rows.
        return (mArrayList != null ? mArrayList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled views reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_multi_selected, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BaseSingleSelectionModel singleSelectionModel = mArrayList.get(position);
        String name = singleSelectionModel.getName();
        // A null or empty name shows as empty text.
        viewHolder.mTvSelect.setText(TextUtils.isEmpty(name) ? "" : name);
        // Set on every call because convertView may carry an earlier row's tick.
        viewHolder.mIvSelect.setVisibility(selectedItem.get(position, false) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView mTvSelect;
        ImageView mIvSelect;

        public ViewHolder(View view) {
            mTvSelect = (TextView) view.findViewById(R.id.tv_options_select);
            mIvSelect = (ImageView) view.findViewById(R.id.iv_options_select);
        }
    }
}
