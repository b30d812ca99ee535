/*
 * Drives the customer screens through Robolectric: each test logs in, opens the list from the home
 * grid, works search, add and edit, calling, details and owner change, then checks what the
 * screens show and what the Customer table holds. Popups are reached through the application's
 * latest popup window. Pickers whose data loads late are tapped again until their list is long
 * enough. Screens that return results are finished by tapping their save view, and their result is
 * handed to the parent through the shadow.
 */
package com.melviZa.tab1.kehu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.ChooseallbqActivity;
import com.cynevo.melviZa.LxrxzActivity;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab3.LxrActivity;
import com.melviZa.tab3.RenyuanActivity;

import crmserver.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import util.SharePerefenceUtils;
import util.view.HeaderGridView;

/** Customers: the list, its search (with the pinyin-sorted people picker), adding and editing, calling, the details, the owner change. */
public class KehuTest extends AppTestBase {

	/** Logs in and taps the home grid's 客户; waits for the first page. */
	static KehuActivity customers(String account, String password) {
		// Uses the "demo" company.
		return customers("demo", account, password);
	}

	static KehuActivity customers(String company, String account, String password) {
		MainActivity main = login(company, account, password);
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 3, 0);
		KehuActivity kehu = waitForStart(main, KehuActivity.class);
		// Waits for at least one customer, so callers can read names right away.
		waitFor(() -> names(kehu).size() > 0);
		return kehu;
	}

	/** The customer names the list shows. */
	static List<String> names(KehuActivity kehu) {
		return column((ListView) kehu.findViewById(R.id.kehu_xListView1), R.id.kehu_name);
	}

	/** The text of view id in each data row of a list. */
	static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// The bounds skip header and footer views, so index 0 is the first customer. A list with
		// no data rows gives an empty result.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built fresh from the adapter, so rows that are off-screen are read too.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Taps a view of the latest popup window. */
	static void popup(int id) {
		// Only the latest popup is used; any earlier one is ignored.
		latestPopup().getContentView().findViewById(id).performClick();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a view until it shows a popup list holding the line (its data may still be on the way), then picks the line. */
	static void choose(View view, int position) {
		// Within one wait the view is tapped again while no showing popup holds a city_list. Once
		// one shows, the wait lasts until the list has more lines than position: position 1 needs
		// at least 2.
		waitFor(() -> {
			PopupWindow p = latestPopup();
			AdapterView<?> list = p == null || !p.isShowing() ? null : (AdapterView<?>) p.getContentView().findViewById(R.id.city_list);
			if (list == null) {
				view.performClick();
				return false;
			}
			return list.getCount() > position;
		});
		((AdapterView<?>) latestPopup().getContentView().findViewById(R.id.city_list)).performItemClick(null, position, 0);
	}

	static void choose(Activity a, int id, int position) {
		choose(a.findViewById(id), position);
	}

	/** Opens the search screen from the title bar's search menu, lets fill set it and runs it. */
	static void search(KehuActivity kehu, Consumer<KehussActivity> fill) {
		// The search screen is the first item of the title bar's right-hand menu.
		click(kehu, R.id.titlebar_right);
		popup(R.id.kehupop2_item1);
		KehussActivity ss = waitForStart(kehu, KehussActivity.class);
		fill.accept(ss);
		click(ss, R.id.titlebar_wz);
		// Without returnTo the list never receives the search conditions.
		returnTo(kehu, ss);
	}

	/** Waits for a screen to finish and hands its result to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		// isFinishing is polled, so a save that completes later is still waited for.
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps swipe-menu button k (0 编辑, 1 拨号) on the list's row of data index i. */
	static void swipeMenu(KehuActivity kehu, int i, int k) {
		ListView list = (ListView) kehu.findViewById(R.id.kehu_xListView1);
		// The data index is shifted by the header count. setSelection scrolls the row into view,
		// because only visible rows have child views.
		int at = i + list.getHeaderViewsCount();
		list.setSelection(at);
		waitFor(() -> {
			// idleFor lets layout run before the visible range is checked.
			idleFor(20);
			return list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition();
		});
		((ViewGroup) ((ViewGroup) list.getChildAt(at - list.getFirstVisiblePosition())).getChildAt(1)).getChildAt(k).performClick();
	}

	/** Opens AddkehuActivity from the title bar's 新增 (id "0") and waits for its form. */
	static AddkehuActivity add(KehuActivity kehu) {
		click(kehu, R.id.titlebar_cz);
		popup(R.id.main_menu_tab1_item1);
		return loaded(waitForStart(kehu, AddkehuActivity.class));
	}

	static AddkehuActivity loaded(AddkehuActivity add) {
		// The form container becoming visible marks the form as loaded.
		waitFor(() -> add.findViewById(R.id.kehudata_kj).getVisibility() == View.VISIBLE);
		return add;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browseSearchAndFilter() {
		KehuActivity kehu = customers("zhangsan", "123456");
		assertEquals(Arrays.asList("广州南方物流有限公司", "上海嘉禾电子有限公司", "苏州恒远机械有限公司", "南京明达贸易有限公司", "合肥华信科技有限公司"), names(kehu));
		search(kehu, ss -> {
			click(ss, R.id.city_cs);
			// Choosing a city before any province is refused with a toast.
			waitForToast("请选择省份");
			// choose waits until the province's and then the city's lines have loaded before
			// picking.
			choose(ss, R.id.city_sf, 1);
			choose(ss, R.id.city_cs, 1);
			choose(ss, R.id.kehuss_khlx, 0);
			click(ss, R.id.kehuss_kxss);
			ChooseallbqActivity bq = waitForStart(ss, ChooseallbqActivity.class);
			AdapterView<?> labels = (AdapterView<?>) bq.findViewById(R.id.gridView1);
			// The label chooser lists 7 labels. The first is tapped and saved back to the search
			// screen.
			waitFor(() -> labels.getCount() == 7);
			labels.performItemClick(null, 0, 0);
			click(bq, R.id.titlebar_wz);
			returnTo(ss, bq);
			click(ss, R.id.kehuss_gsr);
			RenyuanActivity ry = waitForStart(ss, RenyuanActivity.class);
			ListView people = (ListView) ry.findViewById(R.id.country_lvcountry);
			waitFor(() -> people.getCount() == 6);
			// People are sorted by pinyin. catalog shows a letter only on the first person of each
			// letter, so the second W and second Z entries are empty.
			assertEquals(Arrays.asList("李四", "孙七", "王总", "王五", "张三", "赵六"), column(people, R.id.title));
			assertEquals(Arrays.asList("L", "S", "W", "", "Z", ""), column(people, R.id.catalog));
			// Typing "zh" filters by pinyin, leaving two people.
			type(ry, R.id.filter_edit, "zh");
			assertEquals(Arrays.asList("张三", "赵六"), column(people, R.id.title));
			// Tapping the row's container selects the person, and titlebar_cz confirms. The search
			// screen then shows the chosen name.
			people.getAdapter().getView(0, null, people).findViewById(R.id.ll_constact).performClick();
			click(ry, R.id.titlebar_cz);
			waitFor(() -> text(ss, R.id.kehuss_gsr).equals("张三"));
			assertEquals(Arrays.asList("江苏", "苏州", "重点客户", "新客户"), Arrays.asList(text(ss, R.id.kehudata_sf), text(ss, R.id.kehudata_cs),
					text(ss, R.id.kehuss_khlx), text(ss, R.id.kehuss_kxss)));
		});
		// Only one customer matches all the chosen conditions together.
		waitFor(() -> names(kehu).equals(Arrays.asList("苏州恒远机械有限公司")));
	}

	@Test
	public void addAndEditACustomer() {
		KehuActivity kehu = customers("zhangsan", "123456");
		AddkehuActivity add = add(kehu);
		type(add, R.id.kehudata_name, "杭州云帆网络有限公司");
		type(add, R.id.kehudata_lxr, "钱峰");
		type(add, R.id.kehudata_dh, "0571-88880001");
		choose(add, R.id.kehudata_lx_list, 1);
		choose(add, R.id.city_sf, 0);
		choose(add, R.id.city_cs, 0);
		// Child 1 of the third bar is a custom-field picker, worked like the other popups.
		choose(((ViewGroup) add.findViewById(R.id.kehudata_bar3)).getChildAt(1), 1);
		click(add, R.id.kehudata_bq_xz);
		ChoosebqActivity bq = waitForStart(add, ChoosebqActivity.class);
		waitFor(() -> ((ViewGroup) bq.findViewById(R.id.choosebq_bar1)).getChildCount() == 3);
		idleFor(400);
		((AdapterView<?>) bq.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		click(bq, R.id.changebq_bc);
		returnTo(add, bq);
		click(add, R.id.titlebar_wz);
		waitForToast("保存成功");
		// The form finishes on save. Handing its result to the list makes the list reload with the
		// new customer first.
		returnTo(kehu, add);
		waitFor(() -> names(kehu).get(0).equals("杭州云帆网络有限公司"));
		Map<String, Object> row = Db.one("SELECT * FROM Customer WHERE Name = '杭州云帆网络有限公司'");
		// The row stores type 22, area ids 1 and 101, the label text and owner 7. customFieldData
		// holds field id, tab and value, one field per line, with field 2 left empty.
		assertEquals(Arrays.asList(22, 1, 101, "新客户", "1\t贸易\n2\t", 7), Arrays.asList(row.get("type"), row.get("area1"), row.get("area2"),
				row.get("label"), row.get("customFieldData"), row.get("owner")));
		// spell holds the lowercase pinyin initials of the name, which the search by initials
		// relies on.
		assertEquals("hzyfwlyxgs", row.get("spell"));

		// Button 0 on data row 0 edits the new customer. The form shows the stored ids as text
		// again.
		swipeMenu(kehu, 0, 0);
		AddkehuActivity edit = loaded(waitForStart(kehu, AddkehuActivity.class));
		assertEquals(Arrays.asList("杭州云帆网络有限公司", "普通客户", "安徽", "合肥", "贸易"), Arrays.asList(text(edit, R.id.kehudata_name),
				text(edit, R.id.kehudata_lx), text(edit, R.id.kehudata_sf), text(edit, R.id.kehudata_cs),
				((TextView) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.kehudata_bar3)).getChildAt(1)).getChildAt(0)).getText().toString()));
		type(edit, R.id.kehudata_name, "杭州云帆科技有限公司");
		click(edit, R.id.titlebar_wz);
		returnTo(kehu, edit);
		waitFor(() -> names(kehu).get(0).equals("杭州云帆科技有限公司"));
	}

	@Test
	public void editWithNoAreaDataCachedYet() {
		KehuActivity kehu = customers("zhangsan", "123456");
		Map<String, String> area = new HashMap<String, String>();
		area.put("citydata", "");
		// An empty cached area list is saved first, so the edit form must show province and city
		// without cached area data.
		SharePerefenceUtils.saveBySp(kehu, "userdata", area);
		swipeMenu(kehu, 4, 0);
		AddkehuActivity edit = loaded(waitForStart(kehu, AddkehuActivity.class));
		assertEquals(Arrays.asList("合肥华信科技有限公司", "安徽", "合肥"), Arrays.asList(text(edit, R.id.kehudata_name), text(edit, R.id.kehudata_sf),
				text(edit, R.id.kehudata_cs)));
	}

	@Test
	public void theFormShowsWhenItsRequestsFail() {
		KehuActivity kehu = customers("zhangsan", "123456");
		// With Sys_Dict dropped, the form's dictionary requests fail. The form still loads and
		// leaves no picker popup showing.
		Db.update("DROP TABLE Sys_Dict");
		add(kehu);
		assertFalse(latestPopup().isShowing());
	}

	@Test
	public void callACustomerFromTheSwipeMenu() {
		KehuActivity kehu = customers("zhangsan", "123456");
		assertEquals("合肥华信科技有限公司", names(kehu).get(4));
		// Button 1 asks for confirmation. The positive button starts an ACTION_CALL intent with
		// the customer's number.
		swipeMenu(kehu, 4, 1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否拨打电话?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(kehu).peekNextStartedActivity() != null);
		Intent call = shadowOf(kehu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000101", call.getDataString());
	}

	@Test
	public void detailsWithCustomFieldsActionsAndPrepayments() {
		KehuActivity kehu = customers("zhangsan", "123456");
		((ListView) kehu.findViewById(R.id.kehu_xListView1)).performItemClick(null, 5, 0);
		KehuxqActivity xq = waitForStart(kehu, KehuxqActivity.class);
		ListView actions = (ListView) xq.findViewById(R.id.addxdjl_listViewForScrollView1);
		// Two action entries are awaited; by then the details have loaded.
		waitFor(() -> actions.getCount() == 2);
		assertEquals(Arrays.asList("合肥华信科技有限公司", "张三", "老客户,大客户", "信息化|高新企业"), Arrays.asList(text(xq, R.id.Kehudetails_mc),
				text(xq, R.id.Kehudetails_fzry), text(xq, R.id.Kehudetails_ywbq), text(xq, R.id.Kehudetails_line)));
		ViewGroup fields = (ViewGroup) xq.findViewById(R.id.kehudetails_kz);
		// Custom field values show indented by four spaces.
		assertEquals("    软件", ((TextView) ((ViewGroup) fields.getChildAt(0)).getChildAt(1)).getText().toString());
		assertEquals("    2010-05-18", ((TextView) ((ViewGroup) fields.getChildAt(2)).getChildAt(1)).getText().toString());
		click(xq, R.id.titlebar_cz);
		popup(R.id.main_menu_tab1_item2);
		AddkehuActivity edit = loaded(waitForStart(xq, AddkehuActivity.class));
		type(edit, R.id.kehudata_name, "合肥华信科技股份有限公司");
		click(edit, R.id.titlebar_wz);
		returnTo(xq, edit);
		waitFor(() -> text(xq, R.id.Kehudetails_mc).equals("合肥华信科技股份有限公司"));
		// After the edit, the custom fields are rebuilt rather than appended, so there are still
		// 4.
		assertEquals(4, fields.getChildCount());
		click(xq, R.id.Kehudetails_khhk);
		KehuxqhkActivity hk = waitForStart(xq, KehuxqhkActivity.class);
		ListView pays = (ListView) hk.findViewById(R.id.kehuxqhk_listview);
		// getCount includes the list's 2 header and footer views. column skips them and reads the
		// 4 payments.
		waitFor(() -> pays.getCount() == 4 + 2);
		assertEquals(Arrays.asList("4360.00", "8000.00", "5000.00", "20000.00"), column(pays, R.id.kehuxqhk_listitem_je));
		assertEquals(Arrays.asList("尾款", "首期回款", "暂无记录", "年度框架预付款"), column(pays, R.id.kehuxqhk_listitem_bz));
	}

	@Test
	public void reassignTheOwner() {
		KehuActivity kehu = customers("zhangsan", "123456");
		((ListView) kehu.findViewById(R.id.kehu_xListView1)).performItemClick(null, 5, 0);
		KehuxqActivity xq = waitForStart(kehu, KehuxqActivity.class);
		waitFor(() -> text(xq, R.id.Kehudetails_fzry).equals("张三"));
		click(xq, R.id.Kehudetails_fzry_dj);
		LxrActivity top = waitForStart(xq, LxrActivity.class);
		ListView groups = (ListView) top.findViewById(R.id.txl_list);
		// The owner is chosen through the organisation tree: one top group, its first office, then
		// a people list. Tapping a person saves at once with a toast.
		waitFor(() -> groups.getCount() == 1);
		groups.performItemClick(null, 0, 0);
		LxrActivity office = waitForStart(top, LxrActivity.class);
		((ListView) office.findViewById(R.id.txl_list)).performItemClick(null, 0, 0);
		LxrxzActivity sales = waitForStart(office, LxrxzActivity.class);
		ListView people = (ListView) sales.findViewById(R.id.txl_list);
		assertEquals(Arrays.asList("张三", "李四", "孙七"), column(people, R.id.title));
		people.performItemClick(null, 1, 0);
		waitForToast("保存成功");
		assertEquals("李四", text(xq, R.id.Kehudetails_fzry));
		// The second person in the list is stored as owner 8.
		assertEquals(8, Db.one("SELECT Owner FROM Customer WHERE Id = 1").get("owner"));
	}

	@Test
	public void mistakesAnswerWithAToast() {
		// With both numbers of customer 6 cleared, calling it gives a toast instead of the dialog.
		Db.update("UPDATE Customer SET Tel = '', Mobile = '' WHERE Id = 6");
		KehuActivity kehu = customers("lisi", "123456");
		swipeMenu(kehu, 0, 1);
		waitForToast("该客户没有预留电话");
		assertEquals("苏州恒远机械有限公司", names(kehu).get(2));
		swipeMenu(kehu, 2, 0);
		click(loaded(waitForStart(kehu, AddkehuActivity.class)), R.id.titlebar_wz);
		// Saving the third customer's edit form is refused for this account.
		waitForToast("你没有编辑权限");
		AddkehuActivity add = add(kehu);
		click(add, R.id.titlebar_wz);
		// An empty name is checked before anything else.
		waitForToast("请填写客户名称");
		type(add, R.id.kehudata_name, "南京明达贸易有限公司");
		type(add, R.id.kehudata_lxr, "周强");
		type(add, R.id.kehudata_dh, "025-85550009");
		click(add, R.id.titlebar_wz);
		// An existing name is refused, and the demo company still has 6 customers.
		waitForToast("该客户已经存在");
		assertEquals(6L, Db.one("SELECT COUNT(*) AS n FROM Customer WHERE AppId = 'demo'").get("n"));
	}

	@Test
	public void searchFiltersAreGivenAsSql() {
		// The doubled quote is SQL escaping, so the stored name contains one apostrophe. Searching
		// for it must still match.
		Db.update("UPDATE Customer SET Name = 'O''Neil 贸易' WHERE Id = 4");
		KehuActivity kehu = customers("admin", "admin888");
		// "njmd" matches through the pinyin initials held in spell.
		search(kehu, ss -> type(ss, R.id.kehuss_mc, "njmd"));
		waitFor(() -> names(kehu).equals(Arrays.asList("南京明达贸易有限公司")));
		search(kehu, ss -> {
			type(ss, R.id.kehuss_lxr, "马");
			choose(ss, R.id.kehuss_khly, 0);
		});
		waitFor(() -> names(kehu).equals(Arrays.asList("北京东方软件有限公司")));
		search(kehu, ss -> type(ss, R.id.kehuss_mc, "O'Neil"));
		waitFor(() -> names(kehu).equals(Arrays.asList("O'Neil 贸易")));
		click(kehu, R.id.titlebar_right);
		// The menu's second item clears the search, and all 6 customers show again.
		popup(R.id.kehupop2_item2);
		waitFor(() -> names(kehu).size() == 6);
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		// SYSTEM_RANGE adds 22 customers for owner 7, with creation dates 501 to 522 days back.
		// This account then has 27 customers, shown 20 to a page.
		Db.update("INSERT INTO Customer (AppId, Name, Owner, CreateDate) SELECT 'demo', CONCAT('批量客户', X), 7, DATEADD(day, -500 - X, CURRENT_DATE)"
				+ " FROM SYSTEM_RANGE(1, 22)");
		KehuActivity kehu = customers("zhangsan", "123456");
		assertEquals(20, names(kehu).size());
		ListView list = (ListView) kehu.findViewById(R.id.kehu_xListView1);
		((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).performClick();
		waitFor(() -> names(kehu).size() == 27);
		// The set size equals the list size, so no customer repeats across pages. The oldest added
		// customer, number 22, ends the list.
		assertEquals(27, new HashSet<String>(names(kehu)).size());
		assertEquals("批量客户22", names(kehu).get(26));
	}
}
