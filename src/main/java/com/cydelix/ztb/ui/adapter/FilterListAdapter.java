/*
 * Shows a single-choice list of FilterItemModel names. Each row shows a check icon and the accent
 * color when its position is a key in the public map. The two setSelect methods replace the map's
 * contents with one entry and refresh, and getSelectedFilterItemModel turns that entry back into
 * the model at that position.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.FilterItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListAdapter extends BaseAdapter {

	private Context context;
	private List<FilterItemModel> stringList = new ArrayList<>();
	/**
	 * Position to true; only the presence of a key is checked. After either setSelect call the map
	 * holds exactly one entry. It is public, so callers may change it directly.
	 */
	public Map<Integer, Boolean> map = new HashMap<>();
	
	public FilterListAdapter(Context context) {
		this.context = context;
	}

	public void addFilterItemModels(List<FilterItemModel> filterItemModels) {
		stringList.addAll(filterItemModels);
		notifyDataSetChanged();
	}

	/**
	 * Leaves the selection map alone, so an old selected position applies to items added later.
	 */
	public void clearFilterItemModels() {
		stringList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Matches by name and skips rows where either name is empty; for names [A, B, C], selecting B
	 * marks position 1. If nothing matches, or the list is empty, position stays 0 and the first
	 * row is marked. A null argument changes nothing.
	 */
	public void setSelect(FilterItemModel selectedFilterItemModel) {
		if (selectedFilterItemModel != null) {
			int position = 0;
			for (int i = 0; i < stringList.size(); i++) {
				FilterItemModel filterItemModel = stringList.get(i);
				String name = filterItemModel.getName();
				String selectedName = selectedFilterItemModel.getName();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(selectedName)) {
					if (name.equals(selectedName)) {
						position = i;
						break;
					}
				}
			}
			map.clear();
			map.put(position, true);
			notifyDataSetChanged();
		}
	}

	/**
	 * No range check; a position past the end marks no visible row, and getSelectedFilterItemModel
	 * then returns null.
	 */
	public void setSelect(int position) {
		map.clear();
		map.put(position, true);
		notifyDataSetChanged();
	}

	/**
	 * Walks positions in order and returns the first one with a map entry, or null when none
	 * matches.
	 */
	public FilterItemModel getSelectedFilterItemModel() {
		FilterItemModel filterItemModel = null;
		  for(int i = 0;i<stringList.size();i++){
		   if(map.get(i)!=null){
			   filterItemModel = stringList.get(i);
		    break;
		   }
		  }
		return filterItemModel;
	}

	@Override
	public int getCount() {
		return stringList.size();
	}

	@Override
	public Object getItem(int position) {
		return stringList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_select, null);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		// An absent key means unselected. INVISIBLE hides the icon but keeps its space, so text
		// doesn't shift between states.
		if (map.get(position) == null) {
			viewHodler.mIvSelect.setVisibility(View.INVISIBLE);
			viewHodler.mTvSelect.setTextColor(ResourceUtil.getColor(R.color.text_color_normal));
		} else {
			viewHodler.mIvSelect.setVisibility(View.VISIBLE);
			viewHodler.mTvSelect.setTextColor(ResourceUtil.getColor(R.color.colorAccent));
		}

		FilterItemModel filterItemModel = stringList.get(position);
		String name = filterItemModel.getName();
		if (!TextUtils.isEmpty(name)) {
			viewHodler.mTvSelect.setText(name);
		} else {
			viewHodler.mTvSelect.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView mTvSelect;
		ImageView mIvSelect;

		public ViewHolder(View view) {
			mTvSelect = (TextView) view.findViewById(R.id.tv_options_select);
			mIvSelect = (ImageView) view.findViewById(R.id.iv_options_select);
		}
	}
}
