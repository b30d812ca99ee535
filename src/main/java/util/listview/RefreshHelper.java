/*
 * Touch events from the owning list pass through onTouch before the list's own dispatch, and the
 * result code decides whether the list sees them. A pull changes only the layout height of
 * headerBox, and every height change, by finger or by animation, goes through setHeaderHeight,
 * which also updates the label. Once refresh() or loadMore() has fired, the refreshing or loading
 * flag blocks a second trigger until the owner calls stopRefresh or stopLoadMore. pulling and
 * pushing describe only the current gesture and are reset on each ACTION_DOWN.
 */
package util.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header and load-more footer of XListView and hListView. The constructor adds
 * the header as the list's first header view and the footer as its first footer view, both not
 * clickable as list items, so item positions start at 1. Pulling down at the top of the list
 * opens the header; released past its full height it calls refresh(). The footer calls
 * loadMore() when it is tapped, or when the list is pushed up while the footer is on screen.
 * onTouch() returns 0 to let the list handle an event, 1 when the list must drop it, and 2 when
 * the list must also be sent an ACTION_CANCEL (a pull has just begun).
 */
abstract class RefreshHelper {
	/**
	 * The owning lists compare onTouch's result against these values in dispatchTouchEvent.
	 */
	static final int PASS = 0;
	static final int CONSUME = 1;
	static final int CANCEL = 2;

	private final ListView list;
	private final LinearLayout headerBox;
	private final TextView headerText;
	private final TextView headerTime;
	private final ProgressBar headerBar;
	private final TextView footerText;
	/**
	 * Full height of the header content (60dp). The box reaching it arms a refresh, and a pull is
	 * capped at three times this value.
	 */
	private final int headerHeight;
	/**
	 * Upward finger travel since ACTION_DOWN (50dp) that arms load-more while the last position is
	 * on screen.
	 */
	private final int pushDistance;
	/**
	 * A downward move must exceed this distance before it counts as a pull.
	 */
	private final int slop;
	/**
	 * Holds the only height animation; it is cancelled before a new one starts or a pull begins,
	 * so two sources never set the box height at once.
	 */
	private ValueAnimator anim;
	/**
	 * Set when refresh() fires and cleared by stopRefresh; while set, the header settles at full
	 * height and no second refresh starts.
	 */
	private boolean refreshing;
	/**
	 * Set when loadMore() fires; cleared by stopLoadMore or by disabling load-more.
	 */
	private boolean loading;
	private boolean pullLoad;
	private boolean pulling;
	private boolean pushing;
	private float downX;
	private float downY;
	/**
	 * Y of the previous event, so each move adds only its own delta.
	 */
	private float lastY;

	abstract void refresh();

	abstract void loadMore();

	RefreshHelper(ListView list) {
		this.list = list;
		Context context = list.getContext();
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = dp(60);
		pushDistance = dp(50);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		headerBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(dp(24), dp(24));
		barParams.rightMargin = dp(10);
		content.addView(headerBar, barParams);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText = new TextView(context);
		headerText.setTextColor(Color.parseColor("#666666"));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerText.setText("下拉刷新");
		texts.addView(headerText);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.parseColor("#999999"));
		headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		headerTime.setVisibility(View.GONE);
		texts.addView(headerTime);
		content.addView(texts);

		// The box shows the bottom part of the content, as tall as the pull.
		headerBox = new LinearLayout(context);
		headerBox.setOrientation(LinearLayout.VERTICAL);
		headerBox.setGravity(Gravity.BOTTOM);
		headerBox.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
		LinearLayout header = new LinearLayout(context);
		// Starts at height 0, so the header is hidden. setHeaderHeight casts the box's params to
		// LinearLayout.LayoutParams, which holds because the box sits in a LinearLayout.
		header.addView(headerBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		list.addHeaderView(header, null, false);

		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.parseColor("#666666"));
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerText.setPadding(0, dp(14), 0, dp(14));
		footerText.setText("查看更多");
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		list.addFooterView(footer, null, false);
	}

	/**
	 * Disabling also clears loading, so a later enable shows the idle label; enabling during a
	 * load keeps the loading label.
	 */
	void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		if (!enable) {
			loading = false;
		}
		footerText.setText(loading ? "正在加载..." : "查看更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	void stopRefresh() {
		refreshing = false;
		headerBar.setVisibility(View.GONE);
		headerText.setText("下拉刷新");
		// While the finger is still down the gesture owns the height; on release the header
		// collapses because refreshing is now false.
		if (!pulling) {
			animateHeader(0);
		}
	}

	void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	int onTouch(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = lastY = y;
			pulling = false;
			pushing = false;
			return PASS;
		case MotionEvent.ACTION_MOVE:
			float dy = y - lastY;
			lastY = y;
			if (pulling) {
				// The header grows at half the finger's speed, e.g. a 40px move adds 20px; the int
				// cast drops a 1px move to 0.
				setHeaderHeight(headerBox.getLayoutParams().height + (int) (dy / 2));
				return CONSUME;
			}
			// A pull needs downward travel beyond slop that exceeds the sideways travel, with the
			// list at its top. E.g. slop 16, down at (100,200), now at (110,230): 30>16 and 30>10,
			// so it pulls.
			if (y - downY > slop && y - downY > Math.abs(x - downX) && atTop()) {
				pulling = true;
				// Lets a header mid-animation, or held open while refreshing, be pulled on from
				// its current height.
				if (anim != null) {
					anim.cancel();
				}
				// Keeps parent views from taking over the rest of the gesture.
				if (list.getParent() != null) {
					list.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return CANCEL;
			}
			// Push is measured from the down point, not per move. The label changes only when the
			// armed state flips, so it is not reset on every move.
			if (pullLoad && !loading) {
				boolean push = downY - y > pushDistance
						&& list.getLastVisiblePosition() == list.getCount() - 1;
				if (push != pushing) {
					pushing = push;
					footerText.setText(push ? "松开载入更多" : "查看更多");
				}
			}
			return PASS;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				// Refreshes only if released at or past full height, e.g. 120px at density 2.
				if (!refreshing && headerBox.getLayoutParams().height >= headerHeight) {
					refreshing = true;
					headerBar.setVisibility(View.VISIBLE);
					headerText.setText("正在刷新...");
					refresh();
				}
				// Settles at full height if a refresh is running, whether new or earlier, and
				// otherwise collapses.
				animateHeader(refreshing ? headerHeight : 0);
				return CONSUME;
			}
			if (pushing) {
				pushing = false;
				// Only a real release loads more; a cancel just restores the idle label.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startLoadMore();
				} else {
					footerText.setText("查看更多");
				}
			}
			return PASS;
		default:
			// During a pull, other actions such as extra pointers are kept from the list.
			return pulling ? CONSUME : PASS;
		}
	}

	private void startLoadMore() {
		if (pullLoad && !loading) {
			loading = true;
			footerText.setText("正在加载...");
			loadMore();
		}
	}

	private boolean atTop() {
		// Position 0 is the refresh header, so the list is at its top when that row is on screen
		// and not scrolled above the top padding. An empty list counts as being at the top.
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	private void setHeaderHeight(int height) {
		// Clamps to 0..3×headerHeight for both drags and animation frames.
		height = Math.max(0, Math.min(height, headerHeight * 3));
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerBox.getLayoutParams();
		lp.height = height;
		headerBox.setLayoutParams(lp);
		// During a refresh the loading label stays in place.
		if (!refreshing) {
			headerText.setText(height >= headerHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void animateHeader(int height) {
		if (anim != null) {
			anim.cancel();
		}
		// Runs from the current height, so a cancelled animation or a pull continues smoothly.
		anim = ValueAnimator.ofInt(headerBox.getLayoutParams().height, height);
		anim.setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		anim.start();
	}

	private int dp(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				list.getResources().getDisplayMetrics());
	}
}
