/*
 * A ListView adapter that shows one category row per EquipmentModel, using the model's
 * getMachine_pic value as the row title. Models are only ever appended, and each append refreshes
 * the list. The constructor's type decides for all rows whether a right arrow is drawn.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.EquipmentModel;

import java.util.ArrayList;
import java.util.List;

public class EquipmentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row style switch: 1 shows a right arrow on every row, and any other value hides it.
     */
    private int type;
    private List<EquipmentModel> mEquipmentModels;

    public EquipmentAdapter(Context mContext, int type) {
        this.mContext = mContext;
        this.type = type;
        mEquipmentModels = new ArrayList<>();
    }

    public void addEquipmentModels(List<EquipmentModel> equipmentModels) {
        // Appends after the existing entries; a null list makes addAll throw.
        mEquipmentModels.addAll(equipmentModels);
        notifyDataSetChanged();
    }

    public void addEquipmentModel(EquipmentModel equipmentModel) {
        mEquipmentModels.add(equipmentModel);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEquipmentModels != null ? mEquipmentModels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mEquipmentModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id names a slot in the list rather than a particular
        // model.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuses the recycled convertView and its tagged holder when the ListView provides one;
        // only a fresh inflation creates and tags a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_equipment_category, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.civ_equipment_category.setTitle(mEquipmentModels.get(position).getMachine_pic(), false);
        // Both branches set the arrow, because a recycled row keeps whatever the previous call
        // left.
        if (type == 1) {
            viewHolder.civ_equipment_category.setHasRightArrow(true);
        } else {
            viewHolder.civ_equipment_category.setHasRightArrow(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        CustomLinearItemView civ_equipment_category;

        public ViewHolder(View view) {
            civ_equipment_category = (CustomLinearItemView) view.findViewById(R.id.civ_equipment_category);
        }
    }
}
