// Action records from the home tab: browse and search, add and edit, details, costs, praise and comments, delete.
package com.melviZa.tab1.xdjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MapckActivity;
import com.cynevo.melviZa.R;

import crmserver.CrmServer;
import crmserver.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import util.view.HeaderGridView;

/**
 * XsgcTest statically imports every public static member of this class, so changing a helper's
 * signature or behaviour changes both test classes.
 */
public class XdjlTest extends AppTestBase {

	/** The user's 行动记录 from the home grid, loaded. */
	public static XdjlActivity openList(String account) {
		// Signs in to the demo company with a fixed password; grid position 4 is the tile that
		// starts XdjlActivity.
		Activity main = login("demo", account, "123456");
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 4, 0);
		final XdjlActivity list = waitForStart(main, XdjlActivity.class);
		// Returns only once at least one data row has loaded.
		waitFor(() -> rows(list, R.id.xdjl_listview) > 0);
		return list;
	}

	/**
	 * For a ListView with header or footer views, the adapter's count includes them, so they are
	 * subtracted to leave data rows: 7 records with one header and one footer give 9 − 1 − 1 = 7.
	 */
	public static int rows(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	public static View row(Activity a, int id, int i) {
		ListView l = (ListView) a.findViewById(id);
		// Builds a new row view at i plus the header count, with no convertView, so rows that are
		// off screen can be read too; clicks on it act on this new view, not on the one displayed.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static PopupWindow lastPopup() {
		// The PopupWindow that Robolectric saw shown last for the application; every popup helper
		// below reads from it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Returns the clicked view so callers can read it; XsgcTest reads a menu item's own label this
	 * way.
	 */
	public static View popup(int id) {
		View v = lastPopup().getContentView().findViewById(id);
		v.performClick();
		return v;
	}

	/**
	 * Uses position i as is, with no header adjustment, on the last popup's city_list.
	 */
	public static void popupPick(int i) {
		ListView l = (ListView) lastPopup().getContentView().findViewById(R.id.city_list);
		l.performItemClick(null, i, 0);
	}

	/** Taps a view that starts a screen; that screen, started. */
	public static <T extends Activity> T open(Activity a, int id, Class<T> type) {
		click(a, id);
		return waitForStart(a, type);
	}

	/** Taps the row until its list popup opens (its list has loaded), then picks the first entry. */
	public static void pickOnceLoaded(final Activity a, final int id) {
		// Each attempt taps the row again, because the popup only opens with entries once its list
		// has loaded; the check needs the popup showing and the list present and non-empty.
		waitFor(() -> {
			click(a, id);
			ListView l = (ListView) lastPopup().getContentView().findViewById(R.id.city_list);
			return lastPopup().isShowing() && l != null && l.getCount() > 0;
		});
		popupPick(0);
	}

	/** Hands a finished screen's result back to its starter. */
	public static void back(Activity parent, Activity child) {
		// Robolectric does not hand results back by itself; receiveResult gives the parent the
		// child's start intent (to match the request), its result code and its result data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Picks the one customer the picker the screen opened finds by this name. */
	public static void pickCustomer(Activity from, String name) {
		final XdjlkhActivity kh = waitForStart(from, XdjlkhActivity.class);
		// More than one row means the unfiltered picker has loaded, so the search below starts
		// from loaded data.
		waitFor(() -> ((ListView) kh.findViewById(R.id.xdjlkh_listview)).getCount() > 1);
		type(kh, R.id.xdjlkh_tj, name);
		click(kh, R.id.xdjlkh_ss);
		// The name must match exactly one customer; that single row is then clicked at position 0.
		waitFor(() -> ((ListView) kh.findViewById(R.id.xdjlkh_listview)).getCount() == 1);
		((ListView) kh.findViewById(R.id.xdjlkh_listview)).performItemClick(null, 0, 0);
		back(from, kh);
	}


	/**
	 * Adds 1 to i for the row ahead of the first record and waits for xdjlxq_bar to show the
	 * loaded detail.
	 */
	static XdjlxqActivity detail(XdjlActivity list, int i) {
		((ListView) list.findViewById(R.id.xdjl_listview)).performItemClick(null, i + 1, 0);
		final XdjlxqActivity xq = waitForStart(list, XdjlxqActivity.class);
		waitFor(() -> xq.findViewById(R.id.xdjlxq_bar).getVisibility() == View.VISIBLE);
		return xq;
	}

	/**
	 * Db.one gives one row as a map, and this returns its first value. COUNT(*) comes back as a
	 * Long, hence comparisons with 1L, while columns such as Stage compare with plain ints.
	 */
	public static Object one(String sql) {
		return Db.one(sql).values().iterator().next();
	}

	/**
	 * Searches the whole window through the decor view, so fields inside any container can be
	 * read.
	 */
	public static String field(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void browseAndSearch() {
		final XdjlActivity list = openList("zhangsan");
		// The account sees 7 records, newest customer first.
		assertEquals(7, rows(list, R.id.xdjl_listview));
		assertEquals("苏州恒远机械有限公司    吴刚", text(row(list, R.id.xdjl_listview, 0), R.id.xdjl_khmc));
		// Searching "华信" narrows the list to 2; the empty search afterwards shows that clearing
		// the filter restores all 7.
		for (String customer : new String[] {"华信", ""}) {
			click(list, R.id.titlebar_right);
			popup(R.id.kehupop2_item1);
			XdjlssActivity ss = waitForStart(list, XdjlssActivity.class);
			type(ss, R.id.xdjl_khmc, customer);
			click(ss, R.id.titlebar_wz);
			back(list, ss);
			waitFor(() -> rows(list, R.id.xdjl_listview) == (customer.isEmpty() ? 7 : 2));
		}
	}

	@Test
	public void addAndEdit() {
		final XdjlActivity list = openList("zhangsan");
		click(list, R.id.titlebar_cz);
		popup(R.id.main_menu_tab1_item1);
		final AddxdjlActivity add = waitForStart(list, AddxdjlActivity.class);
		waitFor(() -> add.findViewById(R.id.addxdjl_kj).getVisibility() == View.VISIBLE);
		// Choosing the customer comes first because its contacts list is what pickOnceLoaded waits
		// for.
		click(add, R.id.addxdjl_mbkh);
		pickCustomer(add, "嘉禾");
		pickOnceLoaded(add, R.id.addxdjl_lxr);
		click(add, R.id.addxdjl_lx);
		// Type entry 1 is saved as TypeId 32 and shown as 上门拜访 when edited.
		popupPick(1);
		type(add, R.id.addxdjl_memo, "上门演示打印机");
		click(add, R.id.titlebar_wz);
		waitForToast("保存成功");
		back(list, add);
		// The new record makes 8 rows and is listed first.
		waitFor(() -> rows(list, R.id.xdjl_listview) == 8);
		assertEquals("上海嘉禾电子有限公司    何伟", text(row(list, R.id.xdjl_listview, 0), R.id.xdjl_khmc));
		assertEquals(1L, one("SELECT COUNT(*) FROM Customer_Action WHERE Memo = '上门演示打印机' AND TypeId = 32 AND ContactId = 7"));

		// Row 0 is the record just added, opened through its own xdjl_bj button.
		final AddxdjlActivity edit = waitForEdit(list, 0);
		assertEquals("上门拜访", field(edit, R.id.addxdjl_lx_text));
		type(edit, R.id.addxdjl_memo, "上门演示打印机，客户满意");
		// Picking the first entry of addxdjl_qdgl sets the SignPoint checked below.
		pickOnceLoaded(edit, R.id.addxdjl_qdgl);
		click(edit, R.id.titlebar_wz);
		waitFor(() -> edit.isFinishing());
		assertEquals(1L, one("SELECT COUNT(*) FROM Customer_Action WHERE Memo = '上门演示打印机，客户满意' AND SignPoint = '31.820,117.227'"));
	}

	@Test
	public void detailsWithSignInPhotoAndPoint() {
		XdjlActivity list = openList("zhangsan");
		// Record 5 has a sign-in photo, a location and two comments.
		XdjlxqActivity xq = detail(list, 5);
		assertEquals("合肥华信科技有限公司", field(xq, R.id.xdjlxq_khmc));
		assertEquals("合肥市蜀山区长江西路100号", field(xq, R.id.xdjlxq_dz));
		assertEquals("2", field(xq, R.id.xdjlxq_pls));
		// addxdjl_listViewForScrollView1 holds this record's costs.
		waitFor(() -> rows(xq, R.id.addxdjl_listViewForScrollView1) == 2);
		click(xq, R.id.xdjlxq_tp);
		// Tapping the photo starts a viewer that is given the image address in the "tpurl" extra.
		assertEquals("http://www.crm.example:8877/demo/melviZa_WebFolder/SignPictures/sign-1.jpg", shadowOf(xq).getNextStartedActivity().getStringExtra("tpurl"));
		MapckActivity map = open(xq, R.id.xdjlxq_wz, MapckActivity.class);
		assertEquals("纬度：31.82  经度：117.227", field(map, R.id.mapck_text));
		// Record 0 has no sign-in, so xdjlxq_qd is hidden.
		assertEquals(View.GONE, detail(list, 0).findViewById(R.id.xdjlxq_qd).getVisibility());
	}

	@Test
	public void addAndDeleteCosts() {
		// Seeds one cost on action 3, the record opened at row 0, so adding one more gives two
		// rows.
		Db.update("INSERT INTO Customer_Action_Cost (AppId, ActionId, UserId, TypeId, Cost) VALUES ('demo', 3, 7, 52, 20.00)");
		final XdjlxqActivity xq = detail(openList("zhangsan"), 0);
		final AddxdcbpopActivity cb = open(xq, R.id.kehudata_bq_xz, AddxdcbpopActivity.class);
		waitFor(() -> field(cb, R.id.addxdcb_xdlx_text).equals("交通费"));
		type(cb, R.id.addxdcb_cost, "88");
		click(cb, R.id.addxdcb_bc);
		waitForToast("添加成功");
		// Robolectric does not resume the detail when the cost popup closes, so onResume is called
		// by hand for the cost list to reload.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(xq);
		waitFor(() -> rows(xq, R.id.addxdjl_listViewForScrollView1) == 2);
		// Both row views are built before any delete, so the second click does not depend on the
		// list redrawing after the first.
		View first = row(xq, R.id.addxdjl_listViewForScrollView1, 0);
		View r = row(xq, R.id.addxdjl_listViewForScrollView1, 1);
		// The new cost is row 1, and the typed 88 shows as 88.00.
		assertEquals("交通费 88.00", text(r, R.id.xdcb_listitem_lx) + " " + text(r, R.id.xdcb_listitem_je));
		// both deleted before the first reply
		first.findViewById(R.id.xdcb_listitem_sc).performClick();
		confirm();
		r.findViewById(R.id.xdcb_listitem_sc).performClick();
		confirm();
		waitFor(() -> rows(xq, R.id.addxdjl_listViewForScrollView1) == 0);
		// Both deletions reached the database, not only the screen.
		assertEquals(0L, one("SELECT COUNT(*) FROM Customer_Action_Cost WHERE ActionId = 3"));
	}

	@Test
	public void praiseAndComment() {
		final XdjlxqActivity xq = detail(openList("zhangsan"), 0);
		// The first tap on xdjlxq_dzjk praises and shows a count of 1; the second takes the praise
		// back, and the count shows as empty text rather than "0".
		click(xq, R.id.xdjlxq_dzjk);
		waitFor(() -> field(xq, R.id.xdjlxq_dzs).equals("1"));
		click(xq, R.id.xdjlxq_dzjk);
		waitFor(() -> field(xq, R.id.xdjlxq_dzs).equals(""));
		click(xq, R.id.xdjlxq_pljk);
		comment("请尽快报价");
		waitForToast("评论成功");
		final PllbActivity pl = open(xq, R.id.xdjlxq_sypl, PllbActivity.class);
		waitFor(() -> rows(pl, R.id.pllb_listview) == 1);
		assertEquals("请尽快报价", text(row(pl, R.id.pllb_listview, 0), R.id.workclxq_listitem_yj));
	}

	@Test
	public void commentCountRisesWithEachComment() {
		final XdjlxqActivity xq = detail(openList("zhangsan"), 0);
		// count is final so the lambda can read it; record 0 starts with no comments, so the count
		// reads 1 and then 2.
		for (final String count : new String[] {"1", "2"}) {
			click(xq, R.id.xdjlxq_pljk);
			comment("第" + count + "条评论");
			waitFor(() -> field(xq, R.id.xdjlxq_pls).equals(count));
		}
	}

	@Test
	public void editedDetailsShowOnReturn() {
		final XdjlxqActivity xq = detail(openList("zhangsan"), 0);
		click(xq, R.id.titlebar_cz);
		popup(R.id.kehupop2_item1);
		final AddxdjlActivity edit = waitForStart(xq, AddxdjlActivity.class);
		waitFor(() -> edit.findViewById(R.id.addxdjl_kj).getVisibility() == View.VISIBLE);
		type(edit, R.id.addxdjl_memo, "改约下周再访");
		click(edit, R.id.titlebar_wz);
		waitFor(() -> edit.isFinishing());
		// Handing the edit result back is what makes the detail show the new memo.
		back(xq, edit);
		waitFor(() -> field(xq, R.id.xdjlxq_xq).equals("改约下周再访"));
	}

	/** Types a comment into the comment popup shown last and sends it. */
	static void comment(String memo) {
		((TextView) lastPopup().getContentView().findViewById(R.id.userdatapop_nr)).setText(memo);
		popup(R.id.userdatapop_ok);
	}

	@Test
	public void deleteAfterConfirming() {
		final XdjlActivity list = openList("zhangsan");
		XdjlxqActivity xq = detail(list, 0);
		// handed to another department's user meanwhile: the server refuses, the screen stays
		Db.update("UPDATE Customer_Action SET UserId = 9 WHERE Id = 3");
		click(xq, R.id.titlebar_cz);
		popup(R.id.kehupop2_item2);
		confirm();
		waitForToast("删除失败");
		// The refused delete leaves the detail open.
		assertFalse(xq.isFinishing());
		// Giving the record back to user 7 lets the same steps succeed.
		Db.update("UPDATE Customer_Action SET UserId = 7 WHERE Id = 3");
		click(xq, R.id.titlebar_cz);
		popup(R.id.kehupop2_item2);
		confirm();
		waitFor(() -> xq.isFinishing());
		back(list, xq);
		// The deleted record drops the list from 7 rows to 6.
		waitFor(() -> rows(list, R.id.xdjl_listview) == 6);
		assertEquals(0L, one("SELECT COUNT(*) FROM Customer_Action WHERE Id = 3"));
	}

	@Test
	public void mistakesAreRefused() {
		// This account may not edit or delete record 0, and may edit record 1.
		XdjlActivity list = openList("lisi");
		final AddxdjlActivity edit = waitForEdit(list, 0);
		click(edit, R.id.titlebar_wz);
		waitForToast("你没有编辑权限");
		XdjlxqActivity xq = detail(list, 0);
		click(xq, R.id.titlebar_cz);
		popup(R.id.kehupop2_item2);
		waitForToast("你没有权限删除该行动记录");
		click(xq, R.id.xdjlxq_pljk);
		comment("");
		waitForToast("评论不能为空");
		// The refused empty comment leaves the seeded 3 comments unchanged.
		assertEquals(3L, one("SELECT COUNT(*) FROM Customer_Action_Comment"));

		xq = detail(list, 1);
		AddxdcbpopActivity cb = open(xq, R.id.kehudata_bq_xz, AddxdcbpopActivity.class);
		click(cb, R.id.addxdcb_bc);
		waitForToast("请填写金额");
		AddxdjlActivity own = waitForEdit(list, 1);
		type(own, R.id.addxdjl_memo, "");
		click(own, R.id.titlebar_wz);
		waitForToast("请填写行动内容");
		// The refused edit left Memo of record 4 as it was.
		assertEquals("微信发送了报价单。", one("SELECT Memo FROM Customer_Action WHERE Id = 4"));
	}

	@Test
	public void failedCustomerSearchLeavesNoLoadingPopup() {
		XdjlActivity list = openList("zhangsan");
		click(list, R.id.titlebar_cz);
		popup(R.id.main_menu_tab1_item1);
		AddxdjlActivity add = waitForStart(list, AddxdjlActivity.class);
		click(add, R.id.addxdjl_mbkh);
		final XdjlkhActivity kh = waitForStart(add, XdjlkhActivity.class);
		waitFor(() -> ((ListView) kh.findViewById(R.id.xdjlkh_listview)).getCount() > 1);
		// Stopping the server after the picker has loaded makes only the search below fail.
		CrmServer.stop();
		click(kh, R.id.xdjlkh_ss);
		waitForToast("加载失败，请稍后重试");
		// The loading popup is not left showing after the failure.
		assertFalse(lastPopup().isShowing());
	}

	static AddxdjlActivity waitForEdit(XdjlActivity list, int i) {
		// Clicks the row's own edit button, xdjl_bj, on a newly built row view, then waits for
		// addxdjl_kj to show that the form is loaded.
		row(list, R.id.xdjl_listview, i).findViewById(R.id.xdjl_bj).performClick();
		final AddxdjlActivity edit = waitForStart(list, AddxdjlActivity.class);
		waitFor(() -> edit.findViewById(R.id.addxdjl_kj).getVisibility() == View.VISIBLE);
		return edit;
	}
}
