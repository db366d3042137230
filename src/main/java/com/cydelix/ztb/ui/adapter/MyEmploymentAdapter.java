/*
 * Binds MyEmploymentModel items from the base adapter to rows that show a title, a combined salary
 * and status line, and a creation time. The delete button does not change the list itself. It
 * posts a DeleteMyEmploymentEvent carrying the row's model and leaves removal to whoever
 * subscribes on the EventBus.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.MyEmploymentModel;
import com.cydelix.ztb.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class MyEmploymentAdapter extends BaseRecycleAdapter {
    private Activity context;


    public MyEmploymentAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context rather than the base adapter's inflater.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_employment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final MyEmploymentModel employmentModel = (MyEmploymentModel) items.get(position);

        ResourceUtil.setTextViewText(viewHolder.tv_employment_title, employmentModel.getName());
        String salary = employmentModel.getSalary();
        // Builds one line: the salary text followed by a space when a salary exists, then the
        // status label. With state 2 the line ends in the published label; with no salary and a
        // state outside 1 to 3 the line is empty.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(salary)) {
            stringBuilder.append(ResourceUtil.getString(R.string.employed_salary_year,
                    CommonUtil.getSalaryYearByType(salary)) + " ");
        } else {
            stringBuilder.append("");
        }
        // Any other state code adds no status text.
        int state = ConvertUtils.getIntFromObject(employmentModel.getState());
        //1审核中 2已发布 3未通过
        if (state == 1) {
            stringBuilder.append("审核中");
        } else if (state == 2) {
            stringBuilder.append("已发布");
        } else if (state == 3) {
            stringBuilder.append("未通过");
        }
        ResourceUtil.setTextViewText(viewHolder.tv_employment_salary, stringBuilder.toString());
        String time = employmentModel.getCt();
        if (!TextUtils.isEmpty(time)) {
            // ct must hold a number, since it is parsed as a long before
            // TimeUtils.timestamp2String formats it.
            viewHolder.tv_employment_time.setText(TimeUtils.timestamp2String(Long.parseLong(time)));
        } else {
            viewHolder.tv_employment_time.setText("");
        }

        // The event carries the model captured at bind time, so the subscriber identifies the row
        // by model, not by position.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.DeleteMyEmploymentEvent(employmentModel));
            }
        });
    }

    /**
     * Caches the four text views of one row; itemLayoutView keeps the root view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View itemLayoutView;
        public TextView tv_employment_salary, tv_employment_title,
                tv_employment_time, tv_delete;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            this.itemLayoutView = itemLayoutView;

            tv_employment_salary = (TextView) itemLayoutView.findViewById(R.id.tv_employment_salary);
            tv_employment_title = (TextView) itemLayoutView.findViewById(R.id.tv_employment_title);
            tv_employment_time = (TextView) itemLayoutView.findViewById(R.id.tv_employment_time);
            tv_delete = (TextView) itemLayoutView.findViewById(R.id.tv_delete);

        }
    }
}
