/*
 * Binds equipment-type rows from the base adapter's items list into swipeable RecyclerView rows.
 * Tapping a row's title item posts an EquipmentTypeClickEvent. Swiping reveals a delete view;
 * tapping it asks for confirmation and then posts a DeleteEquipmentTypeEvent with the position and
 * model. The adapter itself removes nothing. Row holders implement Extension so the swipe support
 * can ask how wide the revealed action area is.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.cydelix.ztb.R;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.EquipmentTypeModel;
import com.cydelix.ztb.ui.widget.itemtouchhelperextension.Extension;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备种类侧滑适配器
 */
public class EquipmentSwipeAdapter extends BaseRecycleAdapter {
    private Activity activity;

    public EquipmentSwipeAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the swipe-capable holder, so the instanceof check during binding holds
        // for any row created here.
        return new ItemViewHolderWithRecyclerWidth(inflater.inflate(R.layout.item_equipment_category, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemBaseViewHolder viewHolder = (ItemBaseViewHolder) holder;
        // Assumes every entry in items is an EquipmentTypeModel; its name becomes the row title.
        final EquipmentTypeModel equipmentTypeModel = (EquipmentTypeModel) items.get(position);
        viewHolder.civ_equipment_category.setTitle(equipmentTypeModel.getName(), false);
        if (viewHolder instanceof ItemViewHolderWithRecyclerWidth) {
            ItemViewHolderWithRecyclerWidth itemViewHolderWithRecyclerWidth = (ItemViewHolderWithRecyclerWidth) holder;
            itemViewHolderWithRecyclerWidth.swipe_tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(activity).setMessage("确定删除该分类?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Posted only after confirmation; the position is the one captured at
                            // this bind.
                            EventBus.getDefault().post(new Event.DeleteEquipmentTypeEvent(position, equipmentTypeModel));
                        }
                    }).show();
                }
            });
        }
        viewHolder.civ_equipment_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.EquipmentTypeClickEvent(equipmentTypeModel));
            }
        });
    }

    /**
     * Holds the views common to every row: the title item and the ll_swipe container that carries
     * the swipe actions.
     */
    public static class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        public CustomLinearItemView civ_equipment_category;
        public View rootView;
        public View ll_swipe;

        public ItemBaseViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.civ_equipment_category = (CustomLinearItemView) itemView.findViewById(R.id.civ_equipment_category);
            this.ll_swipe = itemView.findViewById(R.id.ll_swipe);
        }
    }

    public static class ItemViewHolderWithRecyclerWidth extends ItemBaseViewHolder implements Extension {
        View swipe_tv_delete;

        public ItemViewHolderWithRecyclerWidth(View itemView) {
            super(itemView);
            this.swipe_tv_delete = itemView.findViewById(R.id.swipe_tv_delete);
        }

        /**
         * Reports the laid-out width of ll_swipe as the distance a swipe can open; View.getWidth
         * returns 0 until the row has been laid out.
         */
        @Override
        public float getActionWidth() {
            return ll_swipe.getWidth();
        }
    }
}
