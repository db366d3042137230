/*
 * Feeds a ListView with published-info rows built from a list of InfoListModel given at
 * construction. getView reuses convertView when the ListView passes one back, keeping its
 * ViewHolder in the view's tag so the text views are found only once per inflated row. Each bind
 * then writes name, distance, address, publish time and price, converting the distance and time
 * strings to numbers first and leaving the price blank for type 1.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.utils.CommonUtil;

import java.util.List;

public class PublishInfoListAdapter extends BaseAdapter {
    private Context mContext;
    private List<InfoListModel> mInfoListModelList;

    public PublishInfoListAdapter(Context context, List<InfoListModel> infoListModelList) {
        mContext = context;
        mInfoListModelList = infoListModelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and getItem is not
        // reached.
        return mInfoListModelList != null ? mInfoListModelList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mInfoListModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow positions rather than items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_publish_info_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            // The tag carries the holder to later calls that receive this view as convertView.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        InfoListModel infoListModel = mInfoListModelList.get(position);
        // A null entry binds nothing and the view is returned as it came.
        if (infoListModel != null) {
            String name = infoListModel.getName();
            String distance = infoListModel.getDistance();
            String publishTime = infoListModel.getPublishTime();
            String address = infoListModel.getAddress();
            String price = infoListModel.getPrice();

            // Every field is written on both branches because a reused convertView still holds the
            // previous row's text.
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_name.setText(name);
            } else {
                viewHolder.tv_name.setText("");
            }

            if (!TextUtils.isEmpty(distance)) {
                // The distance string is turned into an int by getIntFromObject, formatted by
                // formatDistance, then put into the address_discharge_distance string.
                viewHolder.tv_address_distance.setText(ResourceUtil.getString(R.string.address_discharge_distance,
                        ConvertUtils.formatDistance(ConvertUtils.getIntFromObject(distance))));
            } else {
                viewHolder.tv_address_distance.setText("");
            }

            if (!TextUtils.isEmpty(address)) {
                viewHolder.tv_address_detail.setText(address);
            } else {
                viewHolder.tv_address_detail.setText("");
            }

            if (!TextUtils.isEmpty(publishTime)) {
                // publishTime must be a decimal timestamp: Long.parseLong throws
                // NumberFormatException on other text before timestamp2String formats it.
                viewHolder.tv_publish_time.setText(ResourceUtil.getString(R.string.address_discharge_publish_time,
                        TimeUtils.timestamp2String(Long.parseLong(publishTime))));
            } else {
                viewHolder.tv_publish_time.setText("");
            }

            int type = ConvertUtils.getIntFromObject(infoListModel.getType());
            int priceUnit = ConvertUtils.getIntFromObject(infoListModel.getPrice_unit());
            if (!TextUtils.isEmpty(price)) {
                // Price shows only for types other than 1. For example, price "80" with type 2
                // renders "80" followed by the name priceUnit2PriceName gives for the unit code,
                // while type 1 leaves the field empty.
                if (type != 1) {
                    viewHolder.tv_price.setText(price + CommonUtil.priceUnit2PriceName(priceUnit));
                } else {
                    viewHolder.tv_price.setText("");
                }
            } else {
                viewHolder.tv_price.setText("");
            }
        }

        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated and reused on every later
     * getView.
     */
    private static class ViewHolder extends IViewHolder {
        View rootView;  // 总布局
        TextView tv_name;
        TextView tv_type;
        TextView tv_price;
        TextView tv_address_detail;
        TextView tv_address_distance;
        TextView tv_publish_time;
        TextView tv_look_at;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_address_detail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            tv_address_distance = (TextView) itemView.findViewById(R.id.tv_address_distance);
            tv_publish_time = (TextView) itemView.findViewById(R.id.tv_publish_time);
            tv_look_at = (TextView) itemView.findViewById(R.id.tv_look_at);
        }
    }
}
