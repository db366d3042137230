package com.cydelix.ztb.ui.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.cydelix.ztb.ui.adapter.EquipmentSwipeAdapter;
import com.cydelix.ztb.ui.adapter.VehicleSwipeAdapter;
import com.cydelix.ztb.ui.widget.itemtouchhelperextension.ItemTouchHelperExtension;

/**
 * Rows of the vehicle and equipment category lists swipe towards the start only (no drag); only
 * the row content moves, so the delete area (ll_swipe) under it shows.
 */
public class ItemTouchHelperCallback extends ItemTouchHelperExtension.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.START);
    }

    @Override
    public void onChildDraw(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                            boolean isCurrentlyActive) {
        if (viewHolder instanceof VehicleSwipeAdapter.ItemBaseViewHolder) {
            ((VehicleSwipeAdapter.ItemBaseViewHolder) viewHolder).ll_content.setTranslationX(dX);
        } else if (viewHolder instanceof EquipmentSwipeAdapter.ItemBaseViewHolder) {
            ((EquipmentSwipeAdapter.ItemBaseViewHolder) viewHolder).civ_equipment_category.setTranslationX(dX);
        } else {
            super.onChildDraw(recyclerView, viewHolder, dX, isCurrentlyActive);
        }
    }
}
