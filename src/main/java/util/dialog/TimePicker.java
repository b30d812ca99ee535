/*
 * Inflates the layout into itself, then sets up its two NumberPickers in turn and shares one
 * value-change listener between them, which reads both current values so a change on either wheel
 * reports the full time.
 */
package util.dialog;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.cynevo.melviZa.R;

import java.util.Calendar;

/**
 * Hour (0-23) and minute (0-59) wheels from R.layout.time (R.id.np2 and R.id.np3), starting at
 * the current time. Every change is reported to the listener.
 */
public class TimePicker extends FrameLayout {

	public interface OnDateTimeChangedListener {
		void onDateTimeChanged(int hour, int minute);
	}

	private final NumberPicker mHours;
	private final NumberPicker mMinutes;
	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	public TimePicker(Context context) {
		super(context);
		inflate(context, R.layout.time, this);
		Calendar now = Calendar.getInstance();
		// The listener is made before mHours and mMinutes are assigned, but it only runs on a user
		// change after construction, when both are set; setValue does not fire it.
		NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (mOnDateTimeChangedListener != null) {
					mOnDateTimeChangedListener.onDateTimeChanged(mHours.getValue(), mMinutes.getValue());
				}
			}
		};
		mHours = (NumberPicker) findViewById(R.id.np2);
		mHours.setMinValue(0);
		mHours.setMaxValue(23);
		// Displayed strings are indexed by value minus the minimum, so with minimum 0 entry i
		// labels value i: 7 shows as 07.
		mHours.setDisplayedValues(twoDigits(24));
		mHours.setValue(now.get(Calendar.HOUR_OF_DAY));
		// Keeps focus off the inner text field, so the wheel cannot be typed into and no keyboard
		// opens.
		mHours.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		mHours.setOnValueChangedListener(changed);
		mMinutes = (NumberPicker) findViewById(R.id.np3);
		mMinutes.setMinValue(0);
		mMinutes.setMaxValue(59);
		mMinutes.setDisplayedValues(twoDigits(60));
		mMinutes.setValue(now.get(Calendar.MINUTE));
		mMinutes.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		mMinutes.setOnValueChangedListener(changed);
	}

	/** "00", "01", ... up to count - 1. */
	private static String[] twoDigits(int count) {
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = i < 10 ? "0" + i : String.valueOf(i);
		}
		return values;
	}

	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
		mOnDateTimeChangedListener = callback;
	}
}
