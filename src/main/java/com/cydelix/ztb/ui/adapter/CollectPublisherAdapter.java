/*
 * Lists collected publishers with each one's nickname, phone and avatar, and a tap on a row starts
 * a call. Binding fills the name and phone text through ResourceUtil. It asks the shared
 * ImageLoaderManager to load the user_img value into the image view, with default_avator as the
 * fallback resource. The click handler passes the phone TextView itself to CommonUtil.actionCall.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.CollectPublisherModel;
import com.cydelix.ztb.utils.CommonUtil;

public class CollectPublisherAdapter extends BaseRecycleAdapter{
	/**
	 * Held so the row click can start the call from this activity.
	 */
	private Activity mActivity;
	public CollectPublisherAdapter(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
		return new PublisherViewHolder(inflater.inflate(R.layout.item_collect_publisher, parent, false));
	}

	@Override
	public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Declared final so the anonymous click listener can read this holder's phone view.
		final PublisherViewHolder viewHolder = (PublisherViewHolder)holder;
		final CollectPublisherModel shopModel = (CollectPublisherModel)items.get(position);
		ResourceUtil.setTextViewText(viewHolder.tv_info_name, shopModel.getNickName());
		ResourceUtil.setTextViewText(viewHolder.tv_publisher_phone, shopModel.getPhone());
		ImageLoaderManager.getInstances().loadImage(shopModel.getUser_img(), viewHolder.iv_publisher_img, R.drawable.default_avator);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view is handed over rather than the model's phone string, so the text that
				// view shows at tap time is what actionCall receives.
				CommonUtil.actionCall(mActivity, viewHolder.tv_publisher_phone);
			}
		});

	}

	/**
	 * Static holder that caches the name, phone and avatar views for one row.
	 */
	private static class PublisherViewHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView tv_info_name;
		TextView tv_publisher_phone;
		TextView tv_publisher_phone1;
		ImageView	iv_publisher_img;

		public PublisherViewHolder(View itemView) {
			super(itemView);
			// The image view is looked up before itemView is assigned. Both use the constructor
			// argument, so the order makes no difference.
			iv_publisher_img = (ImageView)itemView.findViewById(R.id.iv_publisher_img);
			this.itemView = itemView;
			tv_info_name = (TextView)itemView.findViewById(R.id.tv_publisher_name);
			tv_publisher_phone = (TextView)itemView.findViewById(R.id.tv_publisher_phone);
			tv_publisher_phone1 = (TextView)itemView.findViewById(R.id.tv_publisher_phone1);
		}
	}
}
