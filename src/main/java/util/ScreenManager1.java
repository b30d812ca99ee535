package util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of the workflow screens (WorkxqActivity, WorkclxqActivity), kept apart from
 * ScreenManager's. Screens push themselves in onCreate and pop themselves in onDestroy;
 * popAllActivityExceptOne() finishes every screen still on the stack, so that after a submit the
 * user is back where the workflow was started.
 */
public class ScreenManager1 {
	private static final ScreenManager1 INSTANCE = new ScreenManager1();
	private final List<Activity> activities = new ArrayList<Activity>();

	private ScreenManager1() {
	}

	public static ScreenManager1 getScreenManager() {
		return INSTANCE;
	}

	public void pushActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Drops the activity from the stack (called from its onDestroy).
	 */
	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	public void popAllActivityExceptOne() {
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (int i = all.size() - 1; i >= 0; i--) {
			Activity activity = all.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
