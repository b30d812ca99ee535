// Team tasks (目标管理 → 工作任务): filters, complete, recycle / restore / delete, comment, and a cancelled recycle.
package com.cynevo.melviZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import crmserver.Db;

import org.junit.Test;

/**
 * Tests on the tasks tab, which is shown by default once goal management opens. In these tests,
 * status 1 is an open task, 2 a completed one and 3 a recycled one.
 */
public class GoalTasksTest extends GoalTestBase {
	private static final int NAME = R.id.mbitem1_listitem_name;

	/**
	 * Db.one returns the row as a map, and the column is read under the lower-case key "status".
	 */
	private static Object status(int task) {
		return Db.one("SELECT Status FROM Team_Task WHERE Id = ?", task).get("status");
	}

	/**
	 * Opens the task detail screen for a list position, counted as in the reports tests.
	 */
	private static MbrwxqActivity open(MbglActivity mbgl, ListView list, int row) {
		list.performItemClick(null, row, 0);
		return waitForStart(mbgl, MbrwxqActivity.class);
	}

	@Test
	public void filtersMineStartedByMeOpenAndDone() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = (ListView) mbgl.findViewById(R.id.mbitem1_listview);
		waitForRows(list, NAME, "整理华信项目方案");
		click(mbgl, R.id.mbitem1_btn2);
		popClick(R.id.kehupop3_item2);
		waitForRows(list, NAME, "提交月度销售报表");
		click(mbgl, R.id.mbitem1_btn1);
		popClick(R.id.kehupop2_item2);
		// An empty expected list waits until no rows remain.
		waitForRows(list, NAME);
		click(mbgl, R.id.mbitem1_btn2);
		popClick(R.id.kehupop3_item1);
		waitForRows(list, NAME, "拜访明达确认合同");
		// The filter buttons' labels follow the last popup items chosen, and the spaces around the
		// second label are part of its text.
		assertEquals("我发起的", ((TextView) mbgl.findViewById(R.id.mbitem1_btn1_text)).getText().toString());
		assertEquals(" 待处理 ", ((TextView) mbgl.findViewById(R.id.mbitem1_btn2_text)).getText().toString());
	}

	@Test
	public void completeATask() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = (ListView) mbgl.findViewById(R.id.mbitem1_listview);
		waitForRows(list, NAME, "整理华信项目方案");
		MbrwxqActivity task = open(mbgl, list, 1);
		click(task, R.id.titlebar_wz);
		// The first popup item completes an open task but restores a recycled one; the dialog's
		// question shows which action runs.
		popClick(R.id.xianjipop_item1);
		answer("是否放入已完成", AlertDialog.BUTTON_POSITIVE);
		waitForToast("改变成功");
		assertEquals(2, status(701));
		returnTo(mbgl, task);
		// The completed task drops out of the current filter's list.
		waitForRows(list, NAME);
	}

	@Test
	public void recycleRestoreAndDeleteATask() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = (ListView) mbgl.findViewById(R.id.mbitem1_listview);
		waitForRows(list, NAME, "整理华信项目方案");
		click(mbgl, R.id.mbitem1_btn1);
		popClick(R.id.kehupop2_item2);
		waitForRows(list, NAME, "拜访明达确认合同");
		MbrwxqActivity task = open(mbgl, list, 1);
		click(task, R.id.titlebar_wz);
		popClick(R.id.xianjipop_item2);
		answer("是否放入回收站", AlertDialog.BUTTON_POSITIVE);
		waitForToast("改变成功");
		assertEquals(3, status(702));
		returnTo(mbgl, task);
		waitForRows(list, NAME);

		click(mbgl, R.id.mbitem1_btn2);
		// This filter shows recycled tasks, including the seeded task 704 along with the one just
		// recycled.
		popClick(R.id.kehupop3_item3);
		waitForRows(list, NAME, "拜访明达确认合同", "核对旧客户名单");
		MbrwxqActivity restored = open(mbgl, list, 2);
		click(restored, R.id.titlebar_wz);
		popClick(R.id.xianjipop_item1);
		answer("是否还原", AlertDialog.BUTTON_POSITIVE);
		// Restore and delete are confirmed by the screen finishing, not by a toast.
		waitFor(() -> restored.isFinishing());
		assertEquals(1, status(704));
		returnTo(mbgl, restored);
		waitForRows(list, NAME, "拜访明达确认合同");

		// After the restore, position 1 is the remaining recycled task, 702.
		MbrwxqActivity recycled = open(mbgl, list, 1);
		click(recycled, R.id.titlebar_wz);
		popClick(R.id.xianjipop_item2);
		answer("是否删除", AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> recycled.isFinishing());
		// Deleting from the recycle bin removes the row entirely instead of changing its status.
		assertNull(Db.one("SELECT Id FROM Team_Task WHERE Id = 702"));
		returnTo(mbgl, recycled);
		waitForRows(list, NAME);
	}

	@Test
	public void commentOnATask() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = (ListView) mbgl.findViewById(R.id.mbitem1_listview);
		waitForRows(list, NAME, "整理华信项目方案");
		MbrwxqActivity task = open(mbgl, list, 1);
		ListView comments = (ListView) task.findViewById(R.id.mbrwxq_listViewForScrollView1);
		waitForRows(comments, R.id.mbrwxq_pl_nr, "请本周内完成初稿。", "收到，正在整理。");
		click(task, R.id.titlebar_wz);
		popClick(R.id.mbrwxqpop_pl);
		PlrwActivity plrw = waitForStart(task, PlrwActivity.class);
		type(plrw, R.id.pl_ly, "初稿已发邮件");
		click(plrw, R.id.titlebar_wz);
		waitForToast("保存成功");
		returnTo(task, plrw);
		waitForRows(comments, R.id.mbrwxq_pl_nr, "请本周内完成初稿。", "收到，正在整理。", "初稿已发邮件");
		// The new comment is listed last, under the logged-in user's display name.
		assertEquals("张三", rows(comments, R.id.mbrwxq_pl_name).get(2));
	}

	@Test
	public void cancellingTheRecycleKeepsTheTask() {
		MbglActivity mbgl = openGoals("zhangsan");
		ListView list = (ListView) mbgl.findViewById(R.id.mbitem1_listview);
		waitForRows(list, NAME, "整理华信项目方案");
		MbrwxqActivity task = open(mbgl, list, 1);
		click(task, R.id.titlebar_wz);
		popClick(R.id.xianjipop_item2);
		answer("是否放入回收站", AlertDialog.BUTTON_NEGATIVE);
		// Idling gives any request time to run before the checks that nothing changed.
		idleFor(500);
		assertFalse(task.isFinishing());
		assertEquals(1, status(701));
	}
}
