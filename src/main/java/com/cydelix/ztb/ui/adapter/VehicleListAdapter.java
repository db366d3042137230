/*
 * Shows a list of VehicleModel rows with plate number, type, brand and size, plus an optional
 * multi-select mode and a delete action. The adapter owns both the list (mVehicleModelsList) and a
 * selection set keyed by adapter position. switchSelectedState, setSelectedAll and the clear
 * methods change that set and refresh rows, while onBindViewHolder reads it to check each
 * CheckBox. Deleting and toggling post VehicleDeleteEvent and EquipmentSelectEvent on the default
 * EventBus. The list stays unchanged until remove or removeVehicleModelsList is called.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.VehicleModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ClickListener clickListener;
    /**
     * When false, the CheckBox is hidden on every row; change it through setShowCheckBox so that
     * rows are rebound.
     */
    private boolean isShowCheckBox = false;
    private List<VehicleModel> mVehicleModelsList = new ArrayList<>();
    /**
     * Holds only selected positions, each mapped to true; unselected positions are deleted rather
     * than set to false, so size() equals the number of selected rows. Keys are adapter positions,
     * and none of the list-changing methods adjust them.
     */
    private SparseBooleanArray selectedItems;

    public VehicleListAdapter(Context context) {
        this.context = context;
        selectedItems = new SparseBooleanArray();
    }

    public boolean isSelected(int pos) {
        // Builds the full key list on each call, so each check costs time proportional to the
        // number of selected rows.
        return getSelectedItems().contains(pos);
    }

    public void switchSelectedState(int pos) {
        // A selected position is removed instead of being stored as false, which keeps size() an
        // exact count; for example, toggling position 2 twice leaves the set empty.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    public void clearSelectedState() {
        // The selection is copied before clearing so the previously checked rows are still known
        // and can be refreshed one by one.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();

        for (Integer i : selection) {
            notifyItemChanged(i);
        }
    }

    public void setSelectedAll() {
        // Marks positions 0 to size-1; with 4 vehicles the set becomes {0,1,2,3} and
        // getSelectedItemCount() returns 4.
        for (int i = 0; i < mVehicleModelsList.size(); i++) {
            selectedItems.put(i, true);
        }
        this.notifyDataSetChanged();
    }

    public void clearSelectedAll() {
        // Clears without notifying the RecyclerView, so shown checkboxes keep their old state
        // until the caller triggers a rebind; clearSelectedAllChanged does both.
        selectedItems.clear();
    }

    public void clearSelectedAllChanged() {
        selectedItems.clear();
        this.notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public VehicleModel getItem(int position) {
        return mVehicleModelsList.get(position);
    }

    public List<Integer> getSelectedItems() {
        // Keys are read by index from the SparseBooleanArray, which keeps them in ascending order,
        // so the returned positions are sorted.
        List<Integer> items =
                new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void removeVehicleModelsList(List<VehicleModel> vehicleModelsList) {
        // Matching relies on VehicleModel.equals; selection positions are left as they were.
        mVehicleModelsList.removeAll(vehicleModelsList);
        notifyDataSetChanged();
    }

    public void addVehicleModelsList(List<VehicleModel> vehicleModelsList) {
        if (vehicleModelsList == null) {
            // A null argument is rejected explicitly with its own message instead of failing
            // inside addAll.
            throw new NullPointerException("vehicleModelsList is null");
        }
        mVehicleModelsList.addAll(vehicleModelsList);
        notifyDataSetChanged();
    }

    /**
     * 单击事件接口
     *
     */
    public interface ClickListener {
        void onItemClicked(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemLayoutView;
        itemLayoutView = inflater.inflate(R.layout.item_equipment_list, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final ViewHolder holder = (ViewHolder) holder1;
        final VehicleModel vehicleModel = mVehicleModelsList.get(position);
        holder.tv_plate_number.setText(ResourceUtil.getString(R.string.plate_number,vehicleModel.getCar_num()));
        holder.tv_type.setText(ResourceUtil.getString(R.string.type,vehicleModel.getType()));
        holder.tv_brand.setText(ResourceUtil.getString(R.string.brand,vehicleModel.getBrand()));
        holder.tv_model.setText(ResourceUtil.getString(R.string.size,vehicleModel.getModel()));
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("确定删除该车辆?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // position and vehicleModel are the values captured at bind time;
                                // confirming only posts the event and leaves the list untouched.
                                EventBus.getDefault().post(new Event.VehicleDeleteEvent(position, vehicleModel));
                            }
                        }).show();
            }
        });
        // 根据选中状态设置勾选框
        if (isSelected(position)) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }

        // Checked state is set before the visibility check so a recycled holder never shows a
        // stale tick; the click listener is attached only while the checkboxes are visible.
        if (!isShowCheckBox) {
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSelectedState(position);
                // After each toggle, EquipmentSelectEvent(true) is posted only when every row is
                // selected; for example, 3 of 3 selected posts true and 2 of 3 posts false.
                if (getSelectedItemCount() == getItemCount()) {
                        EventBus.getDefault().post(new Event.EquipmentSelectEvent(true));
                } else {
                        EventBus.getDefault().post(new Event.EquipmentSelectEvent(false));
                }
            }
        });
    }
    }

    @Override
    public int getItemCount() {
        // mVehicleModelsList is initialised in its declaration, so in practice this returns 0 only
        // for an empty list.
        return mVehicleModelsList != null ? mVehicleModelsList.size() : 0;
    }

    public void remove(int position) {

        // Positions at or past the end are ignored, but the full refresh still runs.
        if (mVehicleModelsList.size() > position)
            mVehicleModelsList.remove(position);
        notifyDataSetChanged();
    }
    public void setShowCheckBox(boolean isShow) {
        // notifyDataSetChanged rebinds all rows so each one applies the new checkbox visibility.
        this.isShowCheckBox = isShow;
        this.notifyDataSetChanged();
    }
    /**
     * 初始化View
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox mCheckBox;
        TextView tv_plate_number;
        TextView tv_type;
        TextView tv_brand;
        TextView tv_model;
        TextView tv_delete;
        public ViewHolder(View itemLayoutView) {

            super(itemLayoutView);
            mCheckBox = (CheckBox) itemLayoutView.findViewById(R.id.checkbox_item_edit);
            tv_plate_number = (TextView) itemLayoutView.findViewById(R.id.tv_plate_number);
            tv_type = (TextView) itemLayoutView.findViewById(R.id.tv_type);
            tv_brand = (TextView) itemLayoutView.findViewById(R.id.tv_brand);
            tv_model = (TextView) itemLayoutView.findViewById(R.id.tv_model);
            tv_delete = (TextView) itemLayoutView.findViewById(R.id.tv_delete);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
