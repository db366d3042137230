/*
 * Supplies publish-type choices from two parallel arrays, one of drawable resource ids and one of
 * labels. The constructor rejects null arrays or arrays of different lengths, so getView can index
 * both with the same position. Rows are recycled through a ViewHolder stored in the view's tag,
 * and each bind sets the label with its icon drawn above the text.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;

public class CommonPublishChooseAdapter extends BaseAdapter {
	private Context context;
	private int[] typeImg;
	private String[] types;
	
	public CommonPublishChooseAdapter(Context context, int[] typeImg, String[] types) {
		super();
		
		// For example, 3 icons with 4 labels fails here at construction, instead of failing later
		// when getView reaches typeImg[3].
		if(typeImg == null || types == null || typeImg.length != types.length){
			throw new RuntimeException("typeImg or types is null; or typeImg length is not equal to types length");
		}
		
		this.context = context;
		this.typeImg = typeImg;
		this.types = types;
	}

	@Override
	public int getCount() {
		// types cannot be null once the constructor succeeds, so this returns types.length.
		return types != null ? types.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed. Callers go by position into their own arrays.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler;
		// A fresh row is inflated only when there is no view to recycle. A recycled view already
		// carries its holder in the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_type_choose, parent, false);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHolder)convertView.getTag();
		}
		// The icon is set as the top compound drawable, and the text is then replaced, so recycled
		// rows never keep the old label or icon.
		ResourceUtil.setTextViewDrawableTop(viewHodler.mTvSelect, typeImg[position]);
		viewHodler.mTvSelect.setText(types[position]);
		return convertView;
	}
	
	private static class ViewHolder{
		View rootView;
		TextView mTvSelect;
		
		public ViewHolder(View view){
			this.rootView = view;
			this.mTvSelect = (TextView) view.findViewById(R.id.tv_publish_type);
		}
	}

}
