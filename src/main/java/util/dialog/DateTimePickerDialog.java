package util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * A dialog around DateTimePicker (year, month and day wheels). 设置 reports the picked day in
 * milliseconds, or the date passed in if no wheel was moved. The time of day is not picked.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	private final Calendar mDate = Calendar.getInstance();
	private OnDateTimeSetListener mOnDateTimeSetListener;

	public DateTimePickerDialog(Context context, long date) {
		// A Holo dialog, so its NumberPickers are wheels whose first child is the text field
		// DateTimePicker takes (the app's light theme gives them +/- buttons first).
		super(context, THEME_HOLO_LIGHT);
		mDate.setTimeInMillis(date);
		DateTimePicker picker = new DateTimePicker(getContext());
		setView(picker);
		picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour,
					int minute) {
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				mDate.set(Calendar.HOUR_OF_DAY, hour);
				mDate.set(Calendar.MINUTE, minute);
				mDate.set(Calendar.SECOND, 0);
			}
		});
		setButton(BUTTON_POSITIVE, "设置", this);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callback) {
		mOnDateTimeSetListener = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this, mDate.getTimeInMillis());
		}
	}
}
