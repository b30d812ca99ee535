// Daily and weekly reports (目标管理 → 工作日志): list, view, delete, add, and the mistakes that change nothing.
package com.cynevo.melviZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melviZa.tab3.RenyuanActivity;

import crmserver.Db;

import java.util.Map;

import login.city.SortModel;

import org.junit.Test;

/**
 * Each test logs in, opens goal management through openGoals and switches to the reports tab. It
 * then checks list rows, detail screens and the server's Team_TaskLog rows against the seed data.
 * The base class resets that data before every test.
 */
public class GoalReportsTest extends GoalTestBase {
	/**
	 * Row view ids of the report type label and the report's first text.
	 */
	private static final int TYPE = R.id.mbitem1_listitem_type;
	private static final int TEXT = R.id.mbitem1_listitem_text1;

	/** The reports tab, listing what the user sent. */
	private static ListView reports(MbglActivity mbgl) {
		// The tab's list view exists only after the tab is clicked, so the first wait is for the
		// view and the second is for rows loaded from the server.
		click(mbgl, R.id.mbgl_tab2);
		waitFor(() -> mbgl.findViewById(R.id.mbitem2_listview) != null);
		ListView list = (ListView) mbgl.findViewById(R.id.mbitem2_listview);
		waitFor(() -> !rows(list, TYPE).isEmpty());
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Ticks these people in the picker and confirms. */
	private static void pick(Activity form, String... names) {
		click(form, R.id.mbaddrb_jsr);
		RenyuanActivity picker = waitForStart(form, RenyuanActivity.class);
		ListView people = (ListView) picker.findViewById(R.id.country_lvcountry);
		// The picker fills from the server, and waiting for a non-zero count keeps the loop from
		// ticking nothing.
		waitFor(() -> people.getAdapter().getCount() > 0);
		for (String name : names) {
			// Every row whose name matches is ticked. The click goes to the ll_constact view of a
			// freshly built row view, not to the list item.
			for (int i = 0; i < people.getAdapter().getCount(); i++) {
				if (((SortModel) people.getAdapter().getItem(i)).getName().equals(name)) {
					people.getAdapter().getView(i, null, people).findViewById(R.id.ll_constact).performClick();
				}
			}
		}
		// The title bar's right-hand control confirms the picker; idling 100 ms runs the queued
		// main-looper work before the form is checked.
		click(picker, R.id.titlebar_cz);
		idleFor(100);
	}

	private static MbaddrbActivity write(MbglActivity mbgl, int menuItem, Class<? extends MbaddrbActivity> type) {
		// Idling first runs the delayed main-looper tasks left by earlier steps before the menu is
		// opened.
		idleFor(300);
		click(mbgl, R.id.mbitem2_menu);
		click(mbgl, menuItem);
		return waitForStart(mbgl, type);
	}

	@Test
	public void listSentAndReceivedDailyAndWeeklyAndViewOne() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = reports(mbgl);
		waitForRows(list, TEXT, "拜访华信，演示新版系统", "拜访客户三家，签约一家");
		// The default filter lists one daily and one weekly report, in that order.
		assertEquals("[日报, 周报]", rows(list, TYPE).toString());
		// Each filter change goes through a popup item and reloads the list, and waitForRows waits
		// for the exact row texts rather than a count.
		click(mbgl, R.id.mbitem2_btn2);
		popClick(R.id.kehupop3_item3);
		waitForRows(list, TEXT, "拜访客户三家，签约一家");
		click(mbgl, R.id.mbitem2_btn1);
		popClick(R.id.kehupop2_item2);
		waitForRows(list, TEXT, "联系新客户两家");
		click(mbgl, R.id.mbitem2_btn2);
		popClick(R.id.kehupop3_item1);
		waitForRows(list, TEXT, "电话回访明达", "联系新客户两家");

		// Positions 1 and 2 open the first and second rows that rows() reports, since rows() skips
		// header views.
		list.performItemClick(null, 2, 0);
		// Weekly reports open a different detail screen class from daily ones.
		MbaddzbxqActivity weekly = waitForStart(mbgl, MbaddzbxqActivity.class);
		assertEquals("周报详情", text(weekly, R.id.titlebar_title));
		assertEquals("From  李四", text(weekly, R.id.mbrwxq_wcqk));
		assertEquals("约嘉禾面谈", text(weekly, R.id.mbaddrbxq_text3));
	}

	@Test
	public void deleteADailyReport() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = reports(mbgl);
		list.performItemClick(null, 1, 0);
		MbaddrbxqActivity daily = waitForStart(mbgl, MbaddrbxqActivity.class);
		assertEquals("需要技术部准备演示环境", text(daily, R.id.mbaddrbxq_text3));
		click(daily, R.id.titlebar_wz);
		// answer checks the dialog's question before pressing, so a different prompt fails the
		// test.
		answer("是否删除", AlertDialog.BUTTON_POSITIVE);
		waitForToast("删除成功");
		// Checks that the server removed record 701, not just that the row left the list.
		assertNull(Db.one("SELECT Id FROM Team_TaskLog WHERE Id = 701"));
		// The detail screen finished itself, and returnTo hands its result to the list screen so
		// the list reloads.
		returnTo(mbgl, daily);
		waitForRows(list, TEXT, "拜访客户三家，签约一家");
	}

	@Test
	public void deleteIsOfferedOnlyOnReportsTheUserSent() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = reports(mbgl);
		list.performItemClick(null, 1, 0);
		MbaddrbxqActivity sent = waitForStart(mbgl, MbaddrbxqActivity.class);
		// The delete control shows or hides depending on whether the opened report was sent by the
		// user.
		assertEquals(View.VISIBLE, sent.findViewById(R.id.titlebar_wz).getVisibility());
		click(mbgl, R.id.mbitem2_btn1);
		popClick(R.id.kehupop2_item2);
		waitForRows(list, TEXT, "电话回访明达", "联系新客户两家");
		list.performItemClick(null, 1, 0);
		MbaddrbxqActivity received = waitForStart(mbgl, MbaddrbxqActivity.class);
		assertEquals(View.GONE, received.findViewById(R.id.titlebar_wz).getVisibility());
	}

	@Test
	public void addADailyAndAWeeklyReport() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = reports(mbgl);
		MbaddrbActivity daily = write(mbgl, R.id.mbitem2_menu_item1, MbaddrbActivity.class);
		type(daily, R.id.mbaddrb_text1, "完成华信方案初稿");
		type(daily, R.id.mbaddrb_text2, "报价待审");
		pick(daily, "王总");
		assertEquals("王总", text(daily, R.id.mbaddrb_jsr_text));
		click(daily, R.id.titlebar_wz);
		waitForToast("保存成功");
		returnTo(mbgl, daily);
		waitForRows(list, TEXT, "完成华信方案初稿", "拜访华信，演示新版系统", "拜访客户三家，签约一家");

		// The weekly form's class extends the daily form's class, which is why write() can return
		// it as the daily type.
		MbaddrbActivity weekly = write(mbgl, R.id.mbitem2_menu_item2, MbaddzbActivity.class);
		assertEquals("写周报", text(weekly, R.id.titlebar_title));
		type(weekly, R.id.mbaddrb_text1, "签约明达");
		type(weekly, R.id.mbaddrb_text3, "推进华信");
		pick(weekly, "王总", "李四");
		click(weekly, R.id.titlebar_wz);
		// The weekly save is confirmed by the screen finishing, not by a toast.
		waitFor(() -> weekly.isFinishing());
		returnTo(mbgl, weekly);
		// With two ids, each row reads "type:text", and the new weekly report must come first.
		waitFor(() -> rows(list, TYPE, TEXT).get(0).equals("周报:签约明达"));
		// Picks the newest weekly row (Type 2) from sender 7 by highest Id.
		Map<String, Object> saved = Db.one("SELECT * FROM Team_TaskLog WHERE Type = 2 AND Sender = 7 ORDER BY Id DESC");
		assertEquals("推进华信", saved.get("weekTask3"));
		// Receiver ids are joined with commas and names with a bar, and the assertions pin the
		// exact order of both.
		assertEquals("8,1", saved.get("receiver"));
		assertEquals("李四|王总", saved.get("receiverName"));
	}

	@Test
	public void reportMistakesChangeNothing() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = reports(mbgl);
		list.performItemClick(null, 1, 0);
		MbaddrbxqActivity daily = waitForStart(mbgl, MbaddrbxqActivity.class);
		click(daily, R.id.titlebar_wz);
		// The negative button must leave the screen open and record 701 in place.
		answer("是否删除", AlertDialog.BUTTON_NEGATIVE);
		idleFor(500);
		assertFalse(daily.isFinishing());
		assertNotNull(Db.one("SELECT Id FROM Team_TaskLog WHERE Id = 701"));

		// A received report is not the user's to delete.
		click(mbgl, R.id.mbitem2_btn1);
		popClick(R.id.kehupop2_item2);
		waitForRows(list, TEXT, "电话回访明达", "联系新客户两家");
		list.performItemClick(null, 1, 0);
		MbaddrbxqActivity received = waitForStart(mbgl, MbaddrbxqActivity.class);
		click(received, R.id.titlebar_wz);
		answer("是否删除", AlertDialog.BUTTON_POSITIVE);
		// The server refuses the delete, shown by the failure toast, and record 703 remains.
		waitForToast("删除失败");
		assertNotNull(Db.one("SELECT Id FROM Team_TaskLog WHERE Id = 703"));

		// A report needs its first text and someone to receive it.
		MbaddrbActivity form = write(mbgl, R.id.mbitem2_menu_item1, MbaddrbActivity.class);
		// Validation reports an empty first text before a missing receiver.
		click(form, R.id.titlebar_wz);
		waitForToast("请填写今日完成任务");
		type(form, R.id.mbaddrb_text1, "拜访客户");
		click(form, R.id.titlebar_wz);
		waitForToast("请选择接收人");
		// The table still holds exactly four rows, so neither a delete nor a save went through.
		assertEquals(4, ((Number) Db.one("SELECT COUNT(*) AS n FROM Team_TaskLog").get("n")).intValue());
	}
}
