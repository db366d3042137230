/*
 * Feeds an AdapterView list of plain strings in which at most one row is ticked. The chosen row is
 * kept as the sole key of a SparseBooleanArray: every setSelect clears it before putting one
 * position, and getView shows the tick image for that position. setSelect can pick the row by
 * text, by the unit of a UnitValueModel or by index, and getSelectedText and getSelectedPositon
 * read the choice back by scanning the list.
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
import com.cydelix.ztb.ui.widget.UnitValueModel;

import java.util.List;

/**
 * 单选的adapter
 */

public class SingleSelectAdapter extends BaseAdapter {

    private Context context;
    private List<String> mArrayList;
    /**
     * Holds at most one key after any setSelect call, and its value is always true.
     */
    private SparseBooleanArray selectedItem;

    public SingleSelectAdapter(Context context, List<String> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
        selectedItem = new SparseBooleanArray();
    }


    /**
     * 可以外部给出需要设置选中的option
     *
     * @param selectString 需要设置选中的option
     */
    public void setSelect(String selectString) {
        // Falls back to row 0 when no string equals selectString, so an unknown or null text still
        // selects the first row.
        int position = 0;
        for (int i = 0, size = mArrayList.size(); i < size; i++) {
            String s = mArrayList.get(i);
            if (s.equals(selectString)) {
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
     * @param unitValueModel 需要设置选中的unit
     */
    public void setSelect(UnitValueModel unitValueModel) {
        int position = 0;
        for (int i = 0, size = mArrayList.size(); i < size; i++) {
            String s = mArrayList.get(i);
            // The unit is read inside the loop, once per row.
            String selectString = unitValueModel.getUnit();
            // Empty rows or an empty unit never match, so they also leave the default of row 0;
            // for example, list [kg, t] with unit t selects 1.
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(selectString) && s.equals(selectString)) {
                position = i;
                break;
            }
        }
        selectedItem.clear();
        selectedItem.put(position, true);
        notifyDataSetChanged();
    }

    /**
     * 可以外部给出需要设置选中的postion
     *
     * @param position 需要设置选中的option
     */
    public void setSelect(int position) {
        // The index is not range-checked; an index outside the list makes both getters report no
        // selection.
        selectedItem.clear();
        selectedItem.put(position, true);
        notifyDataSetChanged();
    }

    /**
     * 获取选中的option内容，没有则为空
     */
    public String getSelectedText() {
        // Stays empty when the stored position lies outside the list.
        String selectText = "";
        for (int i = 0, size = mArrayList.size(); i < size; i++) {
            if (selectedItem.get(i, false)) {
                selectText = mArrayList.get(i);
                break;
            }
        }
        return selectText;
    }

    /**
     * 返回已选中的item的position，没有则为-1
     *
     * @return
     */
    public int getSelectedPositon() {
        int position = -1;
        // Scans list indexes instead of reading the key, so only a selection within 0 to size-1 is
        // reported; otherwise the result is -1.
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
        return (mArrayList != null ? mArrayList.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and tags a holder only for a fresh row; recycled rows reuse the tagged holder,
        // which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_multi_selected, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String s = mArrayList.get(position);
        viewHolder.mTvSelect.setText(s);
        // Visibility is set for every row so a recycled view never keeps an old tick.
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
