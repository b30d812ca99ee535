/*
 * Wraps the caller's adapter in one that puts a full-width row first. Position 0 holds the header
 * inside a FullWidthLayout, and the rest of row one is invisible spacers as tall as the header, so
 * item 0 starts on row two. Observers the grid registers go to both the wrapper and the wrapped
 * adapter, so changes in the wrapped data reach the grid. addHeaderView has to come before
 * setAdapter; a header added later shows only once setAdapter runs again.
 */
package util.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose header fills the first row: the header takes positions 0 to numColumns-1 and
 * the adapter's item i sits at numColumns+i.
 */
public class HeaderGridView extends GridView {
	/**
	 * Only one header is held; a second call replaces it.
	 */
	private View header;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		header = v;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		if (header == null) {
			super.setAdapter(adapter);
			return;
		}
		super.setAdapter(new BaseAdapter() {
			private int columns() {
				// Clamped to at least 1 so the header position exists even when the grid reports
				// fewer columns.
				return Math.max(1, getNumColumns());
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				super.registerDataSetObserver(observer);
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				super.unregisterDataSetObserver(observer);
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public int getCount() {
				return columns() + adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return position < columns() ? null : adapter.getItem(position - columns());
			}

			@Override
			public long getItemId(int position) {
				return position < columns() ? -1 : adapter.getItemId(position - columns());
			}

			@Override
			public int getViewTypeCount() {
				// The header row and the spacers use two types past the wrapped adapter's range,
				// so recycled views never mix with item views.
				return adapter.getViewTypeCount() + 2;
			}

			@Override
			public int getItemViewType(int position) {
				if (position == 0) {
					return adapter.getViewTypeCount();
				}
				if (position < columns()) {
					return adapter.getViewTypeCount() + 1;
				}
				return adapter.getItemViewType(position - columns());
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position == 0) {
					// The wrapping row is built once; later calls return the header's existing
					// parent.
					if (header.getParent() == null) {
						FrameLayout row = new FullWidthLayout(getContext());
						row.addView(header);
						return row;
					}
					return (View) header.getParent();
				}
				if (position < columns()) {
					View spacer = convertView != null ? convertView : new View(getContext());
					spacer.setVisibility(View.INVISIBLE);
					// Uses the header's last measured height, which is 0 before its first measure.
					spacer.setMinimumHeight(header.getMeasuredHeight());
					return spacer;
				}
				return adapter.getView(position - columns(), convertView, parent);
			}
		});
	}

	/** Measures the header row across the whole grid, not one column. */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Forces the header row to the grid's full content width, not one column's width.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
					- HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
}
