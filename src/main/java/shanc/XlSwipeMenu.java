package shanc;

/**
 * The swipe menu of util.listview.XListView rows, filled by an XlwipeMenuCreator.
 */
public class XlSwipeMenu extends SwipeMenu {

	public XlSwipeMenu() {
	}
}
