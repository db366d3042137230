/*
 * Binds InfoListModel rows into a RecyclerView through the customCreateViewHolder and
 * customBindViewHolder hooks of BaseRecycleAdapter, using that base class's items and inflater.
 * Each bind fills the name, type, price, address, distance and publish time, and attaches three
 * tap actions. Tapping the phone area dials the item's phone. Tapping the row opens the detail
 * screen with the user's current coordinates from DamaiApplication. Tapping the navigation icon
 * starts navigation to the item's own coordinates.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class InfoListAdapter extends BaseRecycleAdapter {

	/**
	 * Kept as an Activity so the dial, detail and navigation helpers have a screen to launch from.
	 */
	private Activity mActivity;
	private OnItemClickListener mOnItemClickListener;

	public InfoListAdapter(Activity content) {
		super(content);
		mActivity = content;
	}

	@Override
	public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false applies the item's layout params and leaves
		// adding the view to RecyclerView.
		return new InfoListAdapter.ViewHolder(
			inflater.inflate(R.layout.item_info_list, parent, false));
	}

	@Override
	public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		InfoListAdapter.ViewHolder viewHolder = (InfoListAdapter.ViewHolder) holder;
		// A null entry binds nothing, so neither text nor listeners are set for it.
		final InfoListModel infoListModel = (InfoListModel) items.get(position);
		if (infoListModel != null) {
			String name = infoListModel.getName();
			String distance = infoListModel.getDistance();
			String publishTime = infoListModel.getPublishTime();
			String address = infoListModel.getAddress();
			String price = infoListModel.getPrice();
			int priceUnit = ConvertUtils.getIntFromObject(infoListModel.getPrice_unit());
			// Each field is set even when its value is empty, so a recycled holder never keeps the
			// previous row's text.
			if (!TextUtils.isEmpty(name)) {
				viewHolder.tv_info_list_name.setText(name);
			} else {
				viewHolder.tv_info_list_name.setText("");
			}
			if (!TextUtils.isEmpty(distance)) {
				// The distance string is turned into an int, formatted by
				// ConvertUtils.formatDistance, and placed into the address_discharge_distance
				// string resource.
				viewHolder.tv_info_list_distance.setText(
					ResourceUtil.getString(R.string.address_discharge_distance, ConvertUtils.formatDistance(ConvertUtils.getIntFromObject(distance)))
				);
			} else {
				viewHolder.tv_info_list_distance.setText("");
			}
			if (!TextUtils.isEmpty(address)) {
				viewHolder.tv_info_list_address_detail.setText(address);
			} else {
				viewHolder.tv_info_list_address_detail.setText("");
			}

			if (!TextUtils.isEmpty(publishTime)) {
				// The timestamp must be numeric; Long.parseLong throws NumberFormatException on
				// anything else, for example "abc".
				viewHolder.tv_info_list_publish_time.setText(
					ResourceUtil.getString(R.string.address_discharge_publish_time, TimeUtils.timestamp2String(Long.parseLong(publishTime))));
			} else {
				viewHolder.tv_info_list_publish_time.setText("");
			}

			// no price is shown for type 1
			int type = ConvertUtils.getIntFromObject(infoListModel.getType());
			viewHolder.tv_info_list_type.setText(CommonUtil.getNameByType(type));
			// The unit name comes from the numeric price_unit and is appended to the price, so
			// "50" is shown followed by that unit's name.
			if (!TextUtils.isEmpty(price)) {
				if (type != 1) {
					viewHolder.tv_info_list_price.setText(price + CommonUtil.priceUnit2PriceName(priceUnit));
				} else {
					viewHolder.tv_info_list_price.setText("");
				}
			} else {
				viewHolder.tv_info_list_price.setText("");
			}
			// Listeners are replaced on every bind and capture this row's model, so a recycled
			// holder acts on its new item.
			viewHolder.ll_info_list_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone = infoListModel.getPhone();
					if (!TextUtils.isEmpty(phone)) {
						UIHelper.showDial(mActivity, phone);
					}
				}
			});
			viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current address is read at tap time, not at bind time; with no address,
					// or an empty latitude or longitude, the tap is ignored. Note that longitude
					// is passed before latitude.
					AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
					if (addressModel != null) {
						String lat = addressModel.getmLatitude();
						String lng = addressModel.getmLongitude();
						if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
							UIHelper.showDetail(mActivity, infoListModel.getType(), infoListModel.getInfo_id(), lng, lat);
						}
					}
				}
			});
			viewHolder.iv_navigation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item's own coordinates and address are passed without checking for empty
					// values.
					AmapUtil.showNavi(mActivity,infoListModel.getLat(), infoListModel.getLng(), infoListModel.getAddress());
				}
			});
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Caches the row's views; rootView is the whole item and serves as the tap target for opening
	 * the detail screen.
	 */
	private static class ViewHolder extends IViewHolder {
		TextView tv_info_list_name;
		TextView tv_info_list_type;
		TextView tv_info_list_price;
		TextView tv_info_list_address_detail;
		TextView tv_info_list_publish_time;
		TextView tv_info_list_distance;
		LinearLayout ll_info_list_detail;
		LinearLayout ll_info_list_phone;
		View rootView;
		ImageView iv_navigation;

		public ViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			ll_info_list_phone = (LinearLayout) itemView.findViewById(R.id.ll_info_list_phone);
			ll_info_list_detail = (LinearLayout) itemView.findViewById(R.id.ll_info_list_detail);

			tv_info_list_name = (TextView) itemView.findViewById(R.id.tv_info_list_name);
			iv_navigation = (ImageView) itemView.findViewById(R.id.iv_navigation);
			tv_info_list_type = (TextView) itemView.findViewById(R.id.tv_info_list_type);
			tv_info_list_price = (TextView) itemView.findViewById(R.id.tv_info_list_price);
			tv_info_list_address_detail = (TextView) itemView.findViewById(R.id.tv_info_list_address_detail);
			tv_info_list_distance = (TextView) itemView.findViewById(R.id.tv_info_list_distance);
			tv_info_list_publish_time = (TextView) itemView.findViewById(R.id.tv_info_list_publish_time);

		}
	}

	/**
	 * Callback that receives the model of a tapped row.
	 */
	public interface OnItemClickListener {
		void onItemClick(InfoListModel infoListModel);
	}

}
