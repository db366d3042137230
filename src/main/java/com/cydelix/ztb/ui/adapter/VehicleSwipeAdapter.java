/*
 * Lists VehicleTypeModel entries in swipeable rows that show capacity, volume, model, brand and
 * type as labelled text. customCreateViewHolder always builds an ItemViewHolderWithRecyclerWidth,
 * whose Extension.getActionWidth reports the width of the ll_swipe area. customBindViewHolder
 * fills the labels and wires two actions. Tapping the row content posts VehicleTypeClickEvent, and
 * confirming the delete dialog from the swipe button posts DeleteVehicleTypeEvent on the default
 * EventBus. In neither case does the adapter change its own items.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.VehicleTypeModel;
import com.cydelix.ztb.ui.widget.itemtouchhelperextension.Extension;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleSwipeAdapter extends BaseRecycleAdapter {
    private Context mContext;
    /**
     * Used as the context for the delete confirmation dialog.
     */
    private Activity mActivity;

    public VehicleSwipeAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolderWithRecyclerWidth(inflater.inflate(R.layout.item_vehicle_category, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemBaseViewHolder viewHolder = (ItemBaseViewHolder) holder;
        final VehicleTypeModel vehicleModel = (VehicleTypeModel) items.get(position);
        // Labels are built by string concatenation, so a null value prints as "null"; for example,
        // a carrying capacity of 10 gives "核定载重: 10吨".
        ResourceUtil.setTextViewText(viewHolder.tv_carrying_capacity,"核定载重: "+vehicleModel.getCarryingCapacity() + "吨");
        ResourceUtil.setTextViewText(viewHolder.tv_volume_capacity,"车厢容积: " + vehicleModel.getVolumeCapacity() + "立方米");
        ResourceUtil.setTextViewText(viewHolder.tv_vehicle_model,"型号: "+vehicleModel.getModel());
        ResourceUtil.setTextViewText(viewHolder.tv_vehicle_brand,"品牌: "+vehicleModel.getBrand());
        ResourceUtil.setTextViewText(viewHolder.tv_vehicle_type,"车辆种类: "+vehicleModel.getType());
        // Always true for holders made by this adapter, since customCreateViewHolder creates only
        // this subclass; a plain ItemBaseViewHolder would get no delete handler.
        if(viewHolder instanceof  ItemViewHolderWithRecyclerWidth){
            ItemViewHolderWithRecyclerWidth itemViewHolderWithRecyclerWidth = (ItemViewHolderWithRecyclerWidth) holder;
            itemViewHolderWithRecyclerWidth.swipe_tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mActivity)
                            .setMessage("确定删除该分类?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // position and vehicleModel are those captured when the row was bound;
                            // the dialog is dismissed before the event is posted.
                            EventBus.getDefault().post(new Event.DeleteVehicleTypeEvent(position, vehicleModel));
                        }
                    }).show();
                }
            });
        }

        // Only ll_content gets this handler; the delete view has its own listener set above.
        viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.VehicleTypeClickEvent(vehicleModel));
            }
        });
    }

    /**
     * Looks up the row views shared by both holder types; ll_swipe is kept as a plain View so the
     * subclass can read its width.
     */
    public static class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        TextView tv_carrying_capacity;
        public LinearLayout ll_content;
        TextView tv_volume_capacity;
        TextView tv_vehicle_model;
        TextView tv_vehicle_brand;
        TextView tv_vehicle_type;
        public View ll_swipe;

        public ItemBaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tv_carrying_capacity = (TextView) itemView.findViewById(R.id.tv_carrying_capacity);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tv_volume_capacity = (TextView) itemView.findViewById(R.id.tv_volume_capacity);
            tv_vehicle_model = (TextView) itemView.findViewById(R.id.tv_vehicle_model);
            tv_vehicle_brand = (TextView) itemView.findViewById(R.id.tv_vehicle_brand);
            tv_vehicle_type = (TextView) itemView.findViewById(R.id.tv_vehicle_type);
            ll_swipe = itemView.findViewById(R.id.ll_swipe);
        }
    }

    public static class ItemViewHolderWithRecyclerWidth extends ItemBaseViewHolder implements Extension {
        View swipe_tv_delete;

        public ItemViewHolderWithRecyclerWidth(View itemView) {
            super(itemView);
            swipe_tv_delete = itemView.findViewById(R.id.swipe_tv_delete);
        }

        /**
         * View.getWidth returns 0 until the row has been laid out, so the reported action width is
         * 0 before the first layout pass.
         */
        @Override
        public float getActionWidth() {
            return ll_swipe.getWidth();
        }
    }

    public void addVehicleModels(List<VehicleTypeModel> vehicleModelList) {
        notifyDataSetChanged();
    }

    public void addVehicleModel(VehicleTypeModel vehicleModel) {
        notifyDataSetChanged();
    }

    public void removeVehicleModel(int position) {
        notifyDataSetChanged();
    }
}
