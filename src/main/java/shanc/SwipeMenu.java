package shanc;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown behind one row. The index a click reports is the order of addMenuItem calls.
 */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
