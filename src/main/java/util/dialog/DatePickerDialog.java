/*
 * Alert dialog that wraps a DatePicker and reports the chosen moment when the positive button is
 * pressed. The picker's change callback copies each change into the dialog's own Calendar and
 * rebuilds a zero-padded HH:mm string. onClick then passes the Calendar's milliseconds and that
 * string to the OnDateSetListener.
 */
package util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private DatePicker mDateTimePicker;
	private OnDateSetListener mOnDateTimeSetListener;
	private Calendar mDate = Calendar.getInstance();
	private String time;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button is wired to this method; the negative button has a null
		// listener and just closes the dialog.
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this,
					mDate.getTimeInMillis(),time);
		}
	}
	public DatePickerDialog(Context context, long date) {
		super(context);
		mDateTimePicker = new DatePicker(context);
		setView(mDateTimePicker);
		mDateTimePicker.setOnDateChangedListener(
		new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateTimeChanged(DatePicker view, int year,
					int month, int day, int hour,
					int minute) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				mDate.set(Calendar.HOUR_OF_DAY, hour);
				mDate.set(Calendar.MINUTE, minute);
				// Seconds are reset on each change because the picker has no seconds wheel.
				mDate.set(Calendar.SECOND, 0);
				time=getDateFormat(hour)+":"+getDateFormat(minute);
			}
		});
		// The wheels and the initial time string start from the date that was passed in.
		// Until the user moves a wheel, the reported date is this value.
		mDate.setTimeInMillis(date);
		mDateTimePicker.setDate(date);
		// setDate does not fire the change callback, so the time string is built here from the
		// date that was passed in.
		int Hour = mDate.get(Calendar.HOUR_OF_DAY);
		int Minute = mDate.get(Calendar.MINUTE);
		time=getDateFormat(Hour)+":"+getDateFormat(Minute);
		setButton("设置", this);
		setButton2("取消", (DialogInterface.OnClickListener) null);
	}
	
	/**
	 * Pads to two digits: 7 becomes 07 and 12 stays 12.
	 */
	public String getDateFormat(int time){
		String date = time+"";
		if(time<10){
			date = "0"+date;
		}
		
		return date;
	}

	private void updateTitle(long date) {
		// The flags request weekday, date with year, and time of day, formatted for the device's
		// locale.
		final int flag = DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_WEEKDAY
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		setTitle(DateUtils.formatDateTime(this.getContext(), date, flag));
	}

	public void setOnDateTimeSetListener(OnDateSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	public interface OnDateSetListener {

		void OnDateTimeSet(AlertDialog dialog, long date,String time);

	}
}
