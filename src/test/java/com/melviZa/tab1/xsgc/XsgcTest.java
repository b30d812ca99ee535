// Sales projects from the home tab: browse and search, add and edit, advance a stage, details, follow-up actions, competitors, relationship map, products.
package com.melviZa.tab1.xsgc;

import static com.melviZa.tab1.xdjl.XdjlTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.R;
import com.melviZa.tab1.dd.AddcpActivity;
import com.melviZa.tab1.dd.ChoosecpActivity;
import com.melviZa.tab1.dd.ChoosecpnextActivity;
import com.melviZa.tab1.gzl.WorkxqActivity;
import com.melviZa.tab1.xdjl.AddxdcbpopActivity;

import crmserver.CrmServer;
import crmserver.Db;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import util.popview.JiazPop;
import util.view.HeaderGridView;

/**
 * Reuses the list, popup, result and picker helpers statically imported from XdjlTest; its own
 * detail and pick work on project screens.
 */
public class XsgcTest extends AppTestBase {

	/** zhangsan's 销售过程 from the home grid, loaded. */
	static XsgcActivity openList() {
		// Signs in as a fixed demo account; grid position 6 starts XsgcActivity.
		Activity main = login("demo", "zhangsan", "123456");
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 6, 0);
		final XsgcActivity list = waitForStart(main, XsgcActivity.class);
		// Waits for exactly the 4 seeded projects, so any other fixture count never satisfies
		// this.
		waitFor(() -> rows(list, R.id.hListView1) == 4);
		return list;
	}

	/**
	 * Adds 1 to i for the row ahead of the first project and waits for orderxq_kj to show that the
	 * detail is loaded.
	 */
	static XsgcxqActivity detail(XsgcActivity list, int i) {
		((ListView) list.findViewById(R.id.hListView1)).performItemClick(null, i + 1, 0);
		final XsgcxqActivity xq = waitForStart(list, XsgcxqActivity.class);
		waitFor(() -> xq.findViewById(R.id.orderxq_kj).getVisibility() == View.VISIBLE);
		return xq;
	}

	/** The list's 新增 or the detail's 编辑: the project form, loaded. */
	static AddxsgcActivity form(Activity from) {
		// The same titlebar_cz menu item, kehupop1_item1, opens the form from the list for adding
		// and from the detail for editing.
		click(from, R.id.titlebar_cz);
		popup(R.id.kehupop1_item1);
		final AddxsgcActivity add = waitForStart(from, AddxsgcActivity.class);
		waitFor(() -> add.findViewById(R.id.addxdjl_kj).getVisibility() == View.VISIBLE);
		return add;
	}

	@Test
	public void browseByStageAndSearch() {
		final XsgcActivity list = openList();
		click(list, R.id.work_type_text);
		GridView stages = (GridView) lastPopup().getContentView().findViewById(R.id.popup_work_gridView);
		// Stage position 8 narrows the list to one project, and position 0 shows all 4 again.
		stages.performItemClick(null, 8, 0);
		waitFor(() -> rows(list, R.id.hListView1) == 1);
		assertEquals("南京明达贸易有限公司", text(row(list, R.id.hListView1, 0), R.id.kehu_phone));
		stages.performItemClick(null, 0, 0);
		waitFor(() -> rows(list, R.id.hListView1) == 4);
		// A name search narrows the list to 1 and an empty search restores 4.
		for (String name : new String[] {"华信", ""}) {
			click(list, R.id.titlebar_right);
			popup(R.id.kehupop2_item1);
			XmssActivity ss = waitForStart(list, XmssActivity.class);
			type(ss, R.id.xmss_xmmc, name);
			click(ss, R.id.titlebar_wz);
			back(list, ss);
			waitFor(() -> rows(list, R.id.hListView1) == (name.isEmpty() ? 4 : 1));
		}
	}

	@Test
	public void addAndEdit() {
		final XsgcActivity list = openList();
		final AddxsgcActivity add = form(list);
		// A new project is offered the next number.
		assertEquals("XM-0006", field(add, R.id.addxsgc_xmbh));
		type(add, R.id.addxsgc_xmmc, "嘉禾打印管理项目");
		click(add, R.id.addxsgc_lxkh);
		pickCustomer(add, "嘉禾");
		// In the form's save menu, kehupop2_item1 saves only, while kehupop2_item2 saves and
		// advances.
		click(add, R.id.titlebar_cz);
		popup(R.id.kehupop2_item1);
		waitFor(() -> add.isFinishing());
		back(list, add);
		// The new project makes 5 rows and is listed first.
		waitFor(() -> rows(list, R.id.hListView1) == 5);
		assertEquals("上海嘉禾电子有限公司", text(row(list, R.id.hListView1, 0), R.id.kehu_phone));

		final XsgcxqActivity xq = detail(list, 0);
		final AddxsgcActivity edit = form(xq);
		// A newly added project sits at the first stage.
		assertEquals("初步接洽", field(edit, R.id.addxsgc_xmjd));
		type(edit, R.id.addxsgc_xmmc, "嘉禾打印管理二期");
		click(edit, R.id.titlebar_cz);
		popup(R.id.kehupop2_item1);
		waitFor(() -> edit.isFinishing());
		back(xq, edit);
		waitFor(() -> field(xq, R.id.xsgcxq_xmmc).equals("嘉禾打印管理二期"));
		assertEquals(2, ((ViewGroup) xq.findViewById(R.id.orderxq_bar)).getChildCount());
	}

	@Test
	public void saveAndAdvanceAStage() {
		// Project row 2 is project Id 1.
		final AddxsgcActivity edit = form(detail(openList(), 2));
		assertEquals("推进到方案报价", field(edit, R.id.addxsgc_qx_text));
		click(edit, R.id.titlebar_cz);
		// popup returns the clicked item, and text finds the view by its own id, so this reads the
		// menu item's label.
		assertEquals("推进到方案报价", text(popup(R.id.kehupop2_item2), R.id.kehupop2_item2));
		// The step list arrives in a new popup, which replaces the menu as the last popup.
		waitFor(() -> lastPopup().getContentView().findViewById(R.id.addxsgc_tuijinpop_listView1) != null);
		ListView steps = (ListView) lastPopup().getContentView().findViewById(R.id.addxsgc_tuijinpop_listView1);
		assertEquals(3, steps.getCount());
		// Picking the third of the 3 steps stores Stage 94; the query returns an Integer, so it
		// compares with a plain int.
		steps.performItemClick(null, 2, 0);
		waitForToast("保存并推进成功");
		assertEquals(94, one("SELECT Stage FROM Project WHERE Id = 1"));
	}

	@Test
	public void removingEveryTagSavesNone() {
		final AddxsgcActivity edit = form(detail(openList(), 2));
		GridView tags = (GridView) edit.findViewById(R.id.noScrollGridView1);
		assertEquals(2, tags.getAdapter().getCount());
		// Removing a tag shifts the rest down, so row 0 is built again and its xzbq_qx clicked
		// twice to remove both.
		for (int i = 0; i < 2; i++) {
			tags.getAdapter().getView(0, null, tags).findViewById(R.id.xzbq_qx).performClick();
		}
		click(edit, R.id.titlebar_cz);
		popup(R.id.kehupop2_item1);
		waitFor(() -> edit.isFinishing());
		// With every tag removed, Labels is saved as an empty string.
		assertEquals("", one("SELECT Labels FROM Project WHERE Id = 1"));
	}

	@Test
	public void theStepListHasNoDividerUnderItsLastRow() {
		final AddxsgcActivity edit = form(detail(openList(), 2));
		click(edit, R.id.titlebar_cz);
		popup(R.id.kehupop2_item2);
		waitFor(() -> lastPopup().getContentView().findViewById(R.id.addxsgc_tuijinpop_listView1) != null);
		ListView steps = (ListView) lastPopup().getContentView().findViewById(R.id.addxsgc_tuijinpop_listView1);
		View last = steps.getAdapter().getView(2, null, steps);
		assertEquals(View.GONE, last.findViewById(R.id.addxsgcpop_view).getVisibility());
		// Reusing the last row's view as convertView for row 1 checks that the adapter sets the
		// divider VISIBLE again rather than keeping GONE from the recycled view.
		assertEquals(View.VISIBLE, steps.getAdapter().getView(1, last, steps).findViewById(R.id.addxsgcpop_view).getVisibility());
	}

	/** With the server gone, the project form and the linkman form close their loading popups and say so. */
	@Test
	public void aFailedLoadClosesTheLoadingPopup() {
		final XsgcxqActivity xq = detail(openList(), 2);
		// The map is loaded while the server still runs, so only the later form load can fail.
		final XsgclxrgxtActivity map = open(xq, R.id.xsgcxq_xmlxrgxt, XsgclxrgxtActivity.class);
		waitFor(() -> rows(map, R.id.xsgclxrgxt_listview) == 3);
		// The finally block restarts the server so later tests start with it running.
		CrmServer.stop();
		try {
			click(xq, R.id.titlebar_cz);
			popup(R.id.kehupop1_item1);
			waitForStart(xq, AddxsgcActivity.class);
			waitForToast("加载失败");
			// The last popup is the JiazPop loading popup, and it has been dismissed.
			assertTrue(lastPopup() instanceof JiazPop && !lastPopup().isShowing());
			// Clearing the toasts keeps the first 加载失败 from satisfying the second wait.
			ShadowToast.reset();
			open(map, R.id.titlebar_cz, XmlxrActivity.class);
			waitForToast("加载失败");
			assertTrue(lastPopup() instanceof JiazPop && !lastPopup().isShowing());
		} finally {
			CrmServer.ensureStarted();
		}
	}

	@Test
	public void detailsWithProductsActionsCompetitorsAndTimeAxis() {
		// Seeds one product for project 1 so the detail's product list has one row.
		Db.insert("INSERT INTO Sales_Order_Product (AppId, ProjectId, UserId, ProductId, Amount, Price) VALUES ('demo', 1, 7, 4, 2, 9800)");
		final XsgcxqActivity xq = detail(openList(), 2);
		assertEquals("华信OA升级项目", field(xq, R.id.xsgcxq_xmmc));
		assertEquals("重点项目；续约项目", field(xq, R.id.xsgcxq_xmbq));
		waitFor(() -> rows(xq, R.id.addorder_listViewForScrollView1) == 1 && rows(xq, R.id.xmdt_listViewForScrollView1) == 3
				&& rows(xq, R.id.jzds_ListViewForScrollView01) == 1 && rows(xq, R.id.addxdjl_listViewForScrollView1) == 1);
		assertEquals("CRM 标准版", text(row(xq, R.id.addorder_listViewForScrollView1, 0), R.id.addorder_listitem_title));
		assertEquals("蓝海软件", text(row(xq, R.id.jzds_ListViewForScrollView01, 0), R.id.xsgcxq_jzds_title));
		click(xq, R.id.xsgcxq_pz);
		assertEquals("http://www.crm.example:8877/demo/melviZa_WebFolder/SignPictures/project-1.jpg", shadowOf(xq).getNextStartedActivity().getStringExtra("tpurl"));
	}

	@Test
	public void followUpActionWithCosts() {
		final XsgcxqActivity xq = detail(openList(), 2);
		TimeZone zone = TimeZone.getDefault();
		XsgcxqaddxdjlActivity add;
		try { // the form opens at 21:xx, which a 12-hour clock would give as 09:xx
			// Sets the zone so that local time is 21:xx at the current UTC hour h, using offset
			// (57 − h) % 24 − 12. For h = 0 this is 9 − 12 = −3, giving 21; for h = 20 it is 13 −
			// 12 = 1, also 21. The offset stays between −12 and +11.
			TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((57 - LocalTime.now(ZoneOffset.UTC).getHour()) % 24 - 12)));
			add = open(xq, R.id.xsgcxq_tjxdjl, XsgcxqaddxdjlActivity.class);
		} finally {
			// Restores the zone even if opening the form fails, so other tests keep the real one.
			TimeZone.setDefault(zone);
		}
		final AddxdcbpopActivity cb = open(add, R.id.addxdjl_xdcb, AddxdcbpopActivity.class);
		waitFor(() -> field(cb, R.id.addxdcb_xdlx_text).equals("交通费"));
		type(cb, R.id.addxdcb_cost, "120");
		click(cb, R.id.addxdcb_bc);
		waitForToast("添加成功");
		// Robolectric does not resume the form when the cost popup closes, so onResume is called
		// by hand to reload its cost list.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(add);
		waitFor(() -> rows(add, R.id.addxdjl_listViewForScrollView1) == 1);
		pickOnceLoaded(add, R.id.addxdjl_lx);
		type(add, R.id.addxdjl_memo, "电话确认需求细节");
		click(add, R.id.titlebar_wz);
		waitFor(() -> add.isFinishing());
		back(xq, add);
		waitFor(() -> rows(xq, R.id.addxdjl_listViewForScrollView1) == 2);
		// The join checks that the cost hangs on the new action, and an hour above 12 shows the
		// time was kept on a 24-hour clock.
		assertEquals(1L, one("SELECT COUNT(*) FROM Customer_Action_Cost c JOIN Customer_Action a ON a.Id = c.ActionId"
				+ " WHERE a.ProjectId = 1 AND a.Memo = '电话确认需求细节' AND c.Cost = 120 AND HOUR(a.ActionDate) > 12"));
	}

	@Test
	public void recordACompetitor() {
		final XsgcxqActivity xq = detail(openList(), 2);
		AddjzdsActivity js = open(xq, R.id.xsgcxq_tjjzds, AddjzdsActivity.class);
		type(js, R.id.addjzds_jzds, "远方科技");
		type(js, R.id.addjzds_jzcp, "远方协同办公");
		type(js, R.id.addjzds_dfys, "功能全");
		type(js, R.id.addjzds_dfls, "价格高");
		click(js, R.id.titlebar_wz);
		waitFor(() -> js.isFinishing());
		back(xq, js);
		waitFor(() -> rows(xq, R.id.jzds_ListViewForScrollView01) == 2);
		// The new competitor follows the seeded one, at row 1.
		assertEquals("远方科技", text(row(xq, R.id.jzds_ListViewForScrollView01, 1), R.id.xsgcxq_jzds_title));
	}

	@Test
	public void maintainTheRelationshipMap() {
		final XsgcxqActivity xq = detail(openList(), 2);
		final XsgclxrgxtActivity map = open(xq, R.id.xsgcxq_xmlxrgxt, XsgclxrgxtActivity.class);
		waitFor(() -> rows(map, R.id.xsgclxrgxt_listview) == 3);
		assertEquals("评估者", text(row(map, R.id.xsgclxrgxt_listview, 2), R.id.xsgclxrgxt_listitem_gx));
		XmlxrActivity lx = linkman(map);
		type(lx, R.id.xmlxr_mc, "王工");
		// Each of these four fields opens a list popup, and its first entry is taken.
		for (int id : new int[] {R.id.xmlxr_js, R.id.xmlxr_gxjd, R.id.xmlxr_qxcd, R.id.xmlxr_sj}) {
			click(lx, id);
			popupPick(0);
		}
		click(lx, R.id.titlebar_wz);
		waitFor(() -> lx.isFinishing());
		back(map, lx);
		waitFor(() -> rows(map, R.id.xsgclxrgxt_listview) == 4);
		assertEquals("王工", text(row(map, R.id.xsgclxrgxt_listview, 3), R.id.xsgclxrgxt_listitem_name));
		// The linkman row belongs to project 1.
		assertEquals(1, one("SELECT ParentId FROM Project_Linkman_List WHERE Name = '王工'"));
	}

	/** The map's 添加: the linkman form, loaded. */
	static XmlxrActivity linkman(Activity map) {
		final XmlxrActivity lx = open(map, R.id.titlebar_cz, XmlxrActivity.class);
		waitFor(() -> lx.findViewById(R.id.xmlxr_kj).getVisibility() == View.VISIBLE);
		return lx;
	}

	@Test
	public void addAndDeleteProducts() {
		AddxsgcActivity edit = form(detail(openList(), 2));
		final AddxmActivity xm = open(edit, R.id.addorder_bjddcp, AddxmActivity.class);
		// In AddxmActivity, titlebar_wz opens the product form rather than saving.
		final AddcpActivity cp = open(xm, R.id.titlebar_wz, AddcpActivity.class);
		click(cp, R.id.addcp_xzcp);
		// Row 1 of the first chooser opens a second ChoosecpActivity, whose row 0 opens
		// ChoosecpnextActivity; pick returns its argument so these calls chain.
		ChoosecpActivity types = pick(waitForStart(cp, ChoosecpActivity.class), 1);
		ChoosecpnextActivity products = waitForStart(pick(waitForStart(types, ChoosecpActivity.class), 0), ChoosecpnextActivity.class);
		pick(products, 0);
		waitFor(() -> field(cp, R.id.addcp_xzcp_text).equals("CRM 标准版"));
		type(cp, R.id.addcp_cpsl, "2");
		type(cp, R.id.addcp_xsdj, "9500");
		click(cp, R.id.titlebar_wz);
		waitFor(() -> cp.isFinishing());
		// The product list reloads on start, which Robolectric does not redo for xm here, so
		// onStart is called by hand.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(xm);
		waitFor(() -> rows(xm, R.id.addorder_listViewForScrollView1) == 1);
		row(xm, R.id.addorder_listViewForScrollView1, 0).findViewById(R.id.addorder_listitem_sc).performClick();
		confirm();
		waitFor(() -> rows(xm, R.id.addorder_listViewForScrollView1) == 0);
		assertEquals(0L, one("SELECT COUNT(*) FROM Sales_Order_Product WHERE ProjectId = 1"));
	}

	/** Taps row i of a chooser's list, loaded. */
	static <T extends Activity> T pick(final T a, int i) {
		// Waits until row i exists, then adds the header count to get its list position.
		waitFor(() -> rows(a, R.id.txl_list) > i);
		ListView l = (ListView) a.findViewById(R.id.txl_list);
		l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
		return a;
	}

	@Test
	public void mistakesAreRefused() {
		XsgcActivity list = openList();
		final AddxsgcActivity add = form(list);
		click(add, R.id.titlebar_cz);
		popup(R.id.kehupop2_item2);
		waitForToast("项目名称不能为空");
		XsgcxqActivity xq = detail(list, 2);
		XsgcxqaddxdjlActivity act = open(xq, R.id.xsgcxq_tjxdjl, XsgcxqaddxdjlActivity.class);
		type(act, R.id.addxdjl_memo, "电话沟通");
		click(act, R.id.titlebar_wz);
		waitForToast("请选择行动类型");
		AddjzdsActivity js = open(xq, R.id.xsgcxq_tjjzds, AddjzdsActivity.class);
		type(js, R.id.addjzds_jzds, "远方科技");
		click(js, R.id.titlebar_wz);
		waitForToast("请填写竞争产品");
		XsgclxrgxtActivity map = open(xq, R.id.xsgcxq_xmlxrgxt, XsgclxrgxtActivity.class);
		XmlxrActivity lx = linkman(map);
		type(lx, R.id.xmlxr_mc, "王工");
		click(lx, R.id.titlebar_wz);
		waitForToast("请选择角色");
		AddxsgcActivity edit = form(xq);
		AddxmActivity xm = open(edit, R.id.addorder_bjddcp, AddxmActivity.class);
		AddcpActivity cp = open(xm, R.id.titlebar_wz, AddcpActivity.class);
		click(cp, R.id.titlebar_wz);
		waitForToast("请选择产品");
	}

	@Test
	public void anAdvanceNeedingApprovalOpensItsWorkflowForm() {
		// Project row 1 needs approval to advance, so the form's advance label reads 提交推进申请.
		final AddxsgcActivity edit = form(detail(openList(), 1));
		assertEquals("提交推进申请", field(edit, R.id.addxsgc_qx_text));
		click(edit, R.id.titlebar_cz);
		popup(R.id.kehupop2_item2);
		waitFor(() -> edit.isFinishing());
		Intent flow = shadowOf(edit).getNextStartedActivity();
		assertEquals(WorkxqActivity.class.getName(), flow.getComponent().getClassName());
		// The workflow form is told the project's Id, 2, as recordId, together with the id and xmm
		// extras.
		assertEquals("5 Sales.Project.Advance 2", flow.getStringExtra("id") + " " + flow.getStringExtra("xmm") + " " + flow.getStringExtra("recordId"));
		// The request sets AuditStatus of project 2 to 1.
		assertEquals(1, one("SELECT AuditStatus FROM Project WHERE Id = 2"));
	}
}
