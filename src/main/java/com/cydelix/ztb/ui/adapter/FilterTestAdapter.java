/*
 * Shows filter groups, each a title above a grid of text options, with at most one option picked
 * per group. Picks are held in a map from group position to a map from option position to Boolean.
 * The adapter keeps two outer maps. changeMap is read by getView and starts as the caller's map.
 * originMap starts as a copy of the outer level. Because the overridden notifyDataSetChanged
 * rebuilds changeMap from originMap, changeMap stops being the caller's map after the first
 * refresh. The inner maps are shared objects, so grid clicks written into them are seen through
 * both outer maps.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtanix.library.ui.AutoGridView;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.FilterTestModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterTestAdapter extends BaseAdapter {

	private Context context;
	private List<FilterTestModel> filterModelList;
	/**
	 * Outer-level copy taken at construction and reset by clearFilterSelected; every refresh
	 * rebuilds changeMap from it.
	 */
	private Map<Integer, Map<Integer, Boolean>> originMap;
	/**
	 * The map getView reads; the caller's own map until the first refresh.
	 */
	private Map<Integer, Map<Integer, Boolean>> changeMap;

	public FilterTestAdapter(Context context, Map<Integer, Map<Integer, Boolean>> selects, List<FilterTestModel> filterModelList) {
		this.filterModelList = filterModelList;
		this.context = context;
		this.originMap = clone(selects);
		this.changeMap = selects;
	}
	
	/**
	 * Copies only the outer level: for {0:{2:true}} the result is a new outer map holding the same
	 * inner {2:true} object, so a click that changes an inner map shows in both.
	 */
	private Map<Integer, Map<Integer, Boolean>> clone(Map<Integer, Map<Integer, Boolean>> mapMap) {
		Map<Integer, Map<Integer, Boolean>> map = new HashMap<Integer, Map<Integer, Boolean>>();
		Iterator<Integer> it = mapMap.keySet().iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			map.put(key, mapMap.get(key));
		}
		return map;
	}
	
	/**
	 * Puts a new empty inner map under every existing group key, so the old inner maps are no
	 * longer referenced. Pointing originMap at changeMap lets the refresh below copy the cleared
	 * state. Groups with no key stay absent.
	 */
	public void clearFilterSelected() {
		Set<Integer> set = changeMap.keySet();
		Iterator<Integer> iter=set.iterator();
		while(iter.hasNext()){
			Integer key=iter.next();
			Map<Integer,Boolean> gvMapSelected =new HashMap<Integer,Boolean>();
			changeMap.put(key, gvMapSelected);
		}
		originMap = changeMap;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		Log.e("----",changeMap.hashCode() + "-----" + changeMap.toString());
		Log.e("----",originMap.hashCode() + "-----" + originMap.toString());
		Log.e("---",changeMap.equals(originMap) + "");
		Log.e("---",(changeMap == originMap) + "");
			
		changeMap = clone(originMap);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filterModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return filterModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
				R.layout.item_filter, parent, false);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		FilterTestModel filterModel = filterModelList.get(position);
		String title = filterModel.getTitle();
		viewHodler.mTvSelect.setText(title);
		// A group with no entry gets a null map; its grid then shows no pick, and clicks do
		// nothing because setSelectedPosition checks for null.
		AutoGvSelect autoGvSelect = new AutoGvSelect(context, changeMap.get(position), filterModel.getContentList());
		viewHodler.mAutoGvSelect.setAdapter(autoGvSelect);
		viewHodler.mAutoGvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int gvPosition, long id) {
				int position = autoGvSelect.getSelectedPosition();
				if (position != gvPosition) {
					autoGvSelect.setSelectedPosition(gvPosition);
				}
			}
		});
		return convertView;
	}

	@SuppressWarnings("SimplifiableIfStatement")
	private static class AutoGvSelect extends BaseAdapter {

		private Context context;
		private List<String> stringList;
		private Map<Integer, Boolean> map;

		/**
		 * Returns the first key with a true value in hash order, or -1 when the map is null or has
		 * no true value. setSelectedPosition keeps one entry, so the order doesn't matter there.
		 */
		public int getSelectedPosition() {
			int position = -1;
			if (map != null) {
				Set<Integer> set = map.keySet();
				Iterator<Integer> iter=set.iterator();
		        while(iter.hasNext()){
		             Integer key = iter.next();
		             Boolean value = map.get(key);
		             if (value) {
		            	 position = key;
			             break;
					}
		        }
			}
			return position;
		}

		/**
		 * Clears the shared inner map in place before the put, so the group's entry in both outer
		 * maps sees the single new pick.
		 */
		public void setSelectedPosition(int position) {
			if (map != null) {
				map.clear();
				map.put(position, true);
				notifyDataSetChanged();
			}
		}

		public AutoGvSelect(Context context, Map<Integer, Boolean> map,
		                    List<String> stringList) {
			this.context = context;
			this.stringList = stringList;
			this.map = map;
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
				convertView = LayoutInflater.from(context).inflate(
				R.layout.item_filter_grid,
				parent, false
			);
				viewHodler = new ViewHolder(convertView);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHolder) convertView.getTag();
			}
			if (map != null) {
				Boolean isSelected = map.get(position);
				// A missing key or a false value both draw the cell unselected.
				if (isSelected != null && isSelected) {
					viewHodler.mTvSelect.setSelected(true);
				} else {
					viewHodler.mTvSelect.setSelected(false);
				}
			}
			String text = stringList.get(position);
			if (!TextUtils.isEmpty(text)) {
				viewHodler.mTvSelect.setText(text);
			} else {
				viewHodler.mTvSelect.setText(" ");
			}
			return convertView;
		}

		private static class ViewHolder {
			TextView mTvSelect;

			public ViewHolder(View view) {
				mTvSelect = (TextView) view.findViewById(R.id.tv_select);
			}
		}
	}

	private static class ViewHolder {
		TextView mTvSelect;
		AutoGridView mAutoGvSelect;

		public ViewHolder(View view) {
			mTvSelect = (TextView) view.findViewById(R.id.tv_select);
			mAutoGvSelect = (AutoGridView) view.findViewById(R.id.auto_gv_select);
		}
	}
}
