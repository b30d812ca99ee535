package util;

/**
 * A stack of the workflow screens (WorkxqActivity, WorkclxqActivity), kept apart from
 * ScreenManager's: after a submit, popAllActivityExceptOne() finishes the workflow screens still
 * open, so that the user is back where the workflow was started.
 */
public class ScreenManager1 extends ScreenManager {
	private static final ScreenManager1 INSTANCE = new ScreenManager1();

	public static ScreenManager1 getScreenManager() {
		return INSTANCE;
	}
}
