/*
 * Shows a list of withdrawal records in a RecyclerView. BaseRecycleAdapter calls
 * customCreateViewHolder to inflate one row layout per item, then calls customBindViewHolder to
 * copy a WithdrawalRecordModel's sum, status, completion time and enrolment time into that row's
 * four text views. The ViewHolder looks those views up once per inflated row, so each bind only
 * sets text.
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
import com.cydelix.ztb.ui.model.WithdrawalRecordModel;

public class WithdrawalRecordAdapter extends BaseRecycleAdapter {

    public WithdrawalRecordAdapter(Activity ctx) {
        super(ctx);
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // list, while RecyclerView itself does the attaching.
        return new ViewHolder(inflater.inflate(R.layout.item_withdrawal_record, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // items comes from BaseRecycleAdapter; the entry at each position must be a
        // WithdrawalRecordModel, or this cast throws ClassCastException.
        WithdrawalRecordModel model = (WithdrawalRecordModel) items.get(position);
        ResourceUtil.setTextViewText(viewHolder.tv_withdrawal_sum,model.getSum());
        ResourceUtil.setTextViewText(viewHolder.tv_withdrawal_status,model.getStatus());
        ResourceUtil.setTextViewText(viewHolder.tv_withdrawal_completion_time,model.getCompletionTime());
        ResourceUtil.setTextViewText(viewHolder.tv_withdrawal_enrolment_time,model.getEnrolmentTime());

        // A View holds a single click listener, so this one replaces the listener set above;
        // tapping a row shows a toast.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.toast("ttt");
            }
        });
    }

    /**
     * Static, so a holder keeps no reference to the adapter; the findViewById lookups run once per
     * inflated row, not on every bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;


        TextView tv_withdrawal_sum;
        TextView tv_withdrawal_status;
        TextView tv_withdrawal_completion_time;
        TextView tv_withdrawal_enrolment_time;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_withdrawal_sum = (TextView)itemView.findViewById(R.id.tv_withdrawal_sum);
            tv_withdrawal_status = (TextView) itemView.findViewById(R.id.tv_withdrawal_status);
            tv_withdrawal_completion_time = (TextView)itemView.findViewById(R.id.tv_withdrawal_completion_time);
            tv_withdrawal_enrolment_time = (TextView)itemView.findViewById(R.id.tv_withdrawal_enrolment_time);

        }
    }
}
