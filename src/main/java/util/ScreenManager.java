package util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of picker screens that are closed together once a choice is made.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every screen on the stack; the one that called has finished itself already.
	 */
	public void popAllActivityExceptOne() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
