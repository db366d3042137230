/*
 * Binds search results (InfoListModel items held by BaseRecycleAdapter) into rows inflated from
 * item_search_result_address_discharge. Each row shows name, type, price, address, distance and
 * publish time. customCreateViewHolder builds a SearchResultViewHolder that looks up its views
 * once. customBindViewHolder fills those views and attaches three click actions: dialing the
 * item's phone, opening its detail screen with the current location from DamaiApplication, and
 * starting navigation to the item's own coordinates through AmapUtil. The Activity passed in is
 * kept so these actions can hand it to UIHelper and AmapUtil.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.utils.AmapUtil;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.UIHelper;

public class SearchResultAdapter extends BaseRecycleAdapter{

    /**
     * Given to UIHelper and AmapUtil from the click handlers; the same instance is also passed to
     * the base adapter.
     */
    private Activity mActivity;
    public SearchResultAdapter(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }
    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored; attachToRoot is false because
        // RecyclerView adds the row to its parent itself.
        return new SearchResultViewHolder(inflater.inflate(R.layout.item_search_result_address_discharge, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchResultViewHolder viewHolder = (SearchResultViewHolder) holder;
        // items comes from BaseRecycleAdapter and is expected to hold only InfoListModel; any
        // other type fails this cast with ClassCastException. A null entry skips all binding,
        // including the listeners.
        final InfoListModel infoListModel = (InfoListModel) items.get(position);
        if(null != infoListModel){
            String name = infoListModel.getName();
            String distance = infoListModel.getDistance();
            String publishTime = infoListModel.getPublishTime();
            String address = infoListModel.getAddress();
            String price = infoListModel.getPrice();
            int priceUnit = ConvertUtils.getIntFromObject(infoListModel.getPrice_unit());
            // Each text is reset to an empty string when its value is missing, because holders are
            // recycled and would otherwise keep the previous row's text.
            if(!TextUtils.isEmpty(name)){
                viewHolder.tv_address_discharge_name.setText(name);
            }else{
                viewHolder.tv_address_discharge_name.setText("");
            }
            if(!TextUtils.isEmpty(distance)){
                // distance arrives as a string; it is converted to int by
                // ConvertUtils.getIntFromObject, formatted by ConvertUtils.formatDistance and then
                // placed into the address_discharge_distance format string.
                viewHolder.tv_address_discharge_distance.setText(ResourceUtil.getString(R.string.address_discharge_distance, ConvertUtils.formatDistance(ConvertUtils.getIntFromObject(distance))));
            }else{
                viewHolder.tv_address_discharge_distance.setText("");
            }
            if(!TextUtils.isEmpty(address)){
                viewHolder.tv_address_discharge_detail.setText(address);
            }else{
                viewHolder.tv_address_discharge_detail.setText("");
            }
            if(!TextUtils.isEmpty(publishTime)){
                // publishTime must be a numeric string read as a long, since Long.parseLong throws
                // NumberFormatException for anything else. TimeUtils.formatTime turns the value
                // into text for the address_discharge_publish_time template.
                viewHolder.tv_address_discharge_publish_time.setText(ResourceUtil.getString(R.string.address_discharge_publish_time, TimeUtils.formatTime(Long.parseLong(publishTime))));
            }else{
                viewHolder.tv_address_discharge_publish_time.setText("");
            }
            // The type label is set on every bind, whatever the other fields hold, from
            // CommonUtil.getNameByType on the converted type code.
            int type = ConvertUtils.getIntFromObject(infoListModel.getType());
            viewHolder.tv_address_discharge_type.setText(CommonUtil.getNameByType(type));
            // A price is shown only when it is present and type is not 1. For example, price "200"
            // with type 2 shows "200" followed by CommonUtil.priceUnit2PriceName(priceUnit), while
            // type 1 always clears the field.
            if(!TextUtils.isEmpty(price)){
                if(type != 1){
                    viewHolder.tv_address_discharge_price.setText(price + CommonUtil.priceUnit2PriceName(priceUnit));
                }else{
                    viewHolder.tv_address_discharge_price.setText("");
                }
            }else{
                viewHolder.tv_address_discharge_price.setText("");
            }
            // Listeners are replaced on every bind so that each captures the current
            // infoListModel. The phone number is read at click time, and an empty one does
            // nothing.
            viewHolder.ll_search_result_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = infoListModel.getPhone();
                    if(!TextUtils.isEmpty(phone)){
                        UIHelper.showDial(mActivity, phone);
                    }
                }
            });
            viewHolder.ll_search_result_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen needs the current location: with no current AddressModel,
                    // or with an empty latitude or longitude, the click is ignored. showDetail
                    // receives longitude before latitude.
                    AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
                    if(null != addressModel){
                        String lat = addressModel.getmLatitude();
                        String lng = addressModel.getmLongitude();
                        if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
                            UIHelper.showDetail(mActivity, infoListModel.getType(), infoListModel.getInfo_id(), lng, lat);
                        }
                    }
                }
            });
            viewHolder.ll_search_result_navi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates and address come from the item itself, not from the current
                    // location, and are passed on without checks.
                    AmapUtil.showNavi(mActivity, infoListModel.getLat(), infoListModel.getLng(), infoListModel.getAddress());
                }
            });
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * Caches the row's views so binding avoids repeated findViewById calls; rootView is the
     * inflated row itself.
     */
    private static class SearchResultViewHolder extends IViewHolder {
        View rootView;
        LinearLayout ll_search_result_phone;
        LinearLayout ll_search_result_navi;
        LinearLayout ll_search_result_detail;
        TextView tv_address_discharge_name;
        TextView tv_address_discharge_type;
        TextView tv_address_discharge_price;
        TextView tv_address_discharge_detail;
        TextView tv_address_discharge_distance;
        TextView tv_address_discharge_publish_time;
        public SearchResultViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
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
