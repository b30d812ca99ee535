// Orders from the home tab's 订单: browse, filter, sort and search; create and edit; details; the product catalogue.
package com.melviZa.tab1.dd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import util.view.HeaderGridView;

public class OrderTest extends AppTestBase {

	@Test
	public void browseFilterSortAndSearchOrders() {
		final OrderActivity orders = openOrders("zhangsan");
		assertEquals(Arrays.asList("苏州恒远机械有限公司", "南京明达贸易有限公司", "合肥华信科技有限公司"), rows(orders, R.id.hListView1, R.id.kehu_name));
		click(orders, R.id.work_type);
		tapInPopup(R.id.kehupop4_item2); // 尚未回款
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "苏州恒远机械有限公司");
		click(orders, R.id.work_type);
		tapInPopup(R.id.kehupop4_item1); // 所有订单
		click(orders, R.id.order_time);
		tapInPopup(R.id.kehupop3_item3); // 订单金额
		waitForRows(orders, R.id.hListView1, R.id.kehu_count, "12800.00", "0.00", "6040.00");
		search(orders, "明达");
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "南京明达贸易有限公司");
		search(orders, "");
		waitForRows(orders, R.id.hListView1, R.id.kehu_count, "12800.00", "0.00", "6040.00");
	}

	/** 搜索订单 by customer name, back to the list. */
	private static void search(OrderActivity orders, String customer) {
		click(orders, R.id.titlebar_right);
		tapInPopup(R.id.kehupop2_item1);
		OrderssActivity search = waitForStart(orders, OrderssActivity.class);
		type(search, R.id.orderss_khmc, customer);
		click(search, R.id.titlebar_wz);
		shadowOf(orders).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	static OrderActivity openOrders(String account) {
		MainActivity main = login("demo", account, "123456");
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 7, 0);
		final OrderActivity orders = waitForStart(main, OrderActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return !rows(orders, R.id.hListView1, R.id.kehu_name).isEmpty();
			}
		});
		return orders;
	}

	/** Taps a view of the popup window shown last. */
	static void tapInPopup(int id) {
		idleFor(10);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** The text of view id in each data row of the list. */
	static List<String> rows(Activity activity, int listId, int id) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	static void waitForRows(final Activity activity, final int listId, final int id, final String... texts) {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return rows(activity, listId, id).equals(Arrays.asList(texts));
			}
		});
	}
}
