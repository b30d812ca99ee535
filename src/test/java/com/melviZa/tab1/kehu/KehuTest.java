package com.melviZa.tab1.kehu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.ChooseallbqActivity;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab3.RenyuanActivity;

import crmserver.Db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import util.view.HeaderGridView;

/** Customers: the list, its search, adding and editing, calling, the details, and the owner change. */
public class KehuTest extends AppTestBase {

	/** Logs in and taps the home grid's 客户; waits for the first page. */
	static KehuActivity customers(String account, String password) {
		MainActivity main = login("demo", account, password);
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 3, 0);
		KehuActivity kehu = waitForStart(main, KehuActivity.class);
		waitFor(() -> names(kehu).size() > 0);
		return kehu;
	}

	/** The customer names the list shows. */
	static List<String> names(KehuActivity kehu) {
		ListView list = (ListView) kehu.findViewById(R.id.kehu_xListView1);
		List<String> names = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.kehu_name)).getText().toString());
		}
		return names;
	}

	/** Taps a view of the latest popup window. */
	static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Picks a line of the latest popup list. */
	static void pick(int position) {
		((AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.city_list))
				.performItemClick(null, position, 0);
	}

	/** Waits for a screen to finish and hands its result to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps the swipe-menu button with this title on the list's row of data index i. */
	static void swipeMenu(KehuActivity kehu, int i, String title) {
		ListView list = (ListView) kehu.findViewById(R.id.kehu_xListView1);
		waitFor(() -> {
			idleFor(20);
			return list.getChildCount() > i + list.getHeaderViewsCount();
		});
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition())).getChildAt(1);
		for (int k = 0; k < menu.getChildCount(); k++) {
			if (((TextView) menu.getChildAt(k)).getText().toString().equals(title)) {
				menu.getChildAt(k).performClick();
			}
		}
	}

	/** Opens AddkehuActivity from the title bar's 新增 (id "0") and waits for its form. */
	static AddkehuActivity add(KehuActivity kehu) {
		click(kehu, R.id.titlebar_cz);
		popup(R.id.main_menu_tab1_item1);
		return loaded(waitForStart(kehu, AddkehuActivity.class));
	}

	static AddkehuActivity loaded(AddkehuActivity add) {
		waitFor(() -> add.findViewById(R.id.kehudata_kj).getVisibility() == View.VISIBLE);
		return add;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browseSearchAndFilter() {
		KehuActivity kehu = customers("zhangsan", "123456");
		assertEquals(5, names(kehu).size());
		click(kehu, R.id.titlebar_right);
		popup(R.id.kehupop2_item1);
		KehussActivity ss = waitForStart(kehu, KehussActivity.class);
		click(ss, R.id.city_cs);
		waitForToast("请选择省份");
		waitFor(() -> true);
		click(ss, R.id.city_sf);
		pick(1);
		click(ss, R.id.city_cs);
		pick(1);
		click(ss, R.id.kehuss_khlx);
		pick(0);
		click(ss, R.id.kehuss_kxss);
		ChooseallbqActivity bq = waitForStart(ss, ChooseallbqActivity.class);
		waitFor(() -> ((AdapterView<?>) bq.findViewById(R.id.gridView1)).getCount() == 7);
		((AdapterView<?>) bq.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		click(bq, R.id.titlebar_wz);
		returnTo(ss, bq);
		click(ss, R.id.kehuss_gsr);
		RenyuanActivity ry = waitForStart(ss, RenyuanActivity.class);
		ListView people = (ListView) ry.findViewById(R.id.country_lvcountry);
		waitFor(() -> people.getCount() > 0);
		for (int i = 0; i < people.getCount(); i++) {
			View row = people.getAdapter().getView(i, null, people);
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals("张三")) {
				row.findViewById(R.id.ll_constact).performClick();
			}
		}
		click(ry, R.id.titlebar_cz);
		waitFor(() -> ((TextView) ss.findViewById(R.id.kehuss_gsr)).getText().toString().equals("张三"));
		click(ss, R.id.titlebar_wz);
		returnTo(kehu, ss);
		waitFor(() -> names(kehu).size() == 1);
		assertEquals("苏州恒远机械有限公司", names(kehu).get(0));
	}

	@Test
	public void addAndEditACustomer() {
		KehuActivity kehu = customers("zhangsan", "123456");
		AddkehuActivity add = add(kehu);
		type(add, R.id.kehudata_name, "杭州云帆网络有限公司");
		type(add, R.id.kehudata_lxr, "钱峰");
		type(add, R.id.kehudata_dh, "0571-88880001");
		click(add, R.id.kehudata_lx_list);
		pick(1);
		click(add, R.id.city_sf);
		pick(0);
		click(add, R.id.city_cs);
		pick(0);
		((ViewGroup) add.findViewById(R.id.kehudata_bar3)).getChildAt(1).performClick();
		pick(1);
		click(add, R.id.kehudata_bq_xz);
		ChoosebqActivity bq = waitForStart(add, ChoosebqActivity.class);
		waitFor(() -> ((ViewGroup) bq.findViewById(R.id.choosebq_bar1)).getChildCount() == 3);
		idleFor(400);
		((AdapterView<?>) bq.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		click(bq, R.id.changebq_bc);
		returnTo(add, bq);
		click(add, R.id.titlebar_wz);
		waitForToast("保存成功");
		returnTo(kehu, add);
		waitFor(() -> names(kehu).get(0).equals("杭州云帆网络有限公司"));
		Map<String, Object> row = Db.one("SELECT * FROM Customer WHERE Name = '杭州云帆网络有限公司'");
		assertEquals(Arrays.asList(22, 1, 101, "新客户", "1\t贸易\n2\t", 7), Arrays.asList(row.get("type"), row.get("area1"), row.get("area2"),
				row.get("label"), row.get("customFieldData"), row.get("owner")));

		swipeMenu(kehu, 0, "编辑");
		AddkehuActivity edit = loaded(waitForStart(kehu, AddkehuActivity.class));
		assertEquals(Arrays.asList("杭州云帆网络有限公司", "普通客户", "安徽", "合肥", "贸易"), Arrays.asList(text(edit, R.id.kehudata_name),
				text(edit, R.id.kehudata_lx), text(edit, R.id.kehudata_sf), text(edit, R.id.kehudata_cs),
				((TextView) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.kehudata_bar3)).getChildAt(1)).getChildAt(0)).getText().toString()));
		type(edit, R.id.kehudata_name, "杭州云帆科技有限公司");
		click(edit, R.id.titlebar_wz);
		returnTo(kehu, edit);
		waitFor(() -> names(kehu).get(0).equals("杭州云帆科技有限公司"));
	}
}
