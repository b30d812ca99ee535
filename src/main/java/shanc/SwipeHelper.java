package shanc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Swipe menus for a ListView, shared by SwipeMenuListView and util.listview.XListView.
 * wrap() puts every row of the adapter into a row layout that holds the menu to the right of the
 * row, and onTouch() slides a row left to show its menu. The list passes each touch event to
 * onTouch() from dispatchTouchEvent(): PASS lets the list handle the event, CONSUME means the list
 * must drop it, and CANCEL means the same after the list has been sent an ACTION_CANCEL (a swipe
 * has just begun, so pressed states and clicks must stop).
 * While a menu is open, a touch anywhere but on that menu only closes it.
 */
public class SwipeHelper {
	public static final int PASS = 0;
	public static final int CONSUME = 1;
	public static final int CANCEL = 2;

	/**
	 * position is the adapter position of the row, not counting list headers.
	 */
	public interface Host {
		/** A new, filled menu for one row, or null for rows without a menu. */
		SwipeMenu createMenu();

		void onMenuItemClick(int position, SwipeMenu menu, int index);

		void onSwipe(int position, boolean start);
	}

	private static final int IDLE = 0;
	private static final int SWIPE = 1;
	private static final int OTHER = 2;
	private static final int BLOCKED = 3;

	private final ListView list;
	private final Host host;
	private final int slop;
	private int state = IDLE;
	private float downX;
	private float downY;
	private int startOffset;
	private Row touched;
	private Row opened;

	public SwipeHelper(ListView list, Host host) {
		this.list = list;
		this.host = host;
		slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	public ListAdapter wrap(ListAdapter adapter) {
		opened = null;
		return adapter == null ? null : new Wrapper(adapter);
	}

	public int onTouch(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			state = IDLE;
			touched = rowAt(x, y);
			if (opened != null && !(touched == opened && x >= opened.getRight() - opened.getScrollX())) {
				opened.animateTo(0);
				opened = null;
				state = BLOCKED;
				return CONSUME;
			}
			return PASS;
		case MotionEvent.ACTION_MOVE:
			if (state == BLOCKED) {
				return CONSUME;
			}
			if (state == SWIPE) {
				touched.slide(startOffset + (int) (downX - x));
				return CONSUME;
			}
			if (state == IDLE && (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop)) {
				if (touched != null && touched.menuView != null
						&& Math.abs(x - downX) > Math.abs(y - downY)
						&& (x < downX || touched.getScrollX() > 0)) {
					state = SWIPE;
					startOffset = touched.getScrollX();
					downX = x;
					if (list.getParent() != null) {
						list.getParent().requestDisallowInterceptTouchEvent(true);
					}
					host.onSwipe(touched.position, true);
					return CANCEL;
				}
				state = OTHER;
			}
			return PASS;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int was = state;
			state = IDLE;
			if (was == SWIPE) {
				boolean open = touched.getScrollX() > touched.menuWidth / 2;
				touched.animateTo(open ? touched.menuWidth : 0);
				opened = open ? touched : null;
				host.onSwipe(touched.position, false);
				return CONSUME;
			}
			return was == BLOCKED ? CONSUME : PASS;
		default:
			return state == SWIPE || state == BLOCKED ? CONSUME : PASS;
		}
	}

	/**
	 * The data changed, so an open menu may now sit on another item: close it.
	 */
	private void closeOpened() {
		if (opened != null) {
			opened.reset();
			opened = null;
		}
	}

	private Row rowAt(float x, float y) {
		int position = list.pointToPosition((int) x, (int) y);
		if (position == ListView.INVALID_POSITION) {
			return null;
		}
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		return child instanceof Row ? (Row) child : null;
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				list.getResources().getDisplayMetrics());
	}

	/**
	 * A list row: the adapter's view, with the menu laid out just past its right edge. Scrolling
	 * the row by x pixels shows x pixels of the menu.
	 */
	private class Row extends ViewGroup {
		View content;
		LinearLayout menuView;
		SwipeMenu menu;
		int menuWidth;
		int position = -1;
		private ValueAnimator anim;

		Row(Context context) {
			super(context);
		}

		void setContent(View view) {
			if (content != null) {
				removeView(content);
			}
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			content = view;
			addView(view, 0);
		}

		void setMenu(SwipeMenu m) {
			menu = m;
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			menuWidth = 0;
			for (int i = 0; i < m.items.size(); i++) {
				SwipeMenuItem item = m.items.get(i);
				final int index = i;
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setText(item.title);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setTextColor(item.titleColor);
				if (item.background != null) {
					button.setBackground(item.background);
				}
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (opened == Row.this) {
							opened = null;
						}
						animateTo(0);
						host.onMenuItemClick(position, menu, index);
					}
				});
				int width = item.width > 0 ? item.width : dp(80);
				menuWidth += width;
				menuView.addView(button, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void slide(int x) {
			scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
		}

		void reset() {
			if (anim != null) {
				anim.cancel();
			}
			scrollTo(0, 0);
		}

		void animateTo(int x) {
			if (anim != null) {
				anim.cancel();
			}
			anim = ValueAnimator.ofInt(getScrollX(), x);
			anim.setDuration(200);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					slide((Integer) animation.getAnimatedValue());
				}
			});
			anim.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
			int height = content.getMeasuredHeight();
			if (menuView != null) {
				menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, content.getMeasuredHeight());
			if (menuView != null) {
				menuView.layout(width, 0, width + menuWidth, menuView.getMeasuredHeight());
			}
		}
	}

	/**
	 * Passes everything to the caller's adapter and puts each row view into a Row.
	 */
	private class Wrapper implements ListAdapter {
		private final ListAdapter adapter;

		Wrapper(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					closeOpened();
				}

				@Override
				public void onInvalidated() {
					closeOpened();
				}
			});
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView instanceof Row ? (Row) convertView : new Row(list.getContext());
			View view = adapter.getView(position, row.content, parent);
			if (view != row.content) {
				row.setContent(view);
			}
			if (row.menu == null) {
				SwipeMenu menu = host.createMenu();
				if (menu != null && !menu.items.isEmpty()) {
					row.setMenu(menu);
				}
			}
			// A row bound again to the same position (as a measure pass inside a ScrollView
			// does) keeps its open or half-swiped menu; any other row starts closed.
			boolean keep = row.position == position && (row == opened || (row == touched && state == SWIPE));
			if (!keep) {
				if (opened == row) {
					opened = null;
				}
				row.reset();
			}
			row.position = position;
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
