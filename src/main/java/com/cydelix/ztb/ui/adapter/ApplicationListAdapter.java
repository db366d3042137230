/*
 * Binds application records into a RecyclerView list, turning each record's type into a title, its
 * ct timestamp into a date string and its state code into a status label. The base adapter
 * supplies the inflater and the items list. customCreateViewHolder inflates a row and caches its
 * views in a ViewHolder, and customBindViewHolder casts the item at the given position to
 * ApplicationModel and fills that holder.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.ApplicationModel;

public class ApplicationListAdapter extends BaseRecycleAdapter {
	/**
	 * Kept so binding can look up colors through the activity's resources.
	 */
	private Activity mActivity;
	
	public ApplicationListAdapter(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}

	@Override
	public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_application_list, parent, false));
	}

	@Override
	public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ViewHolder vh = (ViewHolder) holder;
		
		ApplicationModel dataModel = (ApplicationModel) items.get(position);
		// Type 1 gets the first title, and every other type value, including 0, gets the second.
		if (dataModel.getType() == 1) {
			vh.tv_title.setText("申请成为企业");
		}else{
			vh.tv_title.setText("申请成为企业用户");
		}
		
		// The "yyyy-MM-dd HH:mm" pattern shows a row's time to the minute, with no seconds.
		String date = TimeUtils.timestamp2String("yyyy-MM-dd HH:mm", dataModel.getCt());
		vh.tv_date.setText(date);
		
		// The text color is reset on every bind, so a recycled row starts from the main text color
		// whatever state it showed before.
		vh.tv_state.setTextColor(mActivity.getResources().getColor(R.color.color_text_main));
		// Only states 1 and 3 attach a click listener, each showing a fixed toast. State 2 sets
		// the label and clears any listener, and any other value sets neither label nor listener.
		if (dataModel.getState() == 1) {
			vh.tv_state.setText("待审核");
			vh.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toaster.toast("正在审核中,请耐心等待");
				}
			});
		}else if (dataModel.getState() == 2) {
			vh.tv_state.setText("已通过");
			vh.rootView.setOnClickListener(null);
		}else if (dataModel.getState() == 3) {
			vh.tv_state.setText("未通过");
			vh.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toaster.toast("未通过，请重新申请");
				}
			});
		}
	}
	
	/**
	 * Looks up the row's views once per holder so that later binds reuse them without calling
	 * findViewById again.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder { 
		View rootView;
		TextView tv_title;
		TextView tv_date;
		TextView tv_state;
		TextView tv_explain;
		
	    public ViewHolder(View itemView) {
	        super(itemView);
	        rootView = itemView;
	        tv_title = (TextView) itemView.findViewById(R.id.item_application_title);
	        tv_date = (TextView) itemView.findViewById(R.id.item_application_date);
	        tv_state = (TextView) itemView.findViewById(R.id.item_application_state);
	        tv_explain = (TextView) itemView.findViewById(R.id.item_application_explain);
	    }
	}
}
