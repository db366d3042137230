/*
 * Lists collected info entries, each showing a name, an address, a publish time and a type label.
 * Binding parses the publish time string as a long timestamp and maps type_id through ConvertUtils
 * and CommonUtil to a display name. Tapping a row reads the application's current address and
 * opens the detail screen through UIHelper with the entry's type_id, its from_id and the
 * coordinates. The screen opens only when the address exists and both its latitude and longitude
 * are non-empty.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.CollectInfoModel;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.UIHelper;

public class CollectInfoAdapter extends BaseRecycleAdapter {
	/**
	 * Held as the context for the detail screen started from a row click.
	 */
	private Activity mActivity;

	public CollectInfoAdapter(Activity activity) {
		super(activity);
		mActivity  = activity;
	}

	@Override
	public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
		return new InfoViewHolder(inflater.inflate(R.layout.item_collect_info, parent, false));
	}

	@Override
	public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		InfoViewHolder viewHolder = (InfoViewHolder)holder;
		final CollectInfoModel shopModel = (CollectInfoModel)items.get(position);
		ResourceUtil.setTextViewText(viewHolder.tv_info_name, shopModel.getName());
		ResourceUtil.setTextViewText(viewHolder.tv_info_address, shopModel.getAddress());
		String time = shopModel.getPublishTime();
		// A null or empty time shows an empty string instead of being parsed. A non-numeric value
		// makes Long.parseLong throw NumberFormatException during bind.
		if(!TextUtils.isEmpty(time)){
			ResourceUtil.setTextViewText(viewHolder.tv_publish_time, TimeUtils.timestamp2String(Long.parseLong(time)));
		}else{
			ResourceUtil.setTextViewText(viewHolder.tv_publish_time, "");
		}

		// type_id is converted to an int from whatever object the model returns before the name
		// lookup.
		int type = ConvertUtils.getIntFromObject(shopModel.getType_id());
		viewHolder.tv_info_type.setText(CommonUtil.getNameByType(type));
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The location is read at click time rather than bind time, so it reflects the
				// address current when the user taps.
				AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
				if (addressModel != null) {
					String lat = addressModel.getmLatitude();
					String lng = addressModel.getmLongitude();
					// If either coordinate is empty the tap does nothing. Longitude is passed to
					// showDetail before latitude.
					if(!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)){
						UIHelper.showDetail(mActivity, shopModel.getType_id(), shopModel.getFrom_id(), lng, lat);
					}
				}
			}
		});

	}

	/**
	 * Caches the four text views once per row so binds skip repeated lookups.
	 */
	private static class InfoViewHolder extends RecyclerView.ViewHolder{
		View itemView;
		TextView tv_info_name, tv_info_type, tv_info_address, tv_publish_time;

		public InfoViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			tv_info_name = (TextView)itemView.findViewById(R.id.tv_info_name);
			tv_info_type = (TextView)itemView.findViewById(R.id.tv_info_type);
			tv_info_address = (TextView)itemView.findViewById(R.id.tv_info_address);
			tv_publish_time = (TextView)itemView.findViewById(R.id.tv_publish_time);

		}
	}
}
