/*
 * Stores each option's pick state in the SortModel itself, as its type string, so the click
 * handler, getView and getdata() all work on the one list the caller passed in. The caller also
 * sees the changed models. setdanxuan switches between one pick and many picks. Rows are plain
 * TextViews built in code, and each tap repaints the list through notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import java.util.List;

import login.city.SortModel;

import util.DisplayUtil;

/**
 * The options of one questionnaire question. A tap picks an option (type "1"): in single mode
 * the others are cleared, otherwise it toggles. getdata() gives the codes (sortLetters) of the
 * picked options joined by ",", or "" when none is picked.
 */
public class wjxzAdapter extends BaseAdapter {
	private final Context context;
	private final List<SortModel> list;
	/**
	 * False by default, so unless setdanxuan(true) is called, taps toggle freely and several
	 * options can be picked.
	 */
	private boolean danxuan;

	public wjxzAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	public void setdanxuan(boolean danxuan) {
		this.danxuan = danxuan;
	}

	/**
	 * Example: options with codes A, B and C where A and C have type "1" give "A,C", because a
	 * comma goes before every code but the first.
	 */
	public String getdata() {
		StringBuilder sb = new StringBuilder();
		for (SortModel m : list) {
			if ("1".equals(m.getType())) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(m.getSortLetters());
			}
		}
		return sb.toString();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The recycled view can be cast straight to TextView because every row this adapter builds
		// is one.
		TextView row = (TextView) convertView;
		if (row == null) {
			int pad = DisplayUtil.dip2px(context, 8);
			row = new TextView(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			row.setCompoundDrawablePadding(pad);
			row.setTextSize(15);
		}
		SortModel m = list.get(position);
		row.setText(m.getName());
		// The icon and the click listener are set again on every bind, because a recycled row may
		// have shown another position.
		row.setCompoundDrawablesWithIntrinsicBounds(
				"1".equals(m.getType()) ? R.drawable.choose : R.drawable.unchoose, 0, 0, 0);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SortModel picked = list.get(position);
				// Decided before the clear below. In single mode, tapping the picked option reads
				// it as on, clears all options, then sets it to "0", so a second tap unpicks it.
				boolean on = !"1".equals(picked.getType());
				if (danxuan) {
					for (SortModel m : list) {
						m.setType("0");
					}
				}
				picked.setType(on ? "1" : "0");
				notifyDataSetChanged();
			}
		});
		return row;
	}
}
