/*
 * Date and time picker built from five NumberPicker wheels inflated from R.layout.date: seven-slot
 * wheels for day, year and month, plus hour (0 to 23) and minute (0 to 59). The three date wheels
 * are always reset to the middle slot, index 3, with labels rebuilt around mDate, so a scroll only
 * says how far to move mDate. Hour and minute wheels store their value in mHour and mMinute
 * instead of in mDate. After each change, onDateTimeChanged sends year, month, day, hour and
 * minute to the listener.
 */
package util.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import com.cynevo.melviZa.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DatePicker extends FrameLayout {
	/**
	 * Label arrays for the day, year and month wheels; each holds seven entries to match the wheel
	 * range 0 to 6.
	 */
	private String[] mDateDisplayValues = new String[7];
	private String[] mDateDisplayValuesnian = new String[7];
	private String[] mDateDisplayValuesmonth = new String[7];
	private OnValueChangeListener mOnHourListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mHour = mHours.getValue();
			onDateTimeChanged();
		}
	};
	private OnValueChangeListener mOnMinuteListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mMinute = mMinutes.getValue();
			onDateTimeChanged();
		}
	};
	private final OnValueChangeListener mOnDateChangedListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Moving from the middle slot 3 to slot 5 gives newVal minus oldVal of 2, so mDate
			// moves two days forward before every wheel is recentred.
			mDate.add(Calendar.DATE, newVal - oldVal);
			updateDateControl();
			updateDateControlnian();
			updateDateControlmouth();
			onDateTimeChanged();
		}
	};
	private final OnValueChangeListener mOnHourChangedListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// This listener is on mHourSpinner, which shows years, so the step moves mDate by
			// whole years.
			mDate.add(Calendar.YEAR, newVal - oldVal);
			updateDateControl();
			updateDateControlnian();
			updateDateControlmouth();
			onDateTimeChanged();
		}
	};
	private final OnValueChangeListener mOnMinuteChangedListener = new OnValueChangeListener() {
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Attached to mMinuteSpinner, which shows months; Calendar clamps the day when the new
			// month is shorter, so 31 January plus one month lands on the last day of February.
			mDate.add(Calendar.MONTH, newVal - oldVal);
			updateDateControl();
			updateDateControlnian();
			updateDateControlmouth();
			onDateTimeChanged();
		}
	};
	private final NumberPicker mDateSpinner;
	private final NumberPicker mHourSpinner;
	private final NumberPicker mMinuteSpinner;
	private NumberPicker mHours;
	private NumberPicker mMinutes;
	/**
	 * Holds the selected day, month and year; mHour and mMinute start from the current time and
	 * are kept apart from it.
	 */
	private Calendar mDate = Calendar.getInstance();
	private int mHour = mDate.get(Calendar.HOUR_OF_DAY);
	private int mMinute = mDate.get(Calendar.MINUTE);
	private OnDateChangedListener mOnDateTimeChangedListener;


	public DatePicker(Context context) {
		super(context);
		int i = mDate.get(Calendar.MONTH) -1;
		inflate(context, R.layout.date, this);
		mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
		// Child 0 of the wheel is its text field; making it unfocusable leaves scrolling as the
		// only way to change the value.
		EditText numpickerInput = (EditText) mDateSpinner.getChildAt(0);
		numpickerInput.setFocusable(false);
		mDateSpinner.getChildAt(0).setFocusable(false);
		mDateSpinner.setMinValue(0);
		mDateSpinner.setMaxValue(6);
		updateDateControl();
		mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
		EditText numpickermonth = (EditText) mHourSpinner.getChildAt(0);
		numpickermonth.setFocusable(false);
		mHourSpinner.setMaxValue(6);
		mHourSpinner.setMinValue(0);
		updateDateControlnian();
		mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
		mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
		mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
		EditText numpickerday = (EditText) mMinuteSpinner.getChildAt(0);
		numpickerday.setFocusable(false);
		mMinuteSpinner.setMaxValue(6);
		mMinuteSpinner.setMinValue(0);
		updateDateControlmouth();
		mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);
		mHours = (NumberPicker) findViewById(R.id.np2);
		mHours.setMaxValue(23);
		mHours.setMinValue(0);
		mHours.setValue(mHour);
		mHours.setOnValueChangedListener(mOnHourListener);
		mMinutes = (NumberPicker) findViewById(R.id.np3);
		mMinutes.setMaxValue(59);
		mMinutes.setMinValue(0);
		mMinutes.setValue(mMinute);
		mMinutes.setOnValueChangedListener(mOnMinuteListener);
		setNumberPickerDividerColor(mHourSpinner);
		setNumberPickerDividerColor(mMinuteSpinner);
		setNumberPickerDividerColor(mHourSpinner);
		setNumberPickerDividerColor(mDateSpinner);
		setNumberPickerDividerColor(mMinuteSpinner);
	}
	/**
	 * Sets the wheel's selection divider to R.color.blue by finding NumberPicker's private
	 * mSelectionDivider field through reflection; if no such field exists the loop ends with no
	 * change, and failures only print a stack trace.
	 */
	private void setNumberPickerDividerColor(NumberPicker np) {
		NumberPicker picker = np;
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(getResources().getColor(
							R.color.blue)));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				break;
			}

		}

	}

	/**
	 * Fills the day labels with the days from three before mDate to three after; the start is
	 * minus 4 because the loop adds a day before each label. With mDate on the 15th, the labels
	 * are 12 to 18 and 15 sits at index 3.
	 */
	private void updateDateControl() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		cal.add(Calendar.DAY_OF_YEAR, -4);
		mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			mDateDisplayValues[i] = (String) DateFormat.format("dd", cal);
			
		}
		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		// NumberPicker's setValue does not call the change listener, so recentring here does not
		// shift mDate again.
		mDateSpinner.setValue(3);
	}

	private void updateDateControlnian() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		// Same scheme in years: the labels run from three years before mDate's year to three
		// after, with the current year at index 3.
		cal.add(Calendar.YEAR, -4);
		mHourSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.YEAR, 1);
			mDateDisplayValuesnian[i] = (String) DateFormat.format("yyyy", cal);
		}
		mHourSpinner.setDisplayedValues(mDateDisplayValuesnian);
		mHourSpinner.setValue(3);
		mHourSpinner.invalidate();
		mDateSpinner.invalidate();
	}

	private void updateDateControlmouth() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mDate.getTimeInMillis());
		// Same scheme with two-digit month labels, which cross year boundaries, so 01 can follow
		// 12.
		cal.add(Calendar.MONTH, -4);
		mMinuteSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {
			cal.add(Calendar.MONTH, 1);
			mDateDisplayValuesmonth[i] = (String) DateFormat.format("MM", cal);
		}
		mMinuteSpinner.setDisplayedValues(mDateDisplayValuesmonth);
		mMinuteSpinner.setValue(3);
		mMinuteSpinner.invalidate();
		mMinuteSpinner.invalidate();
	}

	/**
	 * Puts the wheels on the given date and time.
	 */
	public void setDate(long date) {
		// Only the internal state and the wheels change here; onDateTimeChanged is not called, so
		// the listener hears nothing until the user scrolls.
		mDate.setTimeInMillis(date);
		mHour = mDate.get(Calendar.HOUR_OF_DAY);
		mMinute = mDate.get(Calendar.MINUTE);
		updateDateControl();
		updateDateControlnian();
		updateDateControlmouth();
		mHours.setValue(mHour);
		mMinutes.setValue(mMinute);
	}

	public void setOnDateChangedListener(OnDateChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}

	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			// The month comes from Calendar.MONTH and is zero-based, so January is reported as 0.
			mOnDateTimeChangedListener.onDateTimeChanged(this,
					mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH),
					mDate.get(Calendar.DAY_OF_MONTH), mHour, mMinute);
		}
	}
	public interface OnDateChangedListener {
		void onDateTimeChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth, int hourOfMonth, int minute);
	}}
