package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynevo.melviZa.R;

import java.util.List;

/**
 * The rows of a single-choice popup list: row i shows items.get(i) in R.layout.city_listitem. The
 * caller handles the pick with the ListView's OnItemClickListener; positions match the list.
 */
public class DanxAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<String> items;

	public DanxAdapter(Context context, List<String> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_listitem, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_listitem_name);
		name.setText(items.get(position));
		return convertView;
	}
}
