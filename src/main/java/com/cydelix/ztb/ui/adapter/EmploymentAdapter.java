/*
 * Binds job-posting rows (EmploymentModel) from the base adapter's items list into a RecyclerView.
 * On each bind, the text views are filled from the model, and any missing field is blanked. Three
 * click handlers are reattached: the phone area opens a dialer, the whole row opens the detail
 * screen, and the apply button posts an EmploymentApplyEvent on the default EventBus with the row
 * position and model. Whether the apply button looks enabled and is enabled depends on whether the
 * model's type is empty.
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
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.EmploymentModel;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

public class EmploymentAdapter extends BaseRecycleAdapter {
    /**
     * Used by the click handlers as the context for UIHelper's dialer and detail-screen calls.
     */
    private Activity activity;

    public EmploymentAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView, not this call, adds the row to
        // parent; every row uses the one ViewHolder type whatever viewType is.
        return new ViewHolder(inflater.inflate(R.layout.item_employment_list, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The cast assumes every entry in items is an EmploymentModel; a null entry binds nothing,
        // so a recycled row keeps whatever it showed before.
        final EmploymentModel employmentModel = (EmploymentModel) items.get(position);
        if (employmentModel != null) {
            String positionName = employmentModel.getName();
            String companyName = employmentModel.getCompanyName();
            String address = employmentModel.getAddress();
            String distance = employmentModel.getDistance();
            String publishTime = employmentModel.getCt();
            String price = employmentModel.getSalary();
            // Each field writes an empty string when missing instead of skipping the set, because
            // holders are recycled and would otherwise keep the previous row's text.
            if (!TextUtils.isEmpty(positionName)) {
                viewHolder.tv_position_name.setText(positionName);
            } else {
                viewHolder.tv_position_name.setText("");
            }
            if (!TextUtils.isEmpty(companyName)) {
                viewHolder.tv_company_name.setText(companyName);
            } else {
                viewHolder.tv_company_name.setText("");
            }
            // The distance string is turned into an int by ConvertUtils.getIntFromObject,
            // formatted by ConvertUtils.formatDistance and placed into the
            // address_discharge_distance string resource.
            if (!TextUtils.isEmpty(distance)) {
                viewHolder.tv_distance.setText(ResourceUtil.getString(R.string.address_discharge_distance,
                        ConvertUtils.formatDistance(ConvertUtils.getIntFromObject(distance))));
            } else {
                viewHolder.tv_distance.setText("");
            }
            if (!TextUtils.isEmpty(address)) {
                viewHolder.tv_address_detail.setText(address);
            } else {
                viewHolder.tv_address_detail.setText("");
            }
            if (!TextUtils.isEmpty(publishTime)) {
                // publishTime must hold a whole number in decimal digits, since Long.parseLong
                // throws NumberFormatException on anything else; the value goes through
                // TimeUtils.timestamp2String before the string resource is filled.
                viewHolder.tv_publish_time.setText(ResourceUtil.getString(R.string.address_discharge_publish_time, TimeUtils.timestamp2String(Long.parseLong(publishTime))));
            } else {
                viewHolder.tv_publish_time.setText("");
            }
            if (!TextUtils.isEmpty(price)) {
                // The salary text is mapped by CommonUtil.getSalaryYearByType before being
                // formatted into employed_salary_year.
                viewHolder.tv_price.setText(ResourceUtil.getString(R.string.employed_salary_year, CommonUtil.getSalaryYearByType(price)));
            } else {
                viewHolder.tv_price.setText("");
            }
            // Listeners are set on every bind so a recycled holder never keeps a handler pointing
            // at another row's model; the phone is read at click time, and a missing one does
            // nothing.
            viewHolder.ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = employmentModel.getPhone();
                    if (!TextUtils.isEmpty(phone))
                        UIHelper.showDial(activity, phone);
                }
            });
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showEmploymentDetailActivity(activity, employmentModel.getId(), employmentModel.getType());
                }
            });
            // The model's type doubles as the applied flag: empty means not yet applied, so the
            // button is enabled with the clickable background; any other value disables it and
            // shows the applied label.
            String isApply = employmentModel.getType();
            if (TextUtils.isEmpty(isApply)) {
                viewHolder.id_apply.setText("申请");
                viewHolder.id_apply.setEnabled(true);
                viewHolder.id_apply.setBackgroundResource(R.drawable.selector_common_corner);
            } else {
                viewHolder.id_apply.setBackgroundResource(R.drawable.shape_common_unclickable);
                viewHolder.id_apply.setEnabled(false);
                viewHolder.id_apply.setText("已申请");
            }

            // Set even when the button is disabled; a disabled Android view does not deliver
            // clicks, so only unapplied rows post the event. The position sent is the one from
            // this bind call.
            viewHolder.id_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new Event.EmploymentApplyEvent(position, employmentModel));
                }
            });
        }
    }

    /**
     * Caches the row's child views once per inflated layout so later binds do no findViewById
     * lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_phone;
        LinearLayout ll_detail;
        //职位名称
        TextView tv_position_name;
        //公司名称
        TextView tv_company_name;
        //薪资
        TextView tv_price;
        //详细地址
        TextView tv_address_detail;
        //距离
        TextView tv_distance;
        //申请
        Button id_apply;
        //发布日期
        TextView tv_publish_time;
        //整个的View
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ll_phone = (LinearLayout) itemView.findViewById(R.id.ll_phone);
            ll_detail = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            tv_position_name = (TextView) itemView.findViewById(R.id.tv_position_name);
            tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_address_detail = (TextView) itemView.findViewById(R.id.tv_address_detail);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            id_apply = (Button) itemView.findViewById(R.id.id_apply);
            tv_publish_time = (TextView) itemView.findViewById(R.id.tv_publish_time);
        }
    }
}
