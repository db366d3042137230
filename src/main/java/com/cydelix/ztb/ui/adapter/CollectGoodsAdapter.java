/*
 * Shows collected goods in a RecyclerView list. customCreateViewHolder inflates each row and
 * caches its views in GoodsViewHolder. customBindViewHolder casts the item at the position to
 * CollectGoodsModel, writes its name and price through ResourceUtil, and gives the bought view a
 * click handler that shows a fixed toast.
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
import com.cydelix.ztb.ui.model.CollectGoodsModel;

public class CollectGoodsAdapter extends BaseRecycleAdapter {

	public CollectGoodsAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
		return new GoodsViewHolder(inflater.inflate(R.layout.item_collect_goods, parent, false));
	}

	@Override
	public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		GoodsViewHolder viewHolder = (GoodsViewHolder)holder;
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// The cast throws ClassCastException if the inherited items list holds anything other than
		// a CollectGoodsModel at this position.
		final CollectGoodsModel collectGoodsModel = (CollectGoodsModel)items.get(position);
		ResourceUtil.setTextViewText(viewHolder.tv_goods_name, collectGoodsModel.getName());
		ResourceUtil.setTextViewText(viewHolder.tv_goods_price, collectGoodsModel.getPrice());
		
		// A new listener is attached on each bind and replaces the one left from the row's
		// previous item.
		viewHolder.tv_goods_buyed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toaster.toast("buyed");
			}
		});
	}
	
	/**
	 * Static, so each holder keeps only its own row views and holds no reference to the adapter.
	 */
	private static class GoodsViewHolder extends RecyclerView.ViewHolder{
		View itemView;
		ImageView iv_goods_img;
		TextView tv_goods_name;
		TextView tv_goods_price;
		TextView tv_goods_buyed;
		
		public GoodsViewHolder(View itemView) {
			super(itemView);
			// This field shadows RecyclerView.ViewHolder's own itemView and holds the same row
			// view.
			this.itemView = itemView;
			iv_goods_img = (ImageView)itemView.findViewById(R.id.iv_goods_img);
			tv_goods_name = (TextView)itemView.findViewById(R.id.tv_goods_name);
			tv_goods_price = (TextView)itemView.findViewById(R.id.tv_goods_price);
			tv_goods_buyed = (TextView)itemView.findViewById(R.id.tv_goods_buyed);
		}
	}
}
