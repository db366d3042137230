/*
 * Lists job applications in a RecyclerView on top of BaseRecycleAdapter, which supplies items and
 * inflater. customBindViewHolder fills name, applied job, a sex, experience and education line,
 * and publish time from the ResumeModel at the position. It also wires three taps. The row and the
 * look button both call UIHelper.showApplyDetailActivity with the model's id, uid and job, and the
 * phone area passes the model's phone to UIHelper.showDial.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.ResumeModel;
import com.cydelix.ztb.utils.UIHelper;

public class ResumeAdapter extends BaseRecycleAdapter {
    /**
     * Kept for the UIHelper calls made from click listeners.
     */
    private Activity mActivity;
    public ResumeAdapter(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResumeAdapter.ViewHolder(inflater.inflate(R.layout.item_resume, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final ResumeModel resumeModel = (ResumeModel) items.get(position);
        // A null entry binds nothing, leaving the holder's views and listeners as they were.
        if (resumeModel != null) {
            // 设置布局显示数据
            final String name = resumeModel.getName();
            // Declared final so the click listeners below can capture job.
            final String job = resumeModel.getJob();
            String sex = resumeModel.getSex();
            String time = resumeModel.getCt();
            String education = resumeModel.getEducation();
            String workYear = resumeModel.getWork_year();

            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_name.setText(name);
            } else {
                viewHolder.tv_name.setText("");
            }

            if (!TextUtils.isEmpty(job)) {
                viewHolder.tv_job_requirements.setText("应聘: " + job);
            } else {
                viewHolder.tv_job_requirements.setText("");
            }

            // Sex "1" gives 男 and any other value, null included, gives 女. For example, sex "2",
            // work year "5" and education "college" render "女  5  college", with the fields joined
            // by two spaces.
            viewHolder.tv_content_tips.setText(("1".equals(sex) ? "男" : "女") + "  " + workYear + "  " + education);

            if (!TextUtils.isEmpty(time)) {
                // The ct value must be a decimal timestamp, as Long.parseLong throws
                // NumberFormatException on other text.
                viewHolder.tv_publish_time.setText(ResourceUtil.getString(R.string.address_discharge_publish_time,
                        TimeUtils.timestamp2String(Long.parseLong(time))));
            } else {
                viewHolder.tv_publish_time.setText("");
            }

            // Listeners are set on every bind so a recycled holder acts on the model now shown,
            // not the one it held before.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showApplyDetailActivity(mActivity, resumeModel.getId(), resumeModel.getUid(), job);
                }
            });
            viewHolder.id_look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showApplyDetailActivity(mActivity, resumeModel.getId(), resumeModel.getUid(), job);
                }
            });

            // 给电话按钮设置点击事件
            viewHolder.ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone is read when tapped, and an empty or null number makes the tap do
                    // nothing.
                    String phone = resumeModel.getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        UIHelper.showDial(mActivity, phone);
                    }
                }
            });
        }
    }

    /**
     * Holds the row's views, found once at creation; rootView is the whole row and takes the row
     * tap.
     */
    private static class ViewHolder extends IViewHolder {
        View rootView;  // 总布局
        TextView tv_name;
        TextView tv_job_requirements;
        TextView tv_content_tips;
        Button id_look;
        LinearLayout ll_phone;
        TextView tv_publish_time;
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            ll_phone = (LinearLayout) itemView.findViewById(R.id.ll_phone);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_job_requirements = (TextView) itemView.findViewById(R.id.tv_job_requirements);
            tv_content_tips = (TextView) itemView.findViewById(R.id.tv_content_tips);
            id_look = (Button) itemView.findViewById(R.id.id_look);
            tv_publish_time = (TextView) itemView.findViewById(R.id.tv_publish_time);
        }
    }
}
