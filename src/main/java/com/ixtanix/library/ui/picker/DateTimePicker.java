/*
 * Shows a dialog of number wheels for picking a date, a date and time, or a time of day, and hands
 * the result to a listener as a GregorianCalendar. The constructor seeds the selection with the
 * current moment and a year range from 100 years back to 50 ahead. The setters overwrite those
 * fields and must be called before show, which reads them once when it builds the wheels. show
 * builds all five wheels but only adds to the layout the ones the mode uses, and keeps the day
 * wheel's maximum in step with the chosen year and month.
 */
package com.ixtanix.library.ui.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.ixtanix.library.ui.picker.util.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日期时间选择器, a dialog of number wheels. Modes: 0 year-month-day, 3 year-month-day
 * hour:minute, 5 hour:minute (on today's date). Months given and shown are 1-based; the picked
 * calendar uses Calendar's 0-based MONTH.
 */
public class DateTimePicker {

    private Context mContext;
    private int mMode;
    private int mStartYear;
    private int mEndYear;
    /**
     * The month is held 1-based, as the wheel shows it; the constructor adds 1 to Calendar.MONTH
     * and the confirm handler subtracts it again.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private OnYearMonthDayTimePickListener mListener;

    public DateTimePicker(Context context, int mode) {
        mContext = context;
        mMode = mode;
        Calendar now = Calendar.getInstance();
        mYear = now.get(Calendar.YEAR);
        mMonth = now.get(Calendar.MONTH) + 1;
        mDay = now.get(Calendar.DAY_OF_MONTH);
        mHour = now.get(Calendar.HOUR_OF_DAY);
        mMinute = now.get(Calendar.MINUTE);
        mStartYear = mYear - 100;
        mEndYear = mYear + 50;
    }

    /**
     * Takes effect only on the next show; a selected year outside the range is clamped by wheel
     * rather than rejected.
     */
    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        setYearMonthDaySelectedItem(year, month, day);
        setHourSelectedItem(hour, minute);
    }

    /**
     * No validation here: an out-of-range value is clamped to the wheel's range in wheel, and a
     * day past the month's end is cut down when fixDays lowers the day maximum.
     */
    public void setYearMonthDaySelectedItem(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public void setHourSelectedItem(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        mListener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Hidden wheels are still created and keep their preset values; the confirm handler skips
        // or zeroes them by mode rather than checking visibility.
        final NumberPicker year = wheel(layout, mStartYear, mEndYear, mYear, mMode != 5);
        final NumberPicker month = wheel(layout, 1, 12, mMonth, mMode != 5);
        final NumberPicker day = wheel(layout, 1, 31, mDay, mMode != 5);
        final NumberPicker hour = wheel(layout, 0, 23, mHour, mMode != 0);
        final NumberPicker minute = wheel(layout, 0, 59, mMinute, mMode != 0);
        NumberPicker.OnValueChangeListener fixDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Takes the day maximum from the first of the chosen month, with the month shifted
                // to 0-based: month 2 in a leap year gives 29.
                day.setMaxValue(new GregorianCalendar(year.getValue(), month.getValue() - 1, 1)
                        .getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(fixDays);
        month.setOnValueChangedListener(fixDays);
        // Run once by hand so the day wheel fits the preset year and month before the user touches
        // anything; otherwise a preset February would still offer day 31.
        fixDays.onValueChange(year, 0, 0);

        new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts from now, so in mode 5 the date part stays today's date.
                        GregorianCalendar picked = new GregorianCalendar();
                        if (mMode != 5) {
                            picked.set(year.getValue(), month.getValue() - 1, day.getValue());
                        }
                        // Mode 0 forces midnight; the hour and minute wheels are ignored even
                        // though they hold values.
                        picked.set(Calendar.HOUR_OF_DAY, mMode == 0 ? 0 : hour.getValue());
                        picked.set(Calendar.MINUTE, mMode == 0 ? 0 : minute.getValue());
                        picked.set(Calendar.SECOND, 0);
                        picked.set(Calendar.MILLISECOND, 0);
                        // With no listener set, the choice is dropped.
                        if (mListener != null) {
                            mListener.onDateTimePicked(picked);
                        }
                    }
                })
                .show();
    }

    private NumberPicker wheel(LinearLayout layout, int min, int max, int value, boolean shown) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamps the preset into [min, max], so an out-of-range selection lands on the nearest
        // end.
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return DateUtils.fillZero(value);
            }
        });
        if (shown) {
            // Zero width with weight 1 shares the row equally among the shown wheels.
            layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return picker;
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(GregorianCalendar dateTime);
    }
}
