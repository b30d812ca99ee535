package util.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import shanc.SwipeHelper;
import shanc.SwipeMenu;
import shanc.XlSwipeMenu;
import shanc.XlwipeMenuCreator;

/**
 * A ListView with pull-to-refresh, load-more and swipe menus. It adds one header view of its own
 * (the refresh header) before any header the caller adds, so item click positions are one past
 * the data index. Swipe-menu clicks and swipe events report the data index. Rows get a menu once
 * setMenuCreator has been called; a row slides left to show it.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, XlSwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private final RefreshHelper refresh;
	private final SwipeHelper swipe;
	private IXListViewListener listener;
	private XlwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private OnSwipeListener swipeListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh = new RefreshHelper(this) {
			@Override
			void refresh() {
				if (listener != null) {
					listener.onRefresh();
				}
			}

			@Override
			void loadMore() {
				if (listener != null) {
					listener.onLoadMore();
				}
			}
		};
		swipe = new SwipeHelper(this, new SwipeHelper.Host() {
			@Override
			public SwipeMenu createMenu() {
				if (menuCreator == null) {
					return null;
				}
				XlSwipeMenu menu = new XlSwipeMenu();
				menuCreator.create(menu);
				return menu;
			}

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onMenuItemClick(position, (XlSwipeMenu) menu, index);
				}
			}

			@Override
			public void onSwipe(int position, boolean start) {
				if (swipeListener == null) {
					return;
				}
				if (start) {
					swipeListener.onSwipeStart(position);
				} else {
					swipeListener.onSwipeEnd(position);
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		refresh.setPullLoadEnable(enable);
	}

	public void stopRefresh() {
		refresh.stopRefresh();
	}

	public void stopLoadMore() {
		refresh.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		refresh.setRefreshTime(time);
	}

	public void setMenuCreator(XlwipeMenuCreator creator) {
		menuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		swipeListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(swipe == null ? adapter : swipe.wrap(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int result = swipe.onTouch(ev);
		if (result == SwipeHelper.PASS) {
			// RefreshHelper answers with the same three codes.
			result = refresh.onTouch(ev);
		}
		if (result == SwipeHelper.PASS) {
			return super.dispatchTouchEvent(ev);
		}
		if (result == SwipeHelper.CANCEL) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}
}
