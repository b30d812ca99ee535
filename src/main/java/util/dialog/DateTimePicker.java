/*
 * Lets the user pick a date on three NumberPicker wheels for day of month, year and month, each
 * showing a seven-entry window centred on the date held in mDate. Scrolling any wheel shifts mDate
 * by the steps moved, then all three windows are rebuilt around the new date and reset to their
 * middle slot. After each change the registered listener gets the year, month and day from mDate
 * plus the hour and minute captured at construction.
 */
package util.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.cynevo.melviZa.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 时间日期选择器双钮 <br>
 * <p>
 * 
 */
public class DateTimePicker extends FrameLayout {
	// 组件
	private final NumberPicker mDateSpinner;

	/**
	 * Shows years, filled by updateDateControlnian; mMinuteSpinner below shows months.
	 */
	private final NumberPicker mHourSpinner;

	private final NumberPicker mMinuteSpinner;

	// 日期
	private Calendar mDate;

	/**
	 * Seven display strings per wheel (days here, then years, then months), each rewritten in
	 * place by its update method; the length matches the 0..6 range.
	 */
	private String[] mDateDisplayValues = new String[7];

	private String[] mDateDisplayValuesnian = new String[7];

	private String[] mDateDisplayValuesmonth = new String[7];

	// 小时
	private int mHour;

	// 分钟
	private int mMinute;

	public DateTimePicker(Context context) {
		super(context);

		// 初始化时间日期
		mDate = Calendar.getInstance();

		// mHour and mMinute are read only here and are what onDateTimeChanged reports as hour and
		// minute.
		mHour = mDate.get(Calendar.HOUR_OF_DAY);

		mMinute = mDate.get(Calendar.MINUTE);

		int tempMinute = mDate.get(Calendar.MONTH) - 1;

		inflate(context, R.layout.datedialog, this);

		// 日期-天
		mDateSpinner = (NumberPicker) findViewById(R.id.np_date);
		EditText text = (EditText) mDateSpinner.getChildAt(0);
		// An unfocusable inner EditText keeps typing out, so values change only by scrolling.
		text.setFocusable(false);
		mDateSpinner.getChildAt(0).setFocusable(false);
		// Seven slots, 0..6, match the seven display strings; slot 3 always holds the current
		// value.
		mDateSpinner.setMinValue(0);
		mDateSpinner.setMaxValue(6);
		updateDateControl();
		// 日期-年
		mHourSpinner = (NumberPicker) findViewById(R.id.np_hour);
		EditText text1 = (EditText) mHourSpinner.getChildAt(0);
		text1.setFocusable(false);
		mHourSpinner.setMaxValue(6);
		mHourSpinner.setMinValue(0);
		updateDateControlnian();
		mDateSpinner.setOnValueChangedListener(mOnDateChangedListener);
		mHourSpinner.setOnValueChangedListener(mOnHourChangedListener);
		// 日期-月
		mMinuteSpinner = (NumberPicker) findViewById(R.id.np_minute);
		EditText text2 = (EditText) mMinuteSpinner.getChildAt(0);
		text2.setFocusable(false);
		mMinuteSpinner.setMaxValue(6);
		mMinuteSpinner.setMinValue(0);
		updateDateControlmouth();
		mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangedListener);

		setNumberPickerDividerColor(mHourSpinner);
		setNumberPickerDividerColor(mDateSpinner);
		setNumberPickerDividerColor(mMinuteSpinner);
	}

	/**
	 * Finds NumberPicker's private mSelectionDivider field by name through reflection and replaces
	 * it with a solid R.color.blue drawable; if no field has that name nothing changes, and any
	 * errors are only printed.
	 */
	private void setNumberPickerDividerColor(NumberPicker numberPicker) {
		NumberPicker picker = numberPicker;
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.blue));
					pf.set(picker, colorDrawable);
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

	// 日期
	private void updateDateControl() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mDate.getTimeInMillis());

		// Stepping back four, then adding one before each format, yields mDate-3 through mDate+3,
		// so slot 3 is mDate; 30 January gives 27, 28, 29, 30, 31, 01, 02.
		c.add(Calendar.DAY_OF_YEAR, -4);

		// 避免 There is a conflict
		mDateSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {

			c.add(Calendar.DAY_OF_YEAR, 1);

			mDateDisplayValues[i] = (String) DateFormat.format("dd", c);

		}
		mDateSpinner.setDisplayedValues(mDateDisplayValues);
		mDateSpinner.setValue(3);
	}

	// 日期-年
	private void updateDateControlnian() {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mDate.getTimeInMillis());
		// Same window in years: for 2024 the strings run 2021 to 2027.
		c.add(Calendar.YEAR, -4);

		// 避免 There is a conflict
		mHourSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {

			c.add(Calendar.YEAR, 1);

			mDateDisplayValuesnian[i] = (String) DateFormat.format("yyyy", c);

		}
		mHourSpinner.setDisplayedValues(mDateDisplayValuesnian);
		mHourSpinner.setValue(3);// Set the high light
		mHourSpinner.invalidate();
		mDateSpinner.invalidate();
	}

	// 日期-月
	private void updateDateControlmouth() {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mDate.getTimeInMillis());
		// Same window in months, wrapping past December: November gives 08 to 12, then 01, 02.
		c.add(Calendar.MONTH, -4);

		// 避免 There is a conflict
		mMinuteSpinner.setDisplayedValues(null);
		for (int i = 0; i < 7; ++i) {

			c.add(Calendar.MONTH, 1);

			mDateDisplayValuesmonth[i] = (String) DateFormat.format("MM", c);

		}
		mMinuteSpinner.setDisplayedValues(mDateDisplayValuesmonth);
		mMinuteSpinner.setValue(3);// Set the high light

		mMinuteSpinner.invalidate();
		mMinuteSpinner.invalidate();

	}

	/**
	 * 日期改变监听器
	 */
	private NumberPicker.OnValueChangeListener mOnDateChangedListener = new NumberPicker.OnValueChangeListener() {

		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// Every update resets the wheels to slot 3, so newVal - oldVal is the step count; one
			// step up gives 4 - 3 = +1 day.
			mDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);

			// All three windows are rebuilt because a day step can also change the month or year.
			updateDateControl();

			updateDateControlnian();

			updateDateControlmouth();

			onDateTimeChanged();

		}
	};

	/**
	 * 年份改变监听器
	 */
	private NumberPicker.OnValueChangeListener mOnHourChangedListener = new NumberPicker.OnValueChangeListener() {

		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mDate.add(Calendar.YEAR, newVal - oldVal);

			updateDateControl();

			updateDateControlnian();

			updateDateControlmouth();

			onDateTimeChanged();

		}
	};

	/**
	 * 月份改变监听器
	 */
	private NumberPicker.OnValueChangeListener mOnMinuteChangedListener = new NumberPicker.OnValueChangeListener() {

		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			// Calendar clamps the day to the new month's length, so 31 January plus one month
			// becomes the last day of February.
			mDate.add(Calendar.MONTH, newVal - oldVal);

			updateDateControl();

			updateDateControlnian();

			updateDateControlmouth();

			onDateTimeChanged();

		}
	};

	/**
	 * 事件监听器
	 */
	public interface OnDateTimeChangedListener {

		void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute);

	}

	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	/**
	 * 设置事件监听器
	 * 
	 * @param callback
	 */
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {

		mOnDateTimeChangedListener = callback;

	}

	/**
	 * 日期时间改变
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {

			// Month comes from Calendar.MONTH and is zero-based, so January is reported as 0.
			mOnDateTimeChangedListener.onDateTimeChanged(this, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH), mHour,
					mMinute);
		}
	}
}
