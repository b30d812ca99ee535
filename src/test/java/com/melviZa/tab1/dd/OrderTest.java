// Orders from the home tab's 订单: browse, filter, sort and search; create and edit; details; the product catalogue.
package com.melviZa.tab1.dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab1.kehu.ChooseStringbqActivity;
import com.melviZa.tab1.xdjl.XdjlkhActivity;
import com.melviZa.tab4.qd.SignTest;

import crmserver.CommonApi;
import crmserver.Db;
import crmserver.OrderApi;
import crmserver.Reply;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import util.view.HeaderGridView;

/**
 * Most tests start at openOrders, which logs in as the given account and waits for the order list;
 * helpers further down tap popups, pick rows by text and read lists through their adapters, and
 * other tests use pick. Tests change the server's tables through Db and the screens, and several
 * seed rows before opening a screen.
 */
public class OrderTest extends AppTestBase {

	@Test
	public void browseFilterSortAndSearchOrders() {
		final OrderActivity orders = openOrders("zhangsan");
		// With no filter, zhangsan's three orders come in this order.
		assertEquals(Arrays.asList("苏州恒远机械有限公司", "南京明达贸易有限公司", "合肥华信科技有限公司"), rows(orders, R.id.hListView1, R.id.kehu_name));
		click(orders, R.id.work_type);
		tapInPopup(R.id.kehupop4_item2); // 尚未回款
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "苏州恒远机械有限公司");
		click(orders, R.id.work_type);
		tapInPopup(R.id.kehupop4_item1); // 所有订单
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "苏州恒远机械有限公司", "南京明达贸易有限公司", "合肥华信科技有限公司");
		click(orders, R.id.order_time);
		tapInPopup(R.id.kehupop3_item3); // 订单金额
		// After the sort by amount, the amount column is checked rather than the names.
		waitForRows(orders, R.id.hListView1, R.id.kehu_count, "12800.00", "0.00", "6040.00");
		search(orders, "明达");
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "南京明达贸易有限公司");
		// An empty search brings back all three orders, still in the sorted order, so clearing the
		// search keeps the sort.
		search(orders, "");
		waitForRows(orders, R.id.hListView1, R.id.kehu_count, "12800.00", "0.00", "6040.00");
	}

	@Test
	public void createAnOrderWithTwoProductsAndAPhotoThenEditIt() throws Exception {
		OrderActivity orders = openOrders("zhangsan");
		final AddorderActivity add = newOrder(orders);
		// The form proposes the day's first number: "DD", today as yyyyMMdd, then "-001".
		final String number = "DD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-001";
		assertEquals(number, text(add, R.id.addorder_ddbh));
		assertEquals("张三", text(add, R.id.addorder_ccry_text));
		click(add, R.id.addorder_xdkh);
		XdjlkhActivity customers = waitForStart(add, XdjlkhActivity.class);
		pick(customers, R.id.xdjlkh_listview, R.id.city_listitem_name, "上海嘉禾电子有限公司");
		// The customer picker's result is handed back to the form by hand, as Robolectric does not
		// deliver it.
		shadowOf(add).receiveResult(customers.getIntent(), shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());
		click(add, R.id.addorder_ddzt);
		// Lets the status popup be shown; pick with a null activity reads its list from the popup
		// window shown last.
		idleFor(10);
		pick(null, 0, R.id.city_listitem_name, "待审核");
		// Two product lines: 2 × 1200 + 1 × 9000 = 11400.00, the order price checked below.
		addProduct(add, "2", "1200", "办公设备", "打印机", "黑白激光打印机");
		addProduct(add, "1", "9000", "软件与服务", "管理软件", "CRM 标准版");
		// Creates SignTest.MediaScanner under MediaStore's authority before the camera step
		// starts.
		Robolectric.buildContentProvider(SignTest.MediaScanner.class).create(MediaStore.AUTHORITY);
		click(add, R.id.addorder_pzsc);
		tapInPopup(R.id.main_menu_tab1_item3); // 拍照
		ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera intent names its output Uri; the test writes an 80 × 60 JPEG at that path
		// itself and then reports RESULT_OK with no data, as a camera that saved to EXTRA_OUTPUT
		// does.
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitForToast("上传成功");
		click(add, R.id.titlebar_wz);
		waitForFinish(add);
		// The new order is found by its number, which is stored in Title.
		Map<String, Object> order = Db.one("SELECT * FROM " + OrderApi.ORDERS + " WHERE Title = ?", number);
		assertEquals(4, order.get("customerId"));
		assertEquals(71, order.get("status"));
		assertEquals("11400.00", Reply.text(order.get("orderPrice")));
		// The uploaded photo must be stored as a non-empty file under the order's contractUrl.
		assertTrue(CommonApi.fileData("demo", (String) order.get("contractUrl")).length > 0);
		// Handing the form's result back makes the list reload with the new order first.
		shadowOf(orders).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "上海嘉禾电子有限公司", "苏州恒远机械有限公司", "南京明达贸易有限公司", "合肥华信科技有限公司");

		OrderxqActivity details = openDetails(orders, 1);
		click(details, R.id.titlebar_cz);
		tapInPopup(R.id.kehupop2_item1); // 编辑
		// 编辑 opens the same AddorderActivity, so waitForLoaded serves both new and edited orders.
		AddorderActivity edit = waitForLoaded(details);
		assertEquals("上海嘉禾电子有限公司", text(edit, R.id.addorder_xdkh_text));
		type(edit, R.id.addorder_ddxq, "月底前发货");
		click(edit, R.id.titlebar_wz);
		waitForFinish(edit);
		shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The details screen only shows the new remark after the editor's result is handed back to
		// it.
		waitFor(() -> text(details, R.id.orderxq_ddxq).equals("月底前发货"));
		assertEquals(2, ((ViewGroup) details.findViewById(R.id.orderxq_bar)).getChildCount());
	}

	@Test
	public void contractPhotoFromTheGalleryOnAFreshCard() throws Exception {
		AddorderActivity add = newOrder(openOrders("zhangsan"));
		click(add, R.id.addorder_pzsc);
		tapInPopup(R.id.main_menu_tab1_item2); // 相册
		// The gallery path uploads as the camera path does; afterwards the button's label changes
		// to 更换图片.
		pickFromGallery(add);
		waitForToast("上传成功");
		assertEquals("更换图片", text(add, R.id.addorder_pz));
	}

	@Test
	public void labelsPickedForTheThirdCustomFieldFillIt() {
		// Adds a text field sorted 2 and a field sorted 3 whose options are listed in Options,
		// separated by commas.
		Db.update("INSERT INTO Sys_CustomField (Id, AppId, TableName, Label, FieldType, Options, Required, Sort) VALUES"
				+ " (52, 'demo', 'Sales_Order', '合同编号', 1, '', 0, 2), (53, 'demo', 'Sales_Order', '付款方式', 4, '现金,转账,承兑', 0, 3)");
		AddorderActivity add = newOrder(openOrders("zhangsan"));
		ViewGroup bar = (ViewGroup) add.findViewById(R.id.addorder_bar);
		ViewGroup box = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1); // 付款方式, the field at index 2
		box.performClick();
		ChooseStringbqActivity labels = waitForStart(add, ChooseStringbqActivity.class);
		((GridView) labels.findViewById(R.id.gridView1)).performItemClick(null, 1, 0);
		click(labels, R.id.changebq_bc);
		shadowOf(add).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
		// The picked label is written into the first child of the field's box.
		assertEquals("转账", ((TextView) box.getChildAt(0)).getText().toString());
	}

	@Test
	public void orderDetailsDeleteAProductOpenPaymentsAndDeleteTheOrder() {
		OrderActivity orders = openOrders("zhangsan");
		final OrderxqActivity details = openDetails(orders, 1);
		waitForRows(details, R.id.addorder_listViewForScrollView1, R.id.addorder_listitem_title, "数码复印机");
		assertEquals("苏州恒远机械有限公司", text(details, R.id.orderxq_xdkh));
		assertEquals("12800.00", text(details, R.id.orderxq_qkje));
		ListView products = (ListView) details.findViewById(R.id.addorder_listViewForScrollView1);
		// The delete button is taken from a row view built fresh from the adapter, and its dialog
		// is confirmed next.
		products.getAdapter().getView(0, null, products).findViewById(R.id.addorder_listitem_sc).performClick();
		confirm();
		waitForRows(details, R.id.addorder_listViewForScrollView1, R.id.addorder_listitem_title);
		// The order's only product line must be gone from the database as well as from the screen.
		assertEquals(null, Db.one("SELECT Id FROM Sales_Order_Product WHERE OrderId = 3"));

		click(details, R.id.orderxq_xq);
		Intent payments = shadowOf(details).getNextStartedActivity();
		assertEquals(HuikxqActivity.class.getName(), payments.getComponent().getClassName());
		// Both ids travel as strings; order 3 belongs to customer 3.
		assertEquals("3", payments.getStringExtra("orderId"));
		assertEquals("3", payments.getStringExtra("customerId"));
		// The payment is inserted after the intent is captured but before the payments screen is
		// built, so its first load must list it.
		Db.update("INSERT INTO Customer_Imprest (AppId, CustomerId, OrderId, Pay, PayDate, Memo, CreateUser) VALUES ('demo', 3, 3, 2000, CURRENT_DATE, '首付款', 7)");
		final HuikxqActivity paid = Robolectric.buildActivity(HuikxqActivity.class, payments).setup().get();
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ((ListView) paid.findViewById(R.id.huikxq_listview)).getAdapter().getCount() == 1;
			}
		});

		click(details, R.id.titlebar_cz);
		tapInPopup(R.id.kehupop2_item2); // 删除
		confirm();
		waitForFinish(details);
		assertEquals(null, Db.one("SELECT Id FROM Sales_Order WHERE Id = 3"));
		// The deleted screen's result is handed back with no data, and the list reloads without
		// 苏州恒远.
		shadowOf(orders).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), null);
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "南京明达贸易有限公司", "合肥华信科技有限公司");
	}

	@Test
	public void twoProductsDeletedBeforeTheFirstReplyBothGo() {
		// Gives order 3 a second product line, so two deletes can be tried.
		Db.update("INSERT INTO Sales_Order_Product (Id, AppId, OrderId, UserId, ProductId, Amount, Price, Memo) VALUES (7, 'demo', 3, 7, 1, 1, 1280.00, '')");
		OrderxqActivity details = openDetails(openOrders("zhangsan"), 1);
		waitForRows(details, R.id.addorder_listViewForScrollView1, R.id.addorder_listitem_title, "数码复印机", "黑白激光打印机");
		ListView products = (ListView) details.findViewById(R.id.addorder_listViewForScrollView1);
		// Both row views are built before either delete, so the second click uses a view made from
		// the list as it was before the first delete was answered.
		View first = products.getAdapter().getView(0, null, products);
		View second = products.getAdapter().getView(1, null, products);
		first.findViewById(R.id.addorder_listitem_sc).performClick();
		confirm();
		second.findViewById(R.id.addorder_listitem_sc).performClick();
		confirm();
		waitForRows(details, R.id.addorder_listViewForScrollView1, R.id.addorder_listitem_title);
		assertEquals(null, Db.one("SELECT Id FROM Sales_Order_Product WHERE OrderId = 3"));
	}

	@Test
	public void productCatalogueSearchAndOpenAProduct() {
		OrderActivity orders = openOrders("zhangsan");
		click(orders, R.id.titlebar_cz);
		tapInPopup(R.id.kehupop2_item2); // 查看产品
		XzcpActivity catalogue = waitForStart(orders, XzcpActivity.class);
		waitForRows(catalogue, R.id.nbkh_xListView1, R.id.xzcp_listitem_lx, "管理软件", "管理软件", "技术服务", "打印机", "复印机", "打印机");
		type(catalogue, R.id.xzcp_nr, "打印机");
		click(catalogue, R.id.xzcp_ss);
		waitForRows(catalogue, R.id.nbkh_xListView1, R.id.xzcp_listitem_name, "彩色激光打印机", "黑白激光打印机");
		((ListView) catalogue.findViewById(R.id.nbkh_xListView1)).performItemClick(null, 1, 0);
		final XzcpxqActivity product = waitForStart(catalogue, XzcpxqActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Waits for the product's two extension fields, so the texts below have loaded.
				return ((ViewGroup) product.findViewById(R.id.workxq_kzview)).getChildCount() == 2;
			}
		});
		assertEquals("彩色激光打印机", text(product, R.id.xzcpxq_mc));
		assertEquals("3680.00", text(product, R.id.xzcpxq_jg));
		// texts walks the whole extension view, so 两年 is found in whichever child shows it.
		assertTrue(texts(product.findViewById(R.id.workxq_kzview)).contains("两年"));
	}

	@Test
	public void orderTotalsComeFromTheProductLinesAndThePayments() {
		OrderActivity orders = openOrders("zhangsan");
		click(orders, R.id.work_type);
		// Each filter leaves a single order: 明达 is only partly paid, and 华信 is paid in full.
		tapInPopup(R.id.kehupop4_item3); // 未尽回款
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "南京明达贸易有限公司");
		click(orders, R.id.work_type);
		tapInPopup(R.id.kehupop4_item4); // 已回回款
		waitForRows(orders, R.id.hListView1, R.id.kehu_name, "合肥华信科技有限公司");
		OrderxqActivity details = openDetails(orders, 1);
		waitForRows(details, R.id.addorder_listViewForScrollView1, R.id.addorder_listitem_sl, "2", "1");
		// The order total, the amount paid and the amount owed: 12360.00 − 12360.00 = 0.00.
		assertEquals(Arrays.asList("12360.00", "12360.00", "0.00"), Arrays.asList(text(details, R.id.orderxq_ddje),
				text(details, R.id.orderxq_hkje), text(details, R.id.orderxq_qkje)));
		click(details, R.id.orderxq_xq);
		// The two payments add up to the order total: 4360.00 + 8000.00 = 12360.00.
		waitForRows(waitForStart(details, HuikxqActivity.class), R.id.huikxq_listview, R.id.kehuxqhk_listitem_je, "4360.00", "8000.00"); // 12360.00 paid
	}

	@Test
	public void aProductLineNeedsProductQuantityAndPriceAndGoesWithAnOrderLeftUnsaved() {
		OrderActivity orders = openOrders("zhangsan");
		AddorderActivity add = newOrder(orders);
		click(add, R.id.addorder_bjddcp);
		AddcpActivity line = waitForStart(add, AddcpActivity.class);
		// Saving checks the product first, then the quantity, then the price, one toast for each
		// missing field.
		click(line, R.id.titlebar_wz);
		waitForToast("请选择产品");
		pickProduct(line, "软件与服务", "技术服务", "上门实施服务");
		click(line, R.id.titlebar_wz);
		waitForToast("请填写产品数量");
		type(line, R.id.addcp_cpsl, "3");
		click(line, R.id.titlebar_wz);
		waitForToast("请填写销售单价");
		type(line, R.id.addcp_xsdj, "1500");
		click(line, R.id.titlebar_wz);
		waitForFinish(line);
		// A line added to an order not yet saved is stored with OrderId 0 under the current user
		// (7), here for product 6.
		assertEquals(6, Db.one("SELECT ProductId FROM Sales_Order_Product WHERE OrderId = 0 AND UserId = 7").get("productId"));
		// Leaving the form unsaved and opening a new one must clear the leftover lines whose
		// OrderId is 0, as the wait below requires.
		click(add, R.id.titlebar_back);
		newOrder(orders);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return Db.one("SELECT Id FROM Sales_Order_Product WHERE OrderId = 0") == null;
			}
		});
	}

	@Test
	public void mistakesANewOrderWithoutCustomerAndAnAuditedOrder() {
		OrderActivity orders = openOrders("zhangsan");
		AddorderActivity add = newOrder(orders);
		click(add, R.id.titlebar_wz);
		waitForToast("请选择下单客户");
		OrderxqActivity details = openDetails(orders, 2); // 明达, audited
		waitForRows(details, R.id.addorder_listViewForScrollView1, R.id.addorder_listitem_title, "彩色激光打印机");
		ListView products = (ListView) details.findViewById(R.id.addorder_listViewForScrollView1);
		// On an audited order the delete button of each product line is hidden.
		assertEquals(View.GONE, products.getAdapter().getView(0, null, products).findViewById(R.id.addorder_listitem_sc).getVisibility());
		click(details, R.id.titlebar_cz);
		tapInPopup(R.id.kehupop2_item2); // 删除
		// Deleting and then saving an edit are each refused with their own toast; the order stays.
		waitForToast("你没有权限删除该订单");
		click(details, R.id.titlebar_cz);
		tapInPopup(R.id.kehupop2_item1); // 编辑
		AddorderActivity edit = waitForLoaded(details);
		click(edit, R.id.titlebar_wz);
		waitForToast("你没有编辑权限");
	}

	/** Every text shown in a view tree. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		// The instanceof check is part of the loop condition, so a view that is not a group gives
		// no iterations.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return out;
	}


	/** The order of the list's row (1 = the first), once GetOrderInfo has answered. */
	private static OrderxqActivity openDetails(OrderActivity orders, int row) {
		((ListView) orders.findViewById(R.id.hListView1)).performItemClick(null, row, 0);
		final OrderxqActivity details = waitForStart(orders, OrderxqActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// orderxq_kj becomes visible once the order has loaded, so the fields read after
				// this have their values.
				return details.findViewById(R.id.orderxq_kj).getVisibility() == View.VISIBLE;
			}
		});
		return details;
	}

	private static AddorderActivity newOrder(OrderActivity orders) {
		click(orders, R.id.titlebar_cz);
		tapInPopup(R.id.kehupop2_item1); // 新增订单
		return waitForLoaded(orders);
	}

	/** The order form the screen opened, once GetOrderInfo has answered. */
	private static AddorderActivity waitForLoaded(Activity from) {
		final AddorderActivity add = waitForStart(from, AddorderActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// addxdjl_kj plays the same part for the form: it shows once the order info has
				// arrived.
				return add.findViewById(R.id.addxdjl_kj).getVisibility() == View.VISIBLE;
			}
		});
		return add;
	}

	/** 编辑订单产品: picks the product down its types, fills in quantity and price, saves. */
	private static void addProduct(AddorderActivity add, String amount, String price, String... path) {
		click(add, R.id.addorder_bjddcp);
		AddcpActivity line = waitForStart(add, AddcpActivity.class);
		pickProduct(line, path);
		type(line, R.id.addcp_cpsl, amount);
		type(line, R.id.addcp_xsdj, price);
		click(line, R.id.titlebar_wz);
		waitForFinish(line);
	}

	/** 选择产品 down the product types. */
	private static void pickProduct(AddcpActivity line, String... path) {
		click(line, R.id.addcp_xzcp);
		// The first two levels are ChoosecpActivity screens and the third is a
		// ChoosecpnextActivity, so path needs at least three entries; any further entries are
		// unused.
		Activity level = waitForStart(line, ChoosecpActivity.class);
		pick(level, R.id.txl_list, R.id.choosecp_text, path[0]);
		level = waitForStart(level, ChoosecpActivity.class);
		pick(level, R.id.txl_list, R.id.choosecp_text, path[1]);
		level = waitForStart(level, ChoosecpnextActivity.class);
		pick(level, R.id.txl_list, R.id.choosecp_text, path[2]);
		// Lets the chosen product's name reach the line screen before it is checked there.
		idleFor(10);
		assertEquals(path[2], text(line, R.id.addcp_xzcp_text));
	}

	static void waitForFinish(final Activity activity) {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits for a row showing text in the list (activity null: the list of the popup window shown last) and taps it. */
	public static void pick(final Activity activity, final int listId, final int id, final String text) {
		// Waits until the text is among the data rows, as the list may still be loading.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return rows(activity, listId, id).contains(text);
			}
		});
		ListView list = list(activity, listId);
		// A data row's list position is its index plus the header count: with one header, the
		// third data row is position 3. If the text shows more than once, the first row is tapped.
		list.performItemClick(null, list.getHeaderViewsCount() + rows(activity, listId, id).indexOf(text), 0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 搜索订单 by customer name, back to the list. */
	private static void search(OrderActivity orders, String customer) {
		// The search screen is reached through the title bar's right button and the popup's first
		// item; an empty name clears the search, as the browse test shows.
		click(orders, R.id.titlebar_right);
		tapInPopup(R.id.kehupop2_item1);
		OrderssActivity search = waitForStart(orders, OrderssActivity.class);
		type(search, R.id.orderss_khmc, customer);
		click(search, R.id.titlebar_wz);
		// Robolectric does not deliver the search screen's result on its own, so it is handed back
		// to the order list here.
		shadowOf(orders).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	static OrderActivity openOrders(String account) {
		MainActivity main = login("demo", account, "123456");
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 7, 0);
		final OrderActivity orders = waitForStart(main, OrderActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Returns only once the list has at least one order, so tests can read it at once.
				return !rows(orders, R.id.hListView1, R.id.kehu_name).isEmpty();
			}
		});
		return orders;
	}

	/** Taps a view of the popup window shown last. */
	static void tapInPopup(int id) {
		// Runs the looper briefly so a popup opened by the last click is shown before it is looked
		// up.
		idleFor(10);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** The text of view id in each data row of the list. */
	static List<String> rows(Activity activity, int listId, int id) {
		ListView list = list(activity, listId);
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// Reads rows through the adapter, so off-screen rows count as well; header and footer
		// positions are skipped, and a list with no adapter yields an empty list. With 5 items, 1
		// header and 1 footer, positions 1 to 3 are read.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static ListView list(Activity activity, int listId) {
		if (activity == null) {
			// With no activity, listId is ignored and the list is city_list in the popup window
			// shown last.
			return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.city_list);
		}
		return (ListView) activity.findViewById(listId);
	}

	static void waitForRows(final Activity activity, final int listId, final int id, final String... texts) {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				// Needs the same texts in the same order and number, so passing no texts waits for
				// an empty list.
				return rows(activity, listId, id).equals(Arrays.asList(texts));
			}
		});
	}
}
