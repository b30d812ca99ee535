// Sales leads (Tab 4 我的线索): filters, a lead, call / SMS, recording a callback; a lead without a number; what plain staff sees.
package com.melviZa.tab4;

import static com.melviZa.tab4.zsk.ZskTest.open;
import static com.melviZa.tab4.zsk.ZskTest.rows;
import static com.melviZa.tab4.zsk.ZskTest.shown;
import static com.melviZa.tab4.zsk.ZskTest.text;
import static com.melviZa.tab4.zsk.ZskTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;

import crmserver.Db;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Tab 4 我的线索: the list and its filters, a lead, calling it and recording the callback. */
public class XsTest extends AppTestBase {

	/** Taps the item with this id on the popup window shown last. */
	static void tapPopup(int id) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(id).performClick();
	}

	/**
	 * Logs the account in with password 123456, opens 我的线索, and waits until the adapter holds
	 * rows. Callers then wait for the exact count they expect.
	 */
	static XsActivity leads(String account) {
		XsActivity xs = open(login("demo", account, "123456"), R.id.tab4_xs, XsActivity.class);
		waitFor(() -> !((ListView) xs.findViewById(R.id.xs_listview)).getAdapter().isEmpty());
		return xs;
	}

	/** Picks a filter and waits for its rows, the first one named first. */
	static void filter(XsActivity xs, int item, int rows, String first) {
		click(xs, R.id.titlebar_cz);
		tapPopup(item);
		// Waiting on the first title as well as the count tells the filtered result apart from an
		// earlier list that happens to have the same size.
		waitFor(() -> rows(xs, R.id.xs_listview).getCount() == rows && text(xs, R.id.xs_listview, 0, R.id.zsk_title).equals(first));
	}

	static XsxqActivity lead(Activity xs, int row) {
		((ListView) xs.findViewById(R.id.xs_listview)).performItemClick(null, row + 1, 0);
		final XsxqActivity xq = waitForStart(xs, XsxqActivity.class);
		// The detail screen fills in after it starts; a non-empty customer name marks it loaded.
		waitFor(() -> !shown(xq, R.id.xsxq_khmc).isEmpty());
		return xq;
	}

	@Test
	public void filterOpenCallTextAndRecordACallback() {
		XsActivity xs = leads("zhangsan");
		// Five rows unfiltered, three after the second filter item. The third of these is the lead
		// opened next.
		waitRows(xs, R.id.xs_listview, 5);
		filter(xs, R.id.kehupop4_item2, 3, "杭州云帆贸易有限公司");
		assertEquals("合肥新锐网络科技有限公司", text(xs, R.id.xs_listview, 2, R.id.zsk_title));
		final XsxqActivity xq = lead(xs, 2);
		assertEquals("0551-63330001", shown(xq, R.id.xsxq_lxdh));
		assertEquals("未回访", shown(xq, R.id.xsxq_sfhf));

		// One contact popup serves both actions: 电话 starts ACTION_CALL, and 聊天 starts ACTION_VIEW
		// on an smsto Uri with the same number.
		click(xq, R.id.xsxq_lxdh_ok);
		tapPopup(R.id.sortpop_dh);
		Intent call = shadowOf(xq).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:0551-63330001", call.getAction() + " " + call.getData());
		click(xq, R.id.xsxq_lxdh_ok);
		tapPopup(R.id.sortpop_lt);
		Intent sms = shadowOf(xq).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " smsto:0551-63330001", sms.getAction() + " " + sms.getData());

		// Saving the popup text records the callback: the status turns to 已回访 and the record
		// button is hidden.
		click(xq, R.id.titlebar_wz);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		type(pop.getContentView(), "已回访，下周演示");
		tapPopup(R.id.userdatapop_ok);
		waitForToast("保存成功");
		waitFor(() -> shown(xq, R.id.xsxq_sfhf).equals("已回访"));
		assertEquals("已回访，下周演示", shown(xq, R.id.xsxq_hfnr));
		assertEquals(View.GONE, xq.findViewById(R.id.titlebar_wz).getVisibility());
		Map<String, Object> row = Db.one("SELECT Callback, Comment FROM Sales_Clue WHERE Id = 1");
		// Callback is stored as 1 and Comment as the typed text. The row's map is read with
		// lower-case keys.
		assertEquals("1 已回访，下周演示", row.get("callback") + " " + row.get("comment"));
	}

	/**
	 * This overload takes the popup's content view, because the edit field sits in a PopupWindow
	 * rather than an activity.
	 */
	private static void type(View popup, String text) {
		((android.widget.EditText) popup.findViewById(R.id.userdatapop_nr)).setText(text);
	}

	@Test
	public void leadWithoutANumberCannotBeCalledOrTexted() {
		XsActivity xs = leads("zhangsan");
		XsxqActivity xq = lead(xs, 1);
		assertEquals("南京博远教育咨询有限公司", shown(xq, R.id.xsxq_khmc));
		// 电话 and 聊天 are each tried with the popup opened again, and each must show the same toast
		// and start no activity.
		for (int item : new int[] { R.id.sortpop_dh, R.id.sortpop_lt }) {
			click(xq, R.id.xsxq_lxdh_ok);
			tapPopup(item);
			waitForToast("无电话号码");
			assertEquals(null, shadowOf(xq).getNextStartedActivity());
		}
	}

	@Test
	public void offlineTheLeadsAreNotLeftUnderTheLoadingPopup() {
		MainActivity main = login("demo", "zhangsan", "123456");
		// The login popup is captured before going offline. The check then accepts it as still the
		// latest popup, or requires that any newer popup, such as the loading one, is dismissed
		// after the 请连接网络 toast.
		PopupWindow loginPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(main, R.id.tab4_xs, XsActivity.class);
		waitForToast("请连接网络");
		idleFor(100);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop == loginPopup || !pop.isShowing());
	}
}
