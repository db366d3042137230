/*
 * Form row for choosing daily business start and end times as "HH:mm". Both times start at 09:00
 * and 18:00, and resetData can replace them from caller-owned strings. Tapping either time opens
 * an hour/minute DateTimePicker preselected with the current value, and a pick updates both the
 * calendar and the text. getParams sends the shown text, not the calendar.
 */
package com.cydelix.ztb.ui.widget.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.picker.DateTimePicker;
import com.ixtanix.library.ui.picker.util.DateUtils;
import com.cydelix.ztb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Date Business Select Item
 */
public class DateBusinessSelectItemView extends BasePublishView implements View.OnClickListener {

    /**
     * The shown "HH:mm" text is what getParams sends.
     */
    private TextView mWorkTimeFromText;
    private TextView mWorkTimeToText;
    /**
     * Caller-owned preset times, read only when resetData runs.
     */
    private StringBuffer startDateStr;
    private StringBuffer endDateStr;

    /**
     * These hold the chosen times for preselecting the pickers. Only HOUR_OF_DAY and MINUTE are
     * read.
     */
    private GregorianCalendar workTimeFrom;
    private GregorianCalendar workTimeTo;


    public DateBusinessSelectItemView(Context context) {
        this(context, null);
    }

    public DateBusinessSelectItemView(Context context, AttributeSet attrs) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_publish_date_business_select, this, true);
        mWorkTimeFromText = (TextView) findViewById(R.id.sp_work_time_from);
        mWorkTimeToText = (TextView) findViewById(R.id.sp_work_time_to);
        mWorkTimeFromText.setOnClickListener(this);
        mWorkTimeToText.setOnClickListener(this);

        // These defaults mean neither calendar is null after construction, so the null branches in
        // getParams and onClick are reached only if a field is later set to null.
        workTimeFrom = setDefaultTime("09:00");
        workTimeTo = setDefaultTime("18:00");

        // The text is set directly so that it matches the default calendars before any pick.
        mWorkTimeFromText.setText("09:00");
        mWorkTimeToText.setText("18:00");
    }

    public void setViewInfo(StringBuffer startDateStr, StringBuffer endDateStr) {
        this.startDateStr = startDateStr;
        this.endDateStr = endDateStr;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = null;
        if (workTimeFrom == null) {
            Toaster.toast("请选择开始时间");
        } else if (workTimeTo == null) {
            Toaster.toast("请选择结束时间");
        } else {
            params = new HashMap<String, String>();
            // Appending "" turns the CharSequence into a String. The value is the displayed
            // zero-filled "HH:mm", such as "09:00".
            params.put("business_st", mWorkTimeFromText.getText() + "");
            params.put("business_et", mWorkTimeToText.getText() + "");
        }
        return params;
    }

    @Override
    public void resetData() {
        // Expects "HH:mm". On a ParseException the calendar keeps the current time, and that time
        // is shown. Both parts are zero-filled, so 09:05 shows and is sent as "09:05".
        if (startDateStr != null && !TextUtils.isEmpty(startDateStr.toString())) {
            workTimeFrom = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            try {
                Date date = sdf.parse(startDateStr.toString());
                workTimeFrom.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mWorkTimeFromText.setText(DateUtils.fillZero(workTimeFrom.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.fillZero(workTimeFrom.get(Calendar.MINUTE)));
        }
        if (endDateStr != null && !TextUtils.isEmpty(endDateStr.toString())) {
            workTimeTo = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            try {
                Date date = sdf.parse(endDateStr.toString());
                workTimeTo.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mWorkTimeToText.setText(DateUtils.fillZero(workTimeTo.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.fillZero(workTimeTo.get(Calendar.MINUTE)));
        }
    }

    /**
     * Parses an "HH:mm" string into a calendar. Only the time fields matter, since
     * SimpleDateFormat puts a time-only parse on its base date. If parsing fails, the calendar
     * keeps the current date and time.
     */
    private GregorianCalendar setDefaultTime(String timeStr) {
        GregorianCalendar workTime = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            Date date = sdf.parse(timeStr);
            workTime.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return workTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sp_work_time_from:
                // mode 5: hour/minute picker
                DateTimePicker workFromPicker = new DateTimePicker(mContext, 5);
                // The current time is used only as a fallback preselection when no time is stored.
                final Calendar calendarWorkFrom = Calendar.getInstance();
                if (workTimeFrom != null) {
                    workFromPicker.setHourSelectedItem(workTimeFrom.get(Calendar.HOUR_OF_DAY), workTimeFrom.get(Calendar.MINUTE));
                } else {
                    workFromPicker.setHourSelectedItem((calendarWorkFrom.get(Calendar.HOUR_OF_DAY)), calendarWorkFrom.get(Calendar.MINUTE));
                }
                workFromPicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {

                    @Override
                    public void onDateTimePicked(GregorianCalendar date) {
                        // The display is zero-filled, so a pick of 8:05 shows and is sent as
                        // "08:05". The picker's calendar replaces the stored one, which later
                        // preselects the next picker.
                        mWorkTimeFromText.setText(DateUtils.fillZero(date.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.fillZero(date.get(Calendar.MINUTE)));
                        workTimeFrom = date;
                    }

                });
                workFromPicker.show();
                break;
            case R.id.sp_work_time_to:
                // Same flow as the start time, but for the end time. The end time is not compared
                // with the start time.
                DateTimePicker workToPicker = new DateTimePicker(mContext, 5);
                final Calendar calendarWorkTo = Calendar.getInstance();
                if (workTimeTo != null) {
                    workToPicker.setHourSelectedItem(workTimeTo.get(Calendar.HOUR_OF_DAY), workTimeTo.get(Calendar.MINUTE));
                } else {
                    workToPicker.setHourSelectedItem((calendarWorkTo.get(Calendar.HOUR_OF_DAY)), calendarWorkTo.get(Calendar.MINUTE));
                }
                workToPicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {

                    @Override
                    public void onDateTimePicked(GregorianCalendar date) {
                        mWorkTimeToText.setText(DateUtils.fillZero(date.get(Calendar.HOUR_OF_DAY)) + ":" + DateUtils.fillZero(date.get(Calendar.MINUTE)));
                        workTimeTo = date;
                    }

                });
                workToPicker.show();
                break;
        }
    }
}
