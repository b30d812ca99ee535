package shanc;

import android.content.Context;

/**
 * A menu button for util.listview.XListView rows; the same as SwipeMenuItem.
 */
public class XlSwipeMenuItem extends SwipeMenuItem {

	public XlSwipeMenuItem(Context context) {
		super(context);
	}
}
