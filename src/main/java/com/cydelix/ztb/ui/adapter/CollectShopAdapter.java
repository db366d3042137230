/*
 * Shows collected shops in a RecyclerView list. customCreateViewHolder inflates a row and caches
 * its views in ShopViewHolder. customBindViewHolder casts the item at the position to
 * CollectShopModel, writes the name and address through ResourceUtil, and attaches click listeners
 * to the row and to the address view. Tapping the address shows a fixed toast.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.CollectShopModel;

public class CollectShopAdapter extends BaseRecycleAdapter {

	public CollectShopAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
		return new ShopViewHolder(inflater.inflate(R.layout.item_collect_shop, parent, false));
	}

	@Override
	public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ShopViewHolder viewHolder = (ShopViewHolder)holder;
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// The cast throws ClassCastException if the inherited items list holds another model type
		// at this position.
		final CollectShopModel shopModel = (CollectShopModel)items.get(position);
		ResourceUtil.setTextViewText(viewHolder.tv_shop_name, shopModel.getName());
		ResourceUtil.setTextViewText(viewHolder.tv_shop_address, shopModel.getAddress());
		
		// A new listener is attached on every bind and replaces the one the recycled row had.
		viewHolder.tv_shop_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toaster.toast("buyed");
			}
		});
	}
	
	/**
	 * Static, so each holder keeps only its own views, which are looked up once when the row is
	 * created.
	 */
	private static class ShopViewHolder extends RecyclerView.ViewHolder{
		View itemView;
		ImageView iv_shop_img;
		TextView tv_shop_name;
		TextView tv_shop_address;
		TextView tv_shop_buyed;
		
		public ShopViewHolder(View itemView) {
			super(itemView);
			// Shadows RecyclerView.ViewHolder's own itemView and holds the same row view.
			this.itemView = itemView;
			iv_shop_img = (ImageView)itemView.findViewById(R.id.iv_shop_img);
			tv_shop_name = (TextView)itemView.findViewById(R.id.tv_shop_name);
			tv_shop_address = (TextView)itemView.findViewById(R.id.tv_shop_address);
			tv_shop_buyed = (TextView)itemView.findViewById(R.id.tv_shop_buyed);
		}
	}
}
