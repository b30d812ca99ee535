/*
 * Draws up to three concentric rings, each made of two opposite arcs, sized from the padded
 * content area. Each ring is turned by the time elapsed since start(). While running, every onDraw
 * schedules the next frame. Before start() the arcs are drawn still, at angle zero.
 */
package util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three arcs of different colours turning at different speeds once start()
 * has been called.
 */
public class WhorlView extends View {
	private static final int[] COLORS = { Color.rgb(0xf4, 0x43, 0x36), Color.rgb(0x4c, 0xaf, 0x50),
			Color.rgb(0x21, 0x96, 0xf3) };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean running;
	private long startTime;

	public WhorlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void start() {
		running = true;
		startTime = System.currentTimeMillis();
		postInvalidateOnAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		// A size of 160 gives a stroke of 10 and ring radii of 70, 45 and 20, from size/2 -
		// stroke*(1 + 2.5i).
		float stroke = size / 16f;
		paint.setStrokeWidth(stroke);
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		long t = running ? System.currentTimeMillis() - startTime : 0;
		for (int i = 0; i < COLORS.length; i++) {
			float r = size / 2f - stroke * (1 + 2.5f * i);
			// In a small view, inner rings whose radius would not be positive are dropped.
			if (r <= 0) {
				break;
			}
			oval.set(cx - r, cy - r, cx + r, cy + r);
			paint.setColor(COLORS[i]);
			// Outer arcs turn faster; alternate directions.
			float angle = (t * (0.36f - 0.09f * i)) % 360f * (i % 2 == 0 ? 1 : -1);
			// Speeds are 0.36, 0.27 and 0.18 degrees per millisecond, one turn per 1, 1.33 and 2
			// seconds. Each ring draws two 100-degree arcs half a turn apart.
			canvas.drawArc(oval, angle, 100, false, paint);
			canvas.drawArc(oval, angle + 180, 100, false, paint);
		}
		if (running) {
			postInvalidateOnAnimation();
		}
	}
}
