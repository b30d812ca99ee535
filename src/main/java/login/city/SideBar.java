/*
 * Draws 27 labels in equal cells down the padded height and maps a touch's y back to a cell index.
 * choose holds the highlighted index; onTouchEvent updates it and reports changes to the listener
 * and overlay, and onDraw colours and bolds that label. A press also darkens the background until
 * the finger lifts or the gesture is cancelled.
 */
package login.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical A-Z and # index strip. Touching or sliding over a letter reports it once to the
 * listener and shows it in the overlay TextView given to setTextView, which is hidden again when
 * the finger lifts.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView dialog;
	/**
	 * -1 means no letter is chosen; it is reset on lift or cancel, so the next touch reports its
	 * letter even if it is the same one again.
	 */
	private int choose = -1;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView dialog) {
		this.dialog = dialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cell = height / (float) LETTERS.length;
		// Text size is 80% of a cell but no more than 12sp, so a short strip shrinks the letters
		// instead of overlapping them.
		paint.setTextSize(Math.min(cell * 0.8f,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// Centres each label in its cell: ascent is negative, so (cell - ascent - descent) / 2
			// puts the baseline below the middle by half the text height.
			float y = getPaddingTop() + cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (dialog != null) {
				dialog.setVisibility(View.INVISIBLE);
			}
			setBackgroundColor(Color.TRANSPARENT);
			invalidate();
			return true;
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Maps y to a cell; for example, with 540 px of padded height, y 100 below the top padding
		// gives 100 / 540 × 27 = 5, the letter F.
		int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		// Moves that slide above or below the strip still arrive, and they clamp to A or #.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (action == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(0x22000000);
		}
		// Reporting only on a change means a slide within one cell calls the listener once.
		if (index != choose) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (dialog != null) {
				dialog.setText(LETTERS[index]);
				dialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
