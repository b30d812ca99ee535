/*
 * Lets the user drag the layout's content to the right and then settles it, either off the right
 * edge or back to where it started. onInterceptTouchEvent decides whether a drag belongs to the
 * layout, and onTouchEvent moves the content through scrollTo and starts a Scroller on release.
 * computeScroll then steps that Scroller frame by frame. The sliding and finishing flags are
 * shared by all three methods. Once finishing is set, no new drag is taken and the listener is
 * called when the exit animation ends.
 */
package util.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Swiping the content to the right past a third of the width slides it out and reports
 * onSildingFinish (the screen then finishes); a shorter swipe springs back.
 */
public class SildingFinishLayout extends RelativeLayout {
	/**
	 * Distance in pixels a finger must travel right before a move counts as a slide.
	 */
	private final int touchSlop;
	private final Scroller scroller;
	private OnSildingFinishListener onSildingFinishListener;
	private View touchView;
	private float downX, downY;
	private boolean sliding;
	/**
	 * Set when a release passes a third of the width and never cleared, so a finishing layout
	 * ignores every later drag.
	 */
	private boolean finishing;

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		onSildingFinishListener = listener;
	}

	/** The view (e.g. a ScrollView) on which the swipe may start; by default the whole layout. */
	public void setTouchView(View touchView) {
		this.touchView = touchView;
	}

	/**
	 * Checks the current move point, not the down point, against the touch view's visible
	 * rectangle; with no touch view set, any point qualifies.
	 */
	private boolean startsOnTouchView(MotionEvent ev) {
		if (touchView == null) {
			return true;
		}
		Rect r = new Rect();
		touchView.getGlobalVisibleRect(r);
		return r.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are used because scrollTo shifts the content, and the raw values
			// keep dx equal to real finger travel.
			downX = ev.getRawX();
			downY = ev.getRawY();
			sliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			float dy = ev.getRawY() - downY;
			// With a slop of 16, a move of dx 30 and dy 12 qualifies (30 > 16, 30 > 24), while dy
			// 16 does not. Returning true sends the later events to onTouchEvent.
			if (!finishing && dx > touchSlop && dx > Math.abs(dy) * 2 && startsOnTouchView(ev)) {
				sliding = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			// When no child took the down event, events come straight here, so sliding is set here
			// instead of in the intercept.
			if (!sliding && dx > touchSlop) {
				sliding = true;
			}
			if (sliding && !finishing) {
				// Negative scroll x shifts the content right; the max(0, dx) clamp keeps a
				// leftward drag at 0, and dx 120 gives scrollTo(-120, 0).
				scrollTo(-(int) Math.max(0, dx), 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (sliding && !finishing) {
				sliding = false;
				int x = getScrollX();
				// x is negative while dragged: on a 900 px width, -x of 350 exceeds 300 and
				// finishes, while 250 springs back.
				if (-x > getWidth() / 3) {
					finishing = true;
					// The delta -width - x carries the content fully off screen, so from -350 on a
					// 900 px width it is -550 over 250 ms.
					scroller.startScroll(x, 0, -getWidth() - x, 0, 250);
				} else {
					scroller.startScroll(x, 0, -x, 0, 200);
				}
				postInvalidateOnAnimation();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidateOnAnimation();
			// Only the exit animation calls the listener, on the frame where it completes, because
			// a spring-back leaves finishing false.
			if (scroller.isFinished() && finishing && onSildingFinishListener != null) {
				onSildingFinishListener.onSildingFinish();
			}
		}
	}
}
