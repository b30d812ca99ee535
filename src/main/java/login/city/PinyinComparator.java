package login.city;

import java.util.Comparator;

/**
 * Orders contacts by sort letter, A to Z, with "#" last. Rows with the same letter keep their
 * order.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel a, SortModel b) {
		String x = a.getSortLetters();
		String y = b.getSortLetters();
		boolean xOther = x == null || x.equals("#");
		boolean yOther = y == null || y.equals("#");
		if (xOther || yOther) {
			return xOther == yOther ? 0 : (xOther ? 1 : -1);
		}
		return x.compareTo(y);
	}
}
