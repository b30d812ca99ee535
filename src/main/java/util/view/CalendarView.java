/*
 * shown stays on day 1 of the displayed month. The month buttons shift it and redraw, and each
 * day's grid cell comes from its weekday. Drawing and hit-testing share one cell geometry: width/7
 * columns, with fixed header and row heights in dp. That lets a tapped grid index map back to a
 * day by subtracting offset(). Marked days are bare day numbers with no month, so callers replace
 * them through shuaxin when the month changes. Selections are kept as Dates and drawn only when
 * they fall in the shown month.
 */
package util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A month grid (Sunday first) drawn by the view itself. Marked days get a dot, today a ring, the
 * picked day a filled circle. A tap on a day of the shown month reports it; with selectMore two
 * taps pick a range.
 */
public class CalendarView extends View {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int BLUE = Color.rgb(0x3d, 0x8e, 0xe0);

	private final Calendar shown = Calendar.getInstance();
	private final Calendar today = Calendar.getInstance();
	/**
	 * Day numbers; contains() compares boxed Integers by value.
	 */
	private final List<Integer> marked = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private boolean selectMore;
	/**
	 * downDate is the last tapped day. In range mode a null selectedEndDate means the first tap is
	 * waiting for a second.
	 */
	private Date selectedStartDate, selectedEndDate, downDate;
	private OnItemClickListener onItemClickListener;
	/**
	 * -1 means no press is in progress on a day cell.
	 */
	private int downIndex = -1;

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		// Fixing day 1 keeps month steps from clamping (e.g. Jan 31 plus one month) and makes
		// offset() the weekday of the 1st.
		shown.set(Calendar.DAY_OF_MONTH, 1);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	/** The shown month as "yyyy-M" (month not padded). */
	public String getYearAndmonth() {
		return shown.get(Calendar.YEAR) + "-" + (shown.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		shown.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		shown.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/** Sets today's date and the days of the shown month to mark. */
	public void setCalendarData(Date date, ArrayList<Integer> markedDays) {
		today.setTime(date);
		shuaxin(markedDays);
	}

	/** Replaces the marked days of the shown month. */
	public void shuaxin(ArrayList<Integer> markedDays) {
		marked.clear();
		if (markedDays != null) {
			marked.addAll(markedDays);
		}
		invalidate();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private float cellWidth() {
		return getWidth() / 7f;
	}

	private float headHeight() {
		return 30 * density;
	}

	private float cellHeight() {
		return 44 * density;
	}

	/** Grid index of day 1 of the shown month. */
	private int offset() {
		// Sunday maps to 0 and Saturday to 6; a month starting on Wednesday gives 4-1=3.
		return shown.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	private int daysInMonth() {
		return shown.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private boolean isShownMonth(Calendar c) {
		return c.get(Calendar.YEAR) == shown.get(Calendar.YEAR)
				&& c.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
	}

	private int selectedDay(Date date) {
		if (date == null) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return isShownMonth(c) ? c.get(Calendar.DAY_OF_MONTH) : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Without a width limit each cell is 48dp wide.
			width = (int) (7 * 48 * density);
		}
		// Six rows always fit a month: the offset is at most 6, plus 31 days makes 37 cells,
		// within 42.
		setMeasuredDimension(width, (int) (headHeight() + 6 * cellHeight()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = cellWidth(), ch = cellHeight(), head = headHeight();
		paint.setTextSize(13 * density);
		paint.setColor(Color.GRAY);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cw * (i + 0.5f), head * 0.7f, paint);
		}
		int start = selectedDay(selectedStartDate);
		int end = selectedDay(selectedEndDate);
		int todayDay = isShownMonth(today) ? today.get(Calendar.DAY_OF_MONTH) : -1;
		float radius = Math.min(cw, ch) * 0.4f;
		paint.setTextSize(16 * density);
		for (int day = 1; day <= daysInMonth(); day++) {
			// E.g. offset 3, day 10: index 12, column 5, row 1.
			int index = offset() + day - 1;
			float cx = cw * (index % 7 + 0.5f);
			float cy = head + ch * (index / 7 + 0.5f);
			// Both endpoints are highlighted, and the days between them only when both fall in the
			// shown month; an endpoint outside it reads as -1.
			boolean selected = day == start || day == end
					|| (start > 0 && end > 0 && day > Math.min(start, end) && day < Math.max(start, end));
			paint.setColor(BLUE);
			if (selected) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy, radius, paint);
			} else if (day == todayDay) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(density);
				canvas.drawCircle(cx, cy, radius, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			if (marked.contains(day)) {
				// The dot turns white on a filled circle so it stays visible.
				paint.setColor(selected ? Color.WHITE : Color.rgb(0xff, 0x7f, 0x00));
				canvas.drawCircle(cx, cy + radius * 0.65f, 2.5f * density, paint);
			}
			paint.setColor(selected ? Color.WHITE : Color.BLACK);
			canvas.drawText(String.valueOf(day), cx, cy + 5 * density, paint);
		}
	}

	/** The grid index under a point, or -1. */
	private int indexAt(float x, float y) {
		if (y < headHeight() || x < 0 || x >= getWidth()) {
			return -1;
		}
		// Rows at index 6 or beyond, below the grid, give -1; x<getWidth keeps the column under 7.
		int row = (int) ((y - headHeight()) / cellHeight());
		return row < 6 ? row * 7 + (int) (x / cellWidth()) : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downIndex = indexAt(event.getX(), event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			// It is a tap only if press and release fall in the same cell. Cells before day 1 or
			// after the last day give out-of-range days, and onDayTapped drops those.
			if (downIndex >= 0 && downIndex == indexAt(event.getX(), event.getY())) {
				performClick();
				onDayTapped(downIndex - offset() + 1);
			}
			downIndex = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			downIndex = -1;
			return true;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private void onDayTapped(int day) {
		if (day < 1 || day > daysInMonth()) {
			return;
		}
		// Cloned so shown stays on day 1.
		Calendar c = (Calendar) shown.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		downDate = c.getTime();
		// Single mode reports each tap as a one-day range.
		if (!selectMore) {
			selectedStartDate = downDate;
			selectedEndDate = downDate;
		} else if (selectedStartDate == null || selectedEndDate != null) {
			// First tap of a range: wait for the second.
			selectedStartDate = downDate;
			selectedEndDate = null;
			invalidate();
			return;
		} else if (downDate.before(selectedStartDate)) {
			selectedEndDate = selectedStartDate;
			selectedStartDate = downDate;
		} else {
			selectedEndDate = downDate;
		}
		invalidate();
		if (onItemClickListener != null) {
			onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
		}
	}
}
