/*
 * Holds a growing list of employment positions and shows salary, position name and company name
 * for each row. Callers append batches through addEmploymentModelsList, which notifies the
 * attached view to redraw. Nothing here removes or replaces entries, so passing the same models
 * twice shows them twice. getView recycles rows through a ViewHolder stored in the view's tag.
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
import com.cydelix.ztb.ui.model.EmploymentModel;

import java.util.ArrayList;
import java.util.List;

public class CompanyPositionAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Created empty in the constructor and only ever appended to.
	 */
	private List<EmploymentModel> employmentModelList;
	
	public CompanyPositionAdapter(Context context) {
		mContext = context;
		employmentModelList = new ArrayList<EmploymentModel>();
	}
	
	public void addEmploymentModelsList(List<EmploymentModel> EmploymentModelsList) {
		// A null batch throws NullPointerException. An empty batch adds nothing but still triggers
		// a notify.
		if(EmploymentModelsList == null) {
			throw new NullPointerException("EmploymentModelsList is null");
		}
		employmentModelList.addAll(EmploymentModelsList);
		// Tells the attached view that the data changed, so the appended rows appear.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list is created in the constructor and never set to null, so this returns the list's
		// size.
		return employmentModelList != null ? employmentModelList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return employmentModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no view to recycle. Otherwise the holder comes back
		// from the tag, and all three fields are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_company_position, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EmploymentModel employmentModel = employmentModelList.get(position);
		ResourceUtil.setTextViewText(viewHolder.tv_employment_salary, employmentModel.getSalary());
		ResourceUtil.setTextViewText(viewHolder.tv_position_name, employmentModel.getName());
		ResourceUtil.setTextViewText(viewHolder.tv_company_name, employmentModel.getCompanyName());
		
		return convertView;
	}
	
	/**
	 * A public static holder whose public fields cache the three text views for one row.
	 */
	public static class ViewHolder {
		public View itemLayoutView;
		public TextView tv_employment_salary;
		public TextView tv_company_name;
		public TextView tv_position_name;
		
		public ViewHolder(View itemLayoutView) {
			this.itemLayoutView = itemLayoutView;
			tv_employment_salary = (TextView)itemLayoutView.findViewById(R.id.tv_employment_salary);
			tv_company_name = (TextView)itemLayoutView.findViewById(R.id.tv_company_name);
			tv_position_name = (TextView)itemLayoutView.findViewById(R.id.tv_position_name);
		}
	}
}
