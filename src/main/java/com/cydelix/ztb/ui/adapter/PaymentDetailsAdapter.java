/*
 * Shows payment detail rows in a RecyclerView by filling the two hooks of BaseRecycleAdapter.
 * customCreateViewHolder inflates item_payment_details into a ViewHolder. customBindViewHolder
 * then copies the sum, detail and arrival time of the PaymentDetailsModel at the bound position
 * into that holder's text views. The list and the inflater come from the base class as items and
 * inflater, so every element of items must be a PaymentDetailsModel.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.PaymentDetailsModel;

public class PaymentDetailsAdapter extends BaseRecycleAdapter {
    public PaymentDetailsAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_payment_details, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because customCreateViewHolder returns only this class's ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //首先拿到 ItemBean
        final PaymentDetailsModel model = (PaymentDetailsModel) items.get(position);
        //实现布局的逻辑
        ResourceUtil.setTextViewText(viewHolder.tv_sum, model.getSum());
        ResourceUtil.setTextViewText(viewHolder.tv_detail, model.getDetail());

        ResourceUtil.setTextViewText(viewHolder.tv_arrive_time, model.getArriveTime());

        //条目点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.toast("ttt");
            }
        });
    }

    /**
     * Looks up its three text views once when the row is created, so binding reuses them instead
     * of searching the layout each time.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_sum;
        TextView tv_detail;
        TextView tv_arrive_time;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            tv_sum = (TextView) itemView.findViewById(R.id.tv_sum);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            tv_arrive_time = (TextView) itemView.findViewById(R.id.tv_arrive_time);
        }
    }
}
