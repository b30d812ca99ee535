package adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

import login.city.SortModel;

/**
 * The contact list with letter headers of MaillistActivity: RenyuanAdapter, choosing rather than
 * calling.
 */
public class SortAdapter extends RenyuanAdapter {
	public SortAdapter(Context context, List<SortModel> list, LayoutInflater inflater) {
		super(context, list, inflater, "");
	}
}
