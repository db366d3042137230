/*
 * Shows address search results in a RecyclerView from a caller-owned list of
 * AddressDischargeModel. onCreateViewHolder inflates item_search_result_address_discharge, and
 * onBindViewHolder writes the name, distance, address, publish time and price of the model at the
 * position into the row. Unlike PublishInfoListAdapter, distance and publish time go into their
 * format strings as raw text with no numeric conversion. The adapter has no methods to change the
 * list, so a caller that edits it must call the notify methods itself.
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
import com.cydelix.ztb.ui.model.AddressDischargeModel;

import java.util.List;

public class SearchAddressDischargeAdapter extends RecyclerView.Adapter<IViewHolder> {
    private LayoutInflater inflater;
    private List<AddressDischargeModel> mAddressDischargeModelList;
    public SearchAddressDischargeAdapter(Context context, List<AddressDischargeModel> addressDischargeModelList) {
        // The inflater is built once from the context and reused for every row.
        inflater = LayoutInflater.from(context);
        // The caller's list reference is stored and read directly by getItemCount and
        // onBindViewHolder.
        mAddressDischargeModelList = addressDischargeModelList;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_result_address_discharge, parent, false));
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Entries must be non-null, because getName is called on the model without a check.
        AddressDischargeModel addressDischargeModel = mAddressDischargeModelList.get(position);
        String name = addressDischargeModel.getName();
        String distance = addressDischargeModel.getDistance();
        String publishTime = addressDischargeModel.getPublishTime();
        String address = addressDischargeModel.getAddress();
        String price = addressDischargeModel.getPrice();

        // Each field is cleared on the empty branch so a recycled row does not show the previous
        // result's text.
        if (!TextUtils.isEmpty(name)) {
            viewHolder.tv_address_discharge_name.setText(name);
        } else {
            viewHolder.tv_address_discharge_name.setText("");
        }

        if (!TextUtils.isEmpty(distance)) {
            // For example, distance "350" goes unchanged into the address_discharge_distance
            // string as its argument.
            viewHolder.tv_address_discharge_distance.setText(ResourceUtil.getString(R.string.address_discharge_distance, distance));
        } else {
            viewHolder.tv_address_discharge_distance.setText("");
        }

        if (!TextUtils.isEmpty(address)) {
            viewHolder.tv_address_discharge_detail.setText(address);
        } else {
            viewHolder.tv_address_discharge_detail.setText("");
        }

        if (!TextUtils.isEmpty(publishTime)) {
            // publishTime is shown as given, not parsed as a timestamp.
            viewHolder.tv_address_discharge_publish_time.setText(ResourceUtil.getString(R.string.address_discharge_publish_time, publishTime));
        } else {
            viewHolder.tv_address_discharge_publish_time.setText("");
        }

        if (!TextUtils.isEmpty(price)) {
            // Price is shown through the address_discharge_price string whenever it is non-empty,
            // with no type check.
            viewHolder.tv_address_discharge_price.setText(ResourceUtil.getString(R.string.address_discharge_price, price));
        } else {
            viewHolder.tv_address_discharge_price.setText("");
        }

        viewHolder.ll_search_result_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        viewHolder.ll_search_result_navi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, since size() is called on it directly.
        return mAddressDischargeModelList.size();
    }

    /**
     * Caches the row's views, found once at creation, for reuse across binds.
     */
    private static class ViewHolder extends IViewHolder {
        LinearLayout ll_search_result_phone;
        LinearLayout ll_search_result_navi;
        LinearLayout ll_search_result_detail;
        TextView tv_address_discharge_name;
        TextView tv_address_discharge_type;
        TextView tv_address_discharge_price;
        TextView tv_address_discharge_detail;
        TextView tv_address_discharge_distance;
        TextView tv_address_discharge_publish_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_search_result_phone = (LinearLayout) itemView.findViewById(R.id.ll_search_result_phone);
            ll_search_result_navi = (LinearLayout) itemView.findViewById(R.id.ll_search_result_navi);
            ll_search_result_detail = (LinearLayout) itemView.findViewById(R.id.ll_search_result_detail);

            tv_address_discharge_name = (TextView) itemView.findViewById(R.id.tv_address_discharge_name);
            tv_address_discharge_type = (TextView) itemView.findViewById(R.id.tv_address_discharge_type);
            tv_address_discharge_price = (TextView) itemView.findViewById(R.id.tv_address_discharge_price);
            tv_address_discharge_detail = (TextView) itemView.findViewById(R.id.tv_address_discharge_detail);
            tv_address_discharge_distance = (TextView) itemView.findViewById(R.id.tv_address_discharge_distance);
            tv_address_discharge_publish_time = (TextView) itemView.findViewById(R.id.tv_address_discharge_publish_time);
        }
    }
}
