package shanc;

/**
 * Fills the menu of a SwipeMenuListView row. Called once for each row view the list creates.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
