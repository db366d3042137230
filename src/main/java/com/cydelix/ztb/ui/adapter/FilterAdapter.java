/*
 * Shows a list of filter groups, each a title above a grid of options, and lets the user pick at
 * most one option per group. addFilterModelList appends groups and adds one empty
 * SparseBooleanArray per group, so the group list and the selection list stay the same length and
 * share indices. Each getView builds a fresh AutoGvSelect bound to that row's array, so grid
 * clicks write straight into the arrays that getSparseBooleanArrays hands out. clearSelected
 * empties every array in place and keeps the groups.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtanix.library.ui.AutoGridView;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.FilterModel;
import com.cydelix.ztb.ui.model.InfoListTypeModel;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

	private Context mContext;
	private List<FilterModel> mFilterModelList;
	/**
	 * One array per group, at the same index as its group; keys are option positions in that
	 * group's grid, and a true value marks the chosen option.
	 */
	private List<SparseBooleanArray> mSparseBooleanArrays;

	public FilterAdapter(Context context) {
		mContext = context;
		mFilterModelList = new ArrayList<>();
		mSparseBooleanArrays = new ArrayList<>();
	}

	public void addFilterModelList(List<FilterModel> filterModelList) {
		mFilterModelList.addAll(filterModelList);
		// One fresh array per added group keeps both lists the same length; getView reads both by
		// the same position, so a shorter array list would throw IndexOutOfBoundsException there.
		for (int i = 0; i < filterModelList.size(); i++) {
			mSparseBooleanArrays.add(new SparseBooleanArray());
		}

		notifyDataSetChanged();
	}

	public void clear() {
		mFilterModelList.clear();
		mSparseBooleanArrays.clear();
		notifyDataSetChanged();
	}

	/**
	 * Entries are removed but the array objects stay, so rows rebuilt after the refresh still
	 * point at the same arrays that callers hold.
	 */
	public void clearSelected() {
		if (mSparseBooleanArrays.size() > 0) {
			for (int i = 0; i < mSparseBooleanArrays.size(); i++) {
				mSparseBooleanArrays.get(i).clear();
			}
			notifyDataSetChanged();
		}
	}

	public List<FilterModel> getFilterModelList() {
		return mFilterModelList;
	}

	/**
	 * Returns the live list, so a caller sees current picks; with option 2 chosen in group 0,
	 * get(0).get(2) is true.
	 */
	public List<SparseBooleanArray> getSparseBooleanArrays() {
		return mSparseBooleanArrays;
	}

	@Override
	public int getCount() {
		return mFilterModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilterModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_filter, parent, false);
			viewHodler = new ViewHolder(convertView);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		FilterModel filterModel = mFilterModelList.get(position);
		String title = filterModel.getTitle();
		viewHodler.mTvSelect.setText(title);
		// A new grid adapter on every bind; the selection lives in the row's shared array, not in
		// the adapter, so a recycled row still shows its own group's pick.
		AutoGvSelect autoGvSelect = new AutoGvSelect(mContext,mSparseBooleanArrays.get(position),filterModel.getTypeModelList());
		viewHodler.mAutoGvSelect.setAdapter(autoGvSelect);
		viewHodler.mAutoGvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int gvPosition, long id) {
				// Single choice with no toggle-off: tapping the selected option changes nothing,
				// and tapping another one replaces the pick.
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
		private List<InfoListTypeModel.TypeModel> typeModelList;
		private SparseBooleanArray sparseBooleanArray;

		/**
		 * Clearing before the put keeps one entry at most: picking 3 after 1 turns {1:true} into
		 * {3:true}.
		 */
		public void setSelectedPosition(int position) {
			sparseBooleanArray.clear();
			sparseBooleanArray.put(position, true);
			notifyDataSetChanged();
		}

		/**
		 * Scans positions 0 to count-1 and returns the first marked one, or -1 when none is
		 * marked; keys beyond the option list are never seen.
		 */
		public int getSelectedPosition() {
			int position = -1;
			for (int i = 0; i < typeModelList.size(); i++) {
				boolean isSelect = sparseBooleanArray.get(i, false);
				if (isSelect) {
					position = i;
					break;
				}
			}
			return position;
		}

		public AutoGvSelect(Context context, SparseBooleanArray sparseBooleanArray,
												List<InfoListTypeModel.TypeModel> typeModelList) {
			this.context = context;
			this.typeModelList = typeModelList;
			this.sparseBooleanArray = sparseBooleanArray;
		}

		@Override
		public int getCount() {
			return typeModelList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeModelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHodler = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_filter_grid, parent, false);
				viewHodler = new ViewHolder(convertView);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHolder) convertView.getTag();
			}
			// With no array, every cell is drawn unselected.
			if (sparseBooleanArray != null) {
				boolean isSelected = sparseBooleanArray.get(position, false);
				viewHodler.mTvSelect.setSelected(isSelected);
			} else {
				viewHodler.mTvSelect.setSelected(false);
			}

			InfoListTypeModel.TypeModel typeModel = typeModelList.get(position);
			String name = typeModel.getName();
			// Every bind sets the text, so a recycled cell never keeps an earlier option's label.
			if (!TextUtils.isEmpty(name)) {
				viewHodler.mTvSelect.setText(name);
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

	/**
	 * Caches the group title and its grid for each recycled row.
	 */
	private static class ViewHolder {
		TextView mTvSelect;
		AutoGridView mAutoGvSelect;

		public ViewHolder(View view) {
			mTvSelect = (TextView) view.findViewById(R.id.tv_select);
			mAutoGvSelect = (AutoGridView) view.findViewById(R.id.auto_gv_select);
		}
	}
}
