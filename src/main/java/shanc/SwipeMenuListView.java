package shanc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A ListView whose rows slide left to show a menu built by a SwipeMenuCreator. It has no header,
 * so menu positions are adapter positions. It is meant to sit inside a ScrollView: it measures
 * all its rows, and setscrollview() names the ScrollView that must not take a swipe away.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final SwipeHelper swipe;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private ScrollView scrollView;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipe = new SwipeHelper(this, new SwipeHelper.Host() {
			@Override
			public SwipeMenu createMenu() {
				if (menuCreator == null) {
					return null;
				}
				SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				return menu;
			}

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onMenuItemClick(position, menu, index);
				}
			}

			@Override
			public void onSwipe(int position, boolean start) {
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		menuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	public void setscrollview(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(swipe == null ? adapter : swipe.wrap(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int result = swipe.onTouch(ev);
		if (result == SwipeHelper.PASS) {
			return super.dispatchTouchEvent(ev);
		}
		if (result == SwipeHelper.CANCEL) {
			if (scrollView != null) {
				scrollView.requestDisallowInterceptTouchEvent(true);
			}
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}
}
