package util.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh and load-more. It adds one header view of its own (the refresh
 * header) before any other header, so item click positions are one past the data index.
 */
public class hListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final RefreshHelper refresh;
	private IXListViewListener listener;

	public hListView(Context context, AttributeSet attrs) {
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int result = refresh.onTouch(ev);
		if (result == RefreshHelper.PASS) {
			return super.dispatchTouchEvent(ev);
		}
		if (result == RefreshHelper.CANCEL) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}
}
