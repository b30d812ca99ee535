// What the goal-management tests share: reaching 目标管理 from the home grid, reading list rows, popups, dialogs, results.
package com.cynevo.melviZa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import util.view.HeaderGridView;

public abstract class GoalTestBase extends AppTestBase {

	/** Logs in and taps the home grid's seventh entry, 目标管理 (position 9 after the header row). */
	static MbglActivity openGoals(String account) {
		MainActivity main = login("demo", account, "123456");
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 9, 0);
		return waitForStart(main, MbglActivity.class);
	}

	/** Each row of a list as its views' texts joined by ":". */
	static List<String> rows(ListView list, int... ids) {
		Adapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			StringBuilder b = new StringBuilder();
			for (int id : ids) {
				b.append(b.length() > 0 ? ":" : "").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(b.toString());
		}
		return rows;
	}

	static void waitForRows(final ListView list, final int id, final String... expected) {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return rows(list, id).equals(Arrays.asList(expected));
			}
		});
	}

	/** Taps a view of the popup shown last. */
	static void popClick(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Answers the confirmation dialog shown last, after checking its question. */
	static void answer(String message, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (!shadowOf(d).getMessage().toString().equals(message)) {
			throw new AssertionError("dialog says " + shadowOf(d).getMessage());
		}
		d.getButton(button).performClick();
	}

	/** Hands the finished screen's result back to the screen that started it, as the system does. */
	static void returnTo(Activity caller, Activity finished) {
		if (!finished.isFinishing()) {
			throw new AssertionError(finished.getClass().getSimpleName() + " is still open");
		}
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
