/*
 * Holds a start and an end date-time for a publish form, each shown in a tappable text field. The
 * constructor fills the start with the current time, while the end stays null until the user picks
 * one or resetData restores it from the draft buffers handed to setViewInfo, which must come
 * first. Each tap opens a DateTimePicker, and a picked value is stored only when
 * TimeUtils.verifyTimeEfficient accepts it together with the other bound. getParams then sends
 * both bounds as Unix seconds under "st" and "et".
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
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 日期选择器
 */
public class DateSelectItemView extends BasePublishView implements
		View.OnClickListener {

	/**
	 * Display fields for the two bounds; their text is rebuilt from the calendar values each time
	 * a bound is stored.
	 */
	private TextView mDateFromText, mDateToText;
	/**
	 * dateStart is assigned in the constructor; dateEnd stays null until a pick or resetData sets
	 * it, and getParams checks for that null.
	 */
	private GregorianCalendar dateStart,dateEnd;
	/**
	 * Draft buffers holding seconds since the epoch as decimal text; resetData only reads them and
	 * never writes back.
	 */
	private StringBuffer startDateStr,endDateStr;
	private String paramName;
	private String mHint;

	public DateSelectItemView(Context context) {
		this(context, null);
	}

	public DateSelectItemView(Context context, AttributeSet attrs) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.item_publish_date_select, this, true);
	
		mDateFromText = (TextView) findViewById(R.id.item_date_from);
		mDateToText = (TextView) findViewById(R.id.item_date_to);

		mDateFromText.setOnClickListener(this);
		mDateToText.setOnClickListener(this);
		// Calendar months are zero-based, hence the +1 for display; only the minute goes through
		// DateUtils.fillZero, so month, day and hour are written unpadded.
		Calendar calendar=Calendar.getInstance();
		
		//设置默认开始时间
		mDateFromText.setText(calendar.get(Calendar.YEAR)+"-"+
				(calendar.get(Calendar.MONTH)+1)+"-"+
				calendar.get(Calendar.DATE)+" "+
				calendar.get(Calendar.HOUR_OF_DAY)+":"+
				DateUtils.fillZero(calendar.get(Calendar.MINUTE))
				
				);
		dateStart=new GregorianCalendar();
		// The five-field set leaves seconds and milliseconds at the moment this calendar was
		// created, so "st" carries those seconds even though the field shows only minutes.
		dateStart.set(
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DATE), 
				calendar.get(Calendar.HOUR_OF_DAY), 
				
				calendar.get(Calendar.MINUTE));
	}
	
	/**
	 * Only stores the buffers; nothing is displayed until resetData runs.
	 */
	public void setViewInfo(StringBuffer startDate,StringBuffer endtDate) {
		this.startDateStr=startDate;
		this.endDateStr=endtDate;
		
	}

	@Override
	public Map<String, String> getParams() {
		// Stays null when a bound is missing, after a toast naming which one.
		Map<String, String> queryParams = null;
		if (dateStart==null) {
			Toaster.toast("请选择开始时间");
		}else {
			
			if (dateEnd==null) {
				Toaster.toast("请选择结束时间");
			}else {
				
				queryParams = new HashMap<String, String>();
				// Integer division drops the milliseconds: 1999 ms becomes "1".
				queryParams.put("st", dateStart.getTimeInMillis()/1000+"");
				queryParams.put("et", dateEnd.getTimeInMillis()/1000+"");
				
			}
		}
		return queryParams;
	}

	@Override
	public void resetData() {
		// A null or empty buffer leaves the current value and text untouched; otherwise the text
		// is read as seconds, so "60" becomes 60000 ms, and non-numeric text makes Long.parseLong
		// throw NumberFormatException.
		if (startDateStr != null && !TextUtils.isEmpty(startDateStr.toString())) {
			dateStart.setTimeInMillis(Long.parseLong(this.startDateStr.toString())*1000);
			mDateFromText.setText(dateStart.get(Calendar.YEAR)+"-"+
					(dateStart.get(Calendar.MONTH)+1)+"-"+
					dateStart.get(Calendar.DATE)+" "+
					dateStart.get(Calendar.HOUR_OF_DAY)+":"+
					DateUtils.fillZero(dateStart.get(Calendar.MINUTE))
					
					);
		}
		if (endDateStr != null && !TextUtils.isEmpty(endDateStr.toString())) {
			// dateEnd may still be null here, so a new calendar is created before the seconds are
			// applied.
			dateEnd=new GregorianCalendar();
			dateEnd.setTimeInMillis(Long.parseLong(this.endDateStr.toString())*1000);
			mDateToText.setText(dateEnd.get(Calendar.YEAR)+"-"+
					(dateEnd.get(Calendar.MONTH)+1)+"-"+
					dateEnd.get(Calendar.DATE)+" "+
					dateEnd.get(Calendar.HOUR_OF_DAY)+":"+
					DateUtils.fillZero(dateEnd.get(Calendar.MINUTE))
					
					);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_date_from:
			//设置开始时间
			DateTimePicker picker = new DateTimePicker(mContext, 3);
			Calendar calendar=Calendar.getInstance();
			// The selectable years run from ten years before to twenty years after the current
			// year.
			picker.setRange(calendar
					.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 20);
			// Preselects the stored start, or now when there is none; setSelectedItem takes a
			// 1-based month, hence the +1.
			if (dateStart!=null) {
				picker.setSelectedItem(dateStart
						.get(Calendar.YEAR), dateStart
						.get(Calendar.MONTH) + 1, dateStart
						.get(Calendar.DATE), dateStart
						.get(Calendar.HOUR_OF_DAY), dateStart
						.get(Calendar.MINUTE));
			}else {
				picker.setSelectedItem(calendar
						.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH) + 1, calendar
						.get(Calendar.DATE), calendar
						.get(Calendar.HOUR_OF_DAY), calendar
						.get(Calendar.MINUTE));
			}
			picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
						@Override
						public void onDateTimePicked(
								GregorianCalendar dateTime) {

							// The picked value is checked as the start against the current end;
							// when it is rejected, both the field and dateStart keep their old
							// values.
							if (TimeUtils.verifyTimeEfficient(dateTime,dateEnd)) {
								mDateFromText.setText(dateTime.get(Calendar.YEAR) + "-"
										+ (dateTime.get(Calendar.MONTH)+1) + "-"
										+ dateTime.get(Calendar.DATE) + " "
										+ dateTime.get(Calendar.HOUR_OF_DAY) + ":"
										+ DateUtils.fillZero(dateTime.get(Calendar.MINUTE))
										);
								// The picker's calendar object itself becomes the new start.
								dateStart=dateTime;
								
							}
						
						}
					});
			picker.show();
			break;
		case R.id.item_date_to:

			
			DateTimePicker pickerEnd = new DateTimePicker(mContext, 3);
			Calendar calendarEnd=Calendar.getInstance();
			pickerEnd.setRange(calendarEnd
					.get(Calendar.YEAR) - 10, calendarEnd.get(Calendar.YEAR) + 20);
			// Mirrors the start picker: preselect the stored end, or now when there is none.
			if (dateEnd!=null) {
				pickerEnd.setSelectedItem(dateEnd
						.get(Calendar.YEAR), dateEnd
						.get(Calendar.MONTH) + 1, dateEnd
						.get(Calendar.DATE), dateEnd
						.get(Calendar.HOUR_OF_DAY), dateEnd
						.get(Calendar.MINUTE));
			}else {
				pickerEnd.setSelectedItem(calendarEnd
						.get(Calendar.YEAR), calendarEnd
						.get(Calendar.MONTH) + 1, calendarEnd
						.get(Calendar.DATE), calendarEnd
						.get(Calendar.HOUR_OF_DAY), calendarEnd
						.get(Calendar.MINUTE));
			}
			pickerEnd.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
						@Override
						public void onDateTimePicked(
								GregorianCalendar dateTime) {
							
							
							// Checked as the end against the current start, with the arguments in
							// start-then-end order.
							if (TimeUtils.verifyTimeEfficient(dateStart,dateTime)) {
								mDateToText.setText(dateTime.get(Calendar.YEAR) + "-"
										+ (dateTime.get(Calendar.MONTH)+1) + "-"
										+ dateTime.get(Calendar.DATE) + " "
										+ dateTime.get(Calendar.HOUR_OF_DAY) + ":"
										+ DateUtils.fillZero(dateTime.get(Calendar.MINUTE))
										);		
								dateEnd=dateTime;
								
							}
							
						}
					});
			pickerEnd.show();
			break;

		default:
			break;
		}
	}

}
