/*
 * Robolectric UI tests that drive the contact screens of a customer and check what they show and
 * what they write to the server database through Db. contacts() signs in and goes from the
 * customer list to a customer's detail and then to its contacts list. open() and loaded() bring up
 * a contact's detail or its add/edit form. Every step waits for a view state before acting on the
 * screen. Dialogs are answered through the last AlertDialog that Robolectric recorded, and
 * finished screens are returned to with KehuTest.returnTo.
 */
package com.melviZa.tab1.kehu;

import static com.melviZa.tab1.kehu.KehuTest.choose;
import static com.melviZa.tab1.kehu.KehuTest.popup;
import static com.melviZa.tab1.kehu.KehuTest.returnTo;
import static com.melviZa.tab1.kehu.KehuTest.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.R;
import com.melviZa.tab1.xdjl.XdjlkhActivity;

import crmserver.Db;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A customer's contacts: the list, adding, editing, viewing and deleting, and the extended profile of szkexin.com.cn. */
public class LxrTest extends AppTestBase {

	/** Logs in, opens the customer at list index i, and its contacts (查看联系人). */
	static AddlxrActivity contacts(String company, String account, int i) {
		// KehuTest.customers signs in with the given company and account and returns the loaded
		// customer list. The click below adds 1 to i because list positions here include one row
		// ahead of the first customer.
		KehuActivity kehu = KehuTest.customers(company, account, "123456");
		((ListView) kehu.findViewById(R.id.kehu_xListView1)).performItemClick(null, i + 1, 0);
		KehuxqActivity xq = waitForStart(kehu, KehuxqActivity.class);
		// Waiting for the customer's name makes sure the detail has loaded before its menu is
		// used.
		waitFor(() -> !text(xq, R.id.Kehudetails_mc).isEmpty());
		// titlebar_cz opens the detail's menu popup, and main_menu_tab1_item1 in it starts
		// AddlxrActivity.
		click(xq, R.id.titlebar_cz);
		popup(R.id.main_menu_tab1_item1);
		AddlxrActivity lxr = waitForStart(xq, AddlxrActivity.class);
		// A customer with no contacts never meets this condition, so i must point at a customer
		// that has some.
		waitFor(() -> names(lxr).size() > 0);
		return lxr;
	}

	/** The contact names the list shows. */
	static List<String> names(AddlxrActivity lxr) {
		// Reads the addlxr_listitem_name text of each row through KehuTest.column, in list order;
		// the tests compare the result with exact lists.
		return KehuTest.column((ListView) lxr.findViewById(R.id.addlxr_xListView1), R.id.addlxr_listitem_name);
	}

	/**
	 * The form's addlxrnext_kj container turning VISIBLE is taken as the sign that its data has
	 * loaded; callers wrap waitForStart with this before typing.
	 */
	static AddlxrnextActivity loaded(AddlxrnextActivity next) {
		waitFor(() -> next.findViewById(R.id.addlxrnext_kj).getVisibility() == View.VISIBLE);
		return next;
	}

	/** Opens the contact at list index i. */
	static LxrxqActivity open(AddlxrActivity lxr, int i) {
		((ListView) lxr.findViewById(R.id.addlxr_xListView1)).performItemClick(null, i + 2, 0);
		// Positions in the contacts list include two rows ahead of the first contact, so the i + 2
		// above maps index 0 to the first name that names() returns.
		LxrxqActivity xq = waitForStart(lxr, LxrxqActivity.class);
		// lxrxq_kj becoming VISIBLE marks the detail as loaded.
		waitFor(() -> xq.findViewById(R.id.lxrxq_kj).getVisibility() == View.VISIBLE);
		return xq;
	}

	/** Swipe-menu 删除 on row i of a contact's education or work list, then 确定. */
	static void swipeDelete(ListView list, int i) {
		// getChildCount counts only row views already laid out, not adapter items, so each check
		// idles 20 first to let the list lay out row i before its menu is reached.
		waitFor(() -> {
			idleFor(20);
			return list.getChildCount() > i;
		});
		((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getChildAt(0).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * Clicks the given AlertDialog button (BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog shown
	 * last, then idles 10 so that the work the click starts gets to run.
	 */
	static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idleFor(10);
	}

	@Test
	public void listAddAndEditContacts() {
		// Customer index 4 of the demo company has exactly the two contacts asserted next, in this
		// order.
		AddlxrActivity lxr = contacts("demo", "zhangsan", 4);
		assertEquals(Arrays.asList("陈明", "刘芳"), names(lxr));
		click(lxr, R.id.titlebar_cz);
		AddlxrnextActivity add = loaded(waitForStart(lxr, AddlxrnextActivity.class));
		assertEquals("合肥华信科技有限公司", text(add, R.id.addlxrnext_sskh_text));
		type(add, R.id.addlxrnext_lxrmc, "赵敏");
		click(add, R.id.addlxrnext_nv);
		type(add, R.id.addlxrnext_zw, "财务经理");
		type(add, R.id.addlxrnext_sj, "13900000103");
		// Accepting the birthday dialog unchanged sets today's date, which the Birthdate check
		// below expects.
		click(add, R.id.addlxrnext_lxrsr);
		answer(AlertDialog.BUTTON_POSITIVE);
		((EditText) ((ViewGroup) add.findViewById(R.id.kehudata_bar2)).getChildAt(1)).setText("安徽芜湖");
		click(add, R.id.titlebar_cz);
		waitForToast("保存成功");
		returnTo(lxr, add);
		waitFor(() -> names(lxr).equals(Arrays.asList("陈明", "刘芳", "赵敏")));
		// Sex reads "0" after addlxrnext_nv was tapped, Birthdate is today's date as
		// KehuxqActivity.getStringDate formats it, and CustomFieldData holds "3", a tab, then the
		// typed text.
		assertEquals(Arrays.asList("0", "财务经理", KehuxqActivity.getStringDate(System.currentTimeMillis()), "3\t安徽芜湖"),
				Arrays.asList(Db.one("SELECT Sex, Title, Birthdate, CustomFieldData FROM Customer_Linkman WHERE Name = '赵敏'").values().toArray()));

		// The new contact is third in the list, at index 2.
		LxrxqActivity xq = open(lxr, 2);
		click(xq, R.id.titlebar_cz);
		popup(R.id.main_menu_tab1_item1);
		// From the detail, main_menu_tab1_item1 of the titlebar_cz menu opens the same form used
		// for adding, filled with the contact's values.
		AddlxrnextActivity edit = loaded(waitForStart(xq, AddlxrnextActivity.class));
		assertEquals("财务经理", text(edit, R.id.addlxrnext_zw));
		type(edit, R.id.addlxrnext_zw, "财务总监");
		type(edit, R.id.addlxrnext_sj, "13900000104");
		((EditText) ((ViewGroup) edit.findViewById(R.id.kehudata_bar2)).getChildAt(1)).setText("安徽合肥");
		click(edit, R.id.titlebar_cz);
		returnTo(xq, edit);
		// The detail shows the edited title and phone once it reloads after the form returns.
		waitFor(() -> text(xq, R.id.lxrxq_zw).equals("财务总监") && text(xq, R.id.lxrxq_sj).equals("13900000104"));
		ViewGroup fields = (ViewGroup) xq.findViewById(R.id.lxrxq_kz);
		// lxrxq_kz holds two children; the first row's second TextView shows the edited custom
		// field with four leading spaces.
		assertEquals(Arrays.asList(2, "    安徽合肥"), Arrays.asList(fields.getChildCount(), ((TextView) ((ViewGroup) fields.getChildAt(0)).getChildAt(1)).getText().toString()));
		click(xq, R.id.titlebar_back);
		returnTo(lxr, xq);
		// The list's phone column at index 2 picks up the edited number after going back.
		waitFor(() -> KehuTest.column((ListView) lxr.findViewById(R.id.addlxr_xListView1), R.id.addlxr_listitem_sj).get(2).equals("13900000104"));
	}

	@Test
	public void viewAndDeleteAContact() {
		AddlxrActivity lxr = contacts("demo", "zhangsan", 4);
		LxrxqActivity xq = open(lxr, 1);
		assertEquals(Arrays.asList("刘芳", "合肥华信科技有限公司", "女", "采购部", "1985-08-20"), Arrays.asList(text(xq, R.id.lxrxq_mc),
				text(xq, R.id.lxrxq_sskh), text(xq, R.id.lxrxq_xb), text(xq, R.id.lxrxq_bm), text(xq, R.id.lxrxq_sr)));
		// The first pass answers BUTTON_NEGATIVE and the second BUTTON_POSITIVE. The query before
		// each answer shows that row Id 2 still exists, so cancelling deleted nothing.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			click(xq, R.id.titlebar_cz);
			popup(R.id.main_menu_tab1_item2);
			assertEquals(1, Db.query("SELECT Id FROM Customer_Linkman WHERE Id = 2").size());
			answer(button);
		}
		waitForToast("删除成功");
		// After the deletion the detail hides lxrxq_kx_kj.
		assertEquals(View.GONE, xq.findViewById(R.id.lxrxq_kx_kj).getVisibility());
		returnTo(lxr, xq);
		waitFor(() -> names(lxr).equals(Arrays.asList("陈明")));
	}

	@Test
	public void educationAndWorkHistory() {
		// Customer index 1 of this company, contact index 0, has an extended profile with
		// education and work history.
		LxrxqActivity xq = open(contacts("szkexin.com.cn", "wangfang", 1), 0);
		ListView edu = (ListView) xq.findViewById(R.id.swipeMenuListView1);
		ListView work = (ListView) xq.findViewById(R.id.SwipeMenuListView2);
		// Before anything changes, the extended section is shown with two education rows and one
		// work row.
		assertEquals(Arrays.asList(View.VISIBLE, 2, 1), Arrays.asList(xq.findViewById(R.id.lxrxq_kx_kj).getVisibility(), edu.getCount(), work.getCount()));
		click(xq, R.id.lxrxq_addjy);
		LxrxqjyxxActivity jy = waitForStart(xq, LxrxqjyxxActivity.class);
		// Accepting the date dialog unchanged fills lxrxqjyxx_rxsj.
		click(jy, R.id.lxrxqjyxx_rxsj);
		answer(AlertDialog.BUTTON_POSITIVE);
		type(jy, R.id.lxrxqjyxx_byrq, "2030-06-30");
		type(jy, R.id.lxrxqjyxx_byxx, "中山大学");
		type(jy, R.id.lxrxqjyxx_sxzy, "市场营销");
		// titlebar_wz saves the entry.
		click(jy, R.id.titlebar_wz);
		returnTo(xq, jy);
		waitFor(() -> edu.getCount() == 3);
		swipeDelete(edu, 0);
		waitFor(() -> edu.getCount() == 2);
		// Deleting row 0 leaves the other seeded school and the new one, read in Id order.
		assertEquals(Arrays.asList("华南理工大学", "中山大学"), Arrays.asList(Db.query("SELECT School FROM Customer_Linkman_Edu ORDER BY Id").stream()
				.map(m -> m.get("school")).toArray()));

		click(xq, R.id.lxrxq_addggll);
		LxrxqgzllActivity gz = waitForStart(xq, LxrxqgzllActivity.class);
		type(gz, R.id.lxrxqjyxx_rxsj, "2010-07-01");
		type(gz, R.id.lxrxqjyxx_byrq, "2020-12-31");
		type(gz, R.id.lxrxqjyxx_byxx, "采购部");
		type(gz, R.id.lxrxqjyxx_sxzy, "经理");
		click(gz, R.id.titlebar_wz);
		// Saving work history with no company chosen is refused with this toast.
		waitForToast("请选择公司");
		click(gz, R.id.lxrxqjyxx_gsmc);
		XdjlkhActivity kh = waitForStart(gz, XdjlkhActivity.class);
		ListView companies = (ListView) kh.findViewById(R.id.xdjlkh_listview);
		waitFor(() -> companies.getCount() == 2);
		// Position 1 is the second of the two companies the picker shows, and its name is copied
		// into lxrxqjyxx_gsmc.
		companies.performItemClick(null, 1, 0);
		returnTo(gz, kh);
		assertEquals("深圳华强电子有限公司", text(gz, R.id.lxrxqjyxx_gsmc));
		click(gz, R.id.titlebar_wz);
		returnTo(xq, gz);
		waitFor(() -> work.getCount() == 2);
		swipeDelete(work, 0);
		waitFor(() -> work.getCount() == 1);
		// The work row left after deleting row 0 carries CustomerId 801.
		assertEquals(801, Db.one("SELECT CustomerId FROM Customer_Linkman_Work").get("customerId"));
	}

	@Test
	public void personalFieldsShowWhenTheHistoryFailsToLoad() {
		AddlxrActivity lxr = contacts("szkexin.com.cn", "wangfang", 1);
		// Dropping both history tables after the list has loaded makes the detail's education and
		// work loading fail.
		Db.update("DROP TABLE Customer_Linkman_Edu");
		Db.update("DROP TABLE Customer_Linkman_Work");
		LxrxqActivity xq = open(lxr, 0);
		// The personal field still displays even though the history failed to load.
		assertEquals("深圳市福田区", text(xq, R.id.lxrxq_ah1_text));
	}

	@Test
	public void personalFields() {
		LxrxqActivity xq = open(contacts("szkexin.com.cn", "wangfang", 1), 0);
		assertEquals(Arrays.asList("深圳市福田区", "运动", "成为长期供应商"), Arrays.asList(text(xq, R.id.lxrxq_ah1_text), text(xq, R.id.lxrxq_ah2_text),
				text(xq, R.id.lxrxq_ah7_text)));
		// lxrxq_ah3 opens a choice list in LxrxqahActivity, and choose selects entry 1 of
		// lxrxqah_nr.
		click(xq, R.id.lxrxq_ah3);
		LxrxqahActivity pick = waitForStart(xq, LxrxqahActivity.class);
		choose(pick, R.id.lxrxqah_nr, 1);
		click(pick, R.id.titlebar_wz);
		returnTo(xq, pick);
		// lxrxq_ah8 opens the same screen for free text, and saving it empty is refused with
		// 请填写内容.
		click(xq, R.id.lxrxq_ah8);
		LxrxqahActivity free = waitForStart(xq, LxrxqahActivity.class);
		click(free, R.id.titlebar_wz);
		waitForToast("请填写内容");
		type(free, R.id.lxrxqah_nr, "本季度签单");
		click(free, R.id.titlebar_wz);
		returnTo(xq, free);
		assertEquals(Arrays.asList("读书", "本季度签单"), Arrays.asList(text(xq, R.id.lxrxq_ah3_text), text(xq, R.id.lxrxq_ah8_text)));
		// Both values land in contact 801's row, in SH_xdsms and ShortTarget.
		assertEquals(Arrays.asList("读书", "本季度签单"), Arrays.asList(Db.one("SELECT SH_xdsms, ShortTarget FROM Customer_Linkman WHERE Id = 801")
				.values().toArray()));
	}

	@Test
	public void aContactNeedsAName() {
		AddlxrActivity lxr = contacts("demo", "zhangsan", 4);
		click(lxr, R.id.titlebar_cz);
		AddlxrnextActivity add = loaded(waitForStart(lxr, AddlxrnextActivity.class));
		// Only a phone number is filled in; the name stays empty.
		type(add, R.id.addlxrnext_sj, "13900000109");
		click(add, R.id.titlebar_cz);
		waitForToast("请填写联系人名称");
		// Idling 100 gives any save that might still run time to reach the database before the
		// count below.
		idleFor(100);
		// The form stays open and customer 1 still has its two contacts; COUNT(*) comes back as a
		// Long, hence 2L.
		assertEquals(Arrays.asList(false, 2L), Arrays.asList(add.isFinishing(),
				Db.one("SELECT COUNT(*) AS n FROM Customer_Linkman WHERE CustomerId = 1").get("n")));
	}
}
