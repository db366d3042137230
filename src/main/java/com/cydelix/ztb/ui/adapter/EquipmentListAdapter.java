/*
 * A RecyclerView adapter for a list of equipment with an optional multi-select mode. Rows show
 * type, brand and model text. A delete link asks for confirmation and then posts an
 * EquipmentDeleteEvent. When check boxes are shown, each tap toggles a position in a
 * SparseBooleanArray and posts an EquipmentSelectEvent saying whether every row is now selected.
 * Selection is tracked by position, not by model, so adding or removing models leaves the stored
 * positions as they were.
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
import com.cydelix.ztb.ui.model.EquipmentModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EquipmentListAdapter extends RecyclerView.Adapter {
    /**
     * 是否显示勾选框
     */
    private boolean isShowCheckBox = false;

    public static interface ClickListener {
        void onItemClicked(int position);
    }

    private Context context;

    private List<EquipmentModel> mEquipmentModelsList = new ArrayList<>();
    /**
     * Keys are selected positions. Only true values are stored, since deselection deletes the key,
     * so size() equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems;
    private ClickListener clickListener;

    public EquipmentListAdapter(Context context) {
        this.context = context;
        selectedItems = new SparseBooleanArray();
    }

    //如果要做多选，请使用此方法判断此条item是否被选中
    public boolean isSelected(int pos) {
        // Looks the position up in a freshly built key list, so each call makes a pass over all
        // selections.
        return getSelectedItems().contains(pos);
    }

    // toggle selections
    //如果要做多选，请使用此方法切换选中状态
    public void switchSelectedState(int pos) {
        // Example: unselected position 2 becomes put(2, true), and a second tap deletes it.
        // notifyItemChanged then rebinds only that row so its check box follows the new state.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    //如果要做多选，请使用此方法将全部item设为未选中状态
    public void clearSelectedState() {
        // The keys are copied before clearing so each formerly selected row can still be refreshed
        // one by one.
        List<Integer> selection = getSelectedItems();
        selectedItems.clear();
        for (int i : selection) {
            notifyItemChanged(i);
        }
    }

    //如果要做多选，请使用此方法将全部item设为选中状态
    public void setSelectedAll() {
        // Selects positions 0 to size-1 of the current list; with 3 models, keys 0, 1 and 2 are
        // stored.
        for (int i = 0; i < mEquipmentModelsList.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    //如果要做多选，请使用此方法清空选中内容
    public void clearSelectedAll() {
        // Clears without notifying, so rows already on screen keep their check marks until they
        // are rebound.
        selectedItems.clear();
    }

    //如果要做多选，请使用此方法清空选中内容,并刷新整个列表
    public void clearSelectedAllChanged() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    //如果要做多选，请监听该方法的返回值，显示多选标题
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public EquipmentModel getItem(int position) {
        return mEquipmentModelsList.get(position);
    }

    // 用来读取选中的内容
    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps keys in ascending order, so the returned positions are sorted;
        // each call builds a new list.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * 移除指定数据
     *
     * @param equipmentModelsList
     */
    public void removeEquipmentModelsList(List<EquipmentModel> equipmentModelsList) {
        // removeAll matches entries with equals and removes every match; the whole list is then
        // rebound.
        mEquipmentModelsList.removeAll(equipmentModelsList);
        notifyDataSetChanged();
    }

    /**
     * 添加一页数据
     *
     * @param equipmentModelsList
     */
    public void addEquipmentModelsList(List<EquipmentModel> equipmentModelsList) {
        // Fails fast with an explicit NullPointerException instead of letting addAll throw one.
        if (equipmentModelsList == null) {
            throw new NullPointerException("equipmentModelsList is null");
        }
        mEquipmentModelsList.addAll(equipmentModelsList);
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_equipment_list, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        //根据位置取出设备数据，并设置相应的ITEM布局
        final EquipmentModel equipmentModel = mEquipmentModelsList.get(position);
        // tv_plate_number is filled with the model's type through the type string resource, while
        // tv_type stays hidden in the holder.
        viewHolder.tv_plate_number.setText(ResourceUtil.getString(R.string.type,equipmentModel.getType()));
        viewHolder.tv_brand.setText(ResourceUtil.getString(R.string.brand,equipmentModel.getBrand()));
        viewHolder.tv_model.setText(ResourceUtil.getString(R.string.size,equipmentModel.getModel()));
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. Confirming posts an event carrying this bind's
                // position and model and does not change the list here.
                new AlertDialog.Builder(context).setMessage("确定删除该设备?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new Event.EquipmentDeleteEvent(position, equipmentModel));
                    }
                }).show();
            }
        });
        // The checked state is reset on every bind because holders are reused.
        if (isSelected(position)) {
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }
        if (!isShowCheckBox) {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // The click has already flipped the box itself; switchSelectedState then records the
            // change and rebinds the row. Example: with 4 rows, the fourth selection makes the
            // count 4 and posts true; deselecting any row then posts false.
            viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchSelectedState(position);
                    if (getSelectedItemCount() == getItemCount()) {
                        EventBus.getDefault().post(new Event.EquipmentSelectEvent(true));
                    } else {
                        EventBus.getDefault().post(new Event.EquipmentSelectEvent(false));
                    }
                }
            });
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mEquipmentModelsList != null ? mEquipmentModelsList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        //车牌
        TextView tv_plate_number;
        //型号,已隐藏
        TextView tv_type;
        //品牌
        TextView tv_brand;
        //规格
        TextView tv_model;
        //删除
        TextView tv_delete;
        public CheckBox mCheckBox;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            mCheckBox = (CheckBox) itemLayoutView.findViewById(R.id.checkbox_item_edit);
            tv_plate_number = (TextView) itemLayoutView.findViewById(R.id.tv_plate_number);
            tv_type = (TextView) itemLayoutView.findViewById(R.id.tv_type);
            // Hidden on every row as it is created, so the type text only appears through
            // tv_plate_number.
            tv_type.setVisibility(View.GONE);
            tv_brand = (TextView) itemLayoutView.findViewById(R.id.tv_brand);
            tv_model = (TextView) itemLayoutView.findViewById(R.id.tv_model);
            tv_delete = (TextView) itemLayoutView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * 是否显示勾选框
     *
     * @param showCheckBox
     */
    public void setShowCheckBox(boolean showCheckBox) {
        // Rebinds all rows so the check boxes appear or disappear together; existing selections
        // are kept.
        isShowCheckBox = showCheckBox;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Ignores positions at or past the end, for example position 3 in a 3-item list, but still
        // refreshes the whole list.
        if (mEquipmentModelsList.size() > position) {
            mEquipmentModelsList.remove(position);
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
