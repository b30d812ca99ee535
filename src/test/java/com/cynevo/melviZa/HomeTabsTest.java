/*
 * Drives the main screen after login and checks several tabs. On the home tab it checks the
 * counters and what tapping them does, and on the chat tab the message shown when the IM login
 * fails. On the report tab it checks the web pages and the HTML the server returns for them. One
 * test changes the default time zone and restores it in a finally block. Another inserts orders
 * for a second company before logging in.
 */
package com.cynevo.melviZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.melviZa.tab4.rili.EventxqActivity;

import crmserver.CrmServer;
import crmserver.Db;

import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import util.view.WebActivity;

/** The home tab's counts, the chat tab when chat is off, and the report tab's pages. */
public class HomeTabsTest extends AppTestBase {

	@Test
	public void zeroCountsAnswerWithAToast() {
		final MainActivity main = login("demo", "admin", "admin888");
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// The counter text is filled in asynchronously, so the test waits for it before
				// clicking.
				return ((TextView) main.findViewById(R.id.crm_kfs)).getText().toString().equals("今日待办事项:0");
			}
		});
		click(main, R.id.crm_wd);
		waitForToast("今日无回访记录");
		click(main, R.id.crm_kfs);
		waitForToast("今日无待办事项");
		// With zero counts the taps only show toasts and start no screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void todaysEventsOpenAtTheTimeOnA24HourClock() {
		final MainActivity main = login("demo", "zhangsan", "123456");
		waitFor(() -> ((TextView) main.findViewById(R.id.crm_kfs)).getText().toString().equals("今日待办事项:3"));
		TimeZone zone = TimeZone.getDefault();
		try {
			// a zone where it is now 18 o'clock
			int offset = (18 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
			// Offsets above 14 become negative, so 20 becomes -4 and gives "GMT-4". %+d always
			// prints the sign, keeping every offset from -9 to +14 a valid zone id.
			TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
			// The click happens while the zone is changed, because the screen reads the current
			// time at that moment.
			click(main, R.id.crm_kfs);
		} finally {
			TimeZone.setDefault(zone);
		}
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(EventxqActivity.class.getName(), started.getComponent().getClassName());
		// Characters 10 to 13 of the extra must be a space, 18 and a colon, so the hour follows
		// the first ten characters on a 24-hour clock.
		assertEquals(" 18:", started.getStringExtra("data").substring(10, 14));
	}

	@Test
	public void chatTabSaysChatIsOffWhenTheImLoginFails() throws Exception {
		// Registering the chat account first with a different password makes the app's own IM
		// login fail.
		EMClient.getInstance().createAccount("demo_7", "another password");
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.main_tab2);
		assertEquals("聊天功能异常，请尝试重新登录。",
				((TextView) main.findViewById(R.id.tab2_textView1)).getText().toString());
	}

	@Test
	public void reportItemShowsTheUsersFigures() throws Exception {
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.main_tab3);
		GridView grid = (GridView) main.findViewById(R.id.tab3_gridView);
		// For this user the report tab's grid has seven entries.
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(null, 3, 0);
		final WebActivity page = waitForStart(main, WebActivity.class);
		final ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView1));
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// The page first loads with sortMode=0, and waiting for that lets the sort menu's
				// later change be told apart.
				return web.getLastLoadedUrl().endsWith("&sortMode=0");
			}
		});
		click(page, R.id.titlebar_right);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.city_list)).performItemClick(null, 2, 0);
		assertEquals("http://www.crm.example:8877/demo/h5/TopSales.html?url=http://www.crm.example:8877/demo/AppInterface.asmx"
				+ "&userId=tk-demo-zhangsan&dateFilter=&sortMode=2", web.getLastLoadedUrl());
		// The page is fetched over HTTP to check the table the server renders, not just the URL.
		String html = read(web.getLastLoadedUrl());
		assertTrue(html, html.contains("<title>销售排行</title>") && html.contains("<tr><td>张三</td><td>25160.00</td><td>12360.00</td><td>2</td></tr>"
				+ "<tr><td>李四</td><td>11040.00</td><td>5000.00</td><td>1</td></tr><tr><td>孙七</td>"));
	}

	@Test
	public void wuerthsCompanyPageAndSortsCountHisOrder() throws Exception {
		// Today's order with two products totals 2 × 1000.25 + 3 × 500 = 3500.50 over 5 units.
		long order = Db.insert("INSERT INTO Sales_Order (AppId, Title, CustomerId, SubmitDate, SubmitUser, CreateUser) VALUES ('wuerth', 'DD-9101', 0, CURRENT_DATE, 91, 91)");
		Db.insert("INSERT INTO Sales_Order_Product (AppId, OrderId, ProductId, Amount, Price) VALUES ('wuerth', ?, 1, 2, 1000.25), ('wuerth', ?, 2, 3, 500)", order, order);
		MainActivity main = login("wuerth", "zhaoyun", "123456");
		click(main, R.id.main_tab3);
		GridView grid = (GridView) main.findViewById(R.id.tab3_gridView);
		grid.performItemClick(null, 7, 0); // 示例公司
		WebActivity page = waitForStart(main, WebActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://203.0.113.10:8088/Sales/Sales_Import_Count.aspx?UserId=91", url);
		// the company's report server, asked of the stand-in on this machine
		String html = read(url.replace("http://203.0.113.10:8088", "http://" + CrmServer.HOST + ":" + CrmServer.PORT));
		// The row is labelled by the current month, numbered from 1 because Calendar.MONTH starts
		// at 0, with one order worth 3500.50.
		assertTrue(html, html.contains("<tr><td>" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月</td><td>1</td><td>3500.50</td></tr>"));
		html = read("http://" + CrmServer.HOST + ":" + CrmServer.PORT + "/Sales/Sales_Import_Count.aspx?UserId=9999");
		// An unknown user id gets only the header row and no data rows.
		assertTrue(html, html.endsWith("<th>订单金额</th></tr></table></body></html>"));

		grid.performItemClick(null, 3, 0); // 销售排行
		page = waitForStart(main, WebActivity.class);
		final ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView1));
		waitFor(() -> web.getLastLoadedUrl().endsWith("&sortMode=0"));
		click(page, R.id.titlebar_right);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.city_list)).performItemClick(null, 2, 0); // 按产品数量
		assertTrue(web.getLastLoadedUrl().endsWith("&sortMode=2"));
		html = read(web.getLastLoadedUrl());
		assertTrue(html, html.contains("<tr><th>姓名</th><th>销售额</th><th>订单数量</th><th>产品数量</th><th>客户拜访</th></tr>"
				+ "<tr><td>赵云</td><td>3500.50</td><td>1</td><td>5.00</td><td>0</td></tr>"));
	}

	private static String read(String url) throws Exception {
		// The "\A" delimiter makes next() return the whole stream as one token, decoded as UTF-8
		// for the non-ASCII page text.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
