/*
 * Shows a TimePicker inside an AlertDialog and keeps the chosen time as an "HH:mm" string, seeded
 * from the given epoch milliseconds and updated on every picker change. Pressing the set button
 * hands that string to the registered OnTimeSetListener.
 */
package util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * 时间日期选择对话框 <br>
 * <p>
 * 
 */
public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private TimePicker mDateTimePicker;
	private Calendar mDate = Calendar.getInstance();
	private String time;

	public TimePickerDialog(Context context, long date) {
		super(context);

		mDateTimePicker = new TimePicker(context);
		setView(mDateTimePicker);

		mDateTimePicker.setOnDateTimeChangedListener(new TimePicker.OnDateTimeChangedListener() {
			public void onDateTimeChanged(int hour, int minute) {
				time = getDateFormat(hour) + ":" + getDateFormat(minute);
			}
		});

		setButton("设置", this);
		// The cancel button has no listener, so it only dismisses and onClick is not called.
		setButton2("取消", (OnClickListener) null);

		mDate.setTimeInMillis(date);
		int Hour = mDate.get(Calendar.HOUR_OF_DAY);
		int Minute = mDate.get(Calendar.MINUTE);
		time = getDateFormat(Hour) + ":" + getDateFormat(Minute);

	}

	/**
	 * Zero-pads values below 10 to two digits, e.g. 7 becomes "07" and 12 stays "12".
	 */
	public String getDateFormat(int time) {
		String date = time + "";
		if (time < 10) {
			date = "0" + date;
		}
		return date;
	}

	private void updateTitle(long date) {
		// 此处修改 系统若遇到数字有问题 时间校正 请修改此处
		int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
				| DateUtils.FORMAT_SHOW_DATE;

		setTitle(DateUtils.formatDateTime(getContext(), date, flag));
	}

	/**
	 * 设置日期时间改变事件监听器
	 * 
	 * @param callBack
	 */
	public void setOnTimeSetListener(OnTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	private OnTimeSetListener mOnDateTimeSetListener;

	/**
	 * Only the set button is wired to this; with no listener registered, the press simply
	 * dismisses.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this, time);

		}
	}

	/**
	 * 日期时间改变事件监听器
	 */
	public interface OnTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, String time);
	}
}
