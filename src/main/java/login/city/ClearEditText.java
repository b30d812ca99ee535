/*
 * Keeps the clear icon in step with focus and text. init picks and sizes the icon, and updateClear
 * runs on every text change and focus change to put the icon into the right drawable slot or
 * remove it. onTouchEvent treats a finger lifted over that slot as a tap on the icon.
 */
package login.city;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text. Tapping
 * the button empties the field (text watchers see the change).
 */
public class ClearEditText extends EditText {
	private Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A right drawable set in the layout becomes the icon; without one, the platform's clear
		// icon is used.
		clear = getCompoundDrawables()[2];
		if (clear == null) {
			clear = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The icon is sized from the text size; for example, 14 px text gives a 19 px square,
		// since 14 × 1.4 = 19.6 is cut to 19.
		int size = (int) (getTextSize() * 1.4f);
		clear.setBounds(0, 0, size, size);
		updateClear();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClear();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void updateClear() {
		boolean show = isFocused() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged, so only the right slot
		// changes.
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lifting of a finger is checked, and only while the right slot holds the icon.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The hit area is the icon's width measured inward from the right padding edge; width
			// 500, right padding 20 and a 19 px icon accept x from 461 to 480.
			if (event.getX() >= right - clear.getBounds().width() && event.getX() <= right) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
