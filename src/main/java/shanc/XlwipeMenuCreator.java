package shanc;

/**
 * Fills the menu of a util.listview.XListView row. Called once for each row view the list creates.
 */
public interface XlwipeMenuCreator {
	void create(XlSwipeMenu menu);
}
