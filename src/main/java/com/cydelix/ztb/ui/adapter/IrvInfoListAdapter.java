/*
 * Shows a growing list of InfoListModel rows in a RecyclerView. Each item is inflated from
 * item_info_list and filled from the model's name, distance, address, publish time and price.
 * Callers append pages through addInfoList, which keeps the adapter's own list and chooses between
 * a ranged insert and a full refresh. A tap on a row hands its model to the OnItemClickListener
 * set through setOnItemClickListener. That listener is looked up when the tap happens, so it can
 * be set before or after rows are bound.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.InfoListModel;

import java.util.ArrayList;
import java.util.List;

public class IrvInfoListAdapter extends RecyclerView.Adapter<IViewHolder> {
    /**
     * Built once from the constructor's context and reused by every onCreateViewHolder call.
     */
    private LayoutInflater inflater;
    /**
     * Private and only appended to by addInfoList, so positions of rows already shown stay valid.
     */
    private List<InfoListModel> mInfoListModelList;
    private OnItemClickListener mOnItemClickListener;

    public IrvInfoListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mInfoListModelList = new ArrayList<>();
    }

    /**
     * Appends a page and tells the RecyclerView what changed; list must be non-null because its
     * size is read first. With 10 rows held and 5 added the call is notifyItemRangeInserted(10,
     * 5). When nothing was held yet, or the page is empty, it falls back to notifyDataSetChanged.
     */
    public void addInfoList(List<InfoListModel> list) {
        int curSize = mInfoListModelList.size();
        int addSize = list.size();
        mInfoListModelList.addAll(list);
        if (curSize > 0 && addSize > 0) {
            notifyItemRangeInserted(curSize, addSize);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_info_list, parent, false));
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final InfoListModel infoListModel = mInfoListModelList.get(position);
        if (infoListModel != null) {
            String name = infoListModel.getName();
            String distance = infoListModel.getDistance();
            String publishTime = infoListModel.getPublishTime();
            String address = infoListModel.getAddress();
            String price = infoListModel.getPrice();
            // Each text field is set in both branches, blank when the value is empty, so a
            // recycled holder never keeps the previous row's text.
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_info_list_name.setText(name);
            } else {
                viewHolder.tv_info_list_name.setText("");
            }

            if (!TextUtils.isEmpty(distance)) {
                // Distance, publish time and price are passed to ResourceUtil.getString with their
                // own string resources instead of being shown raw.
                viewHolder.tv_info_list_distance.setText(ResourceUtil.getString(R.string.address_discharge_distance, distance));
            } else {
                viewHolder.tv_info_list_distance.setText("");
            }

            if (!TextUtils.isEmpty(address)) {
                viewHolder.tv_info_list_address_detail.setText(address);
            } else {
                viewHolder.tv_info_list_address_detail.setText("");
            }

            if (!TextUtils.isEmpty(publishTime)) {
                viewHolder.tv_info_list_publish_time.setText(ResourceUtil.getString(R.string.address_discharge_publish_time, publishTime));
            } else {
                viewHolder.tv_info_list_publish_time.setText("");
            }

            if (!TextUtils.isEmpty(price)) {
                viewHolder.tv_info_list_price.setText(ResourceUtil.getString(R.string.address_discharge_price, price));
            } else {
                viewHolder.tv_info_list_price.setText("");
            }

            viewHolder.ll_info_list_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The listener field is read when the tap happens, not when the row is bound, and the
            // model captured here is the one bound to this position.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(infoListModel);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, although the constructor always creates one.
        return mInfoListModelList != null ? mInfoListModelList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the full model of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(InfoListModel infoListModel);
    }

    /**
     * Resolves every child view once per inflated item, so binding does no lookups.
     */
    private static class ViewHolder extends IViewHolder {
        View rootView;
        LinearLayout ll_info_list_phone, ll_info_list_detail;
        TextView tv_info_list_name, tv_info_list_type, tv_info_list_price;
        TextView tv_info_list_address_detail, tv_info_list_distance, tv_info_list_publish_time;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            ll_info_list_phone = (LinearLayout) itemView.findViewById(R.id.ll_info_list_phone);
            ll_info_list_detail = (LinearLayout) itemView.findViewById(R.id.ll_info_list_detail);

            tv_info_list_name = (TextView) itemView.findViewById(R.id.tv_info_list_name);
            tv_info_list_type = (TextView) itemView.findViewById(R.id.tv_info_list_type);
            tv_info_list_price = (TextView) itemView.findViewById(R.id.tv_info_list_price);
            tv_info_list_address_detail = (TextView) itemView.findViewById(R.id.tv_info_list_address_detail);
            tv_info_list_distance = (TextView) itemView.findViewById(R.id.tv_info_list_distance);
            tv_info_list_publish_time = (TextView) itemView.findViewById(R.id.tv_info_list_publish_time);
        }
    }
}
