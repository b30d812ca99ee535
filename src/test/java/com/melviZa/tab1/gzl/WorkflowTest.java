// Workflows from the home tab: starting a smart form and choosing the next handler, handling the to-do; form field kinds and step routing.
package com.melviZa.tab1.gzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.ChoosebumenActivity;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab4.qd.SignTest;

import crmserver.CrmServer;
import crmserver.Db;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import util.view.HeaderGridView;

/**
 * Each test drives the real screens through Robolectric, then checks the server's tables through
 * Db, mostly with one(), which returns the first value of the first row as text. This lets numbers
 * such as user ids compare as strings like "7".
 */
public class WorkflowTest extends AppTestBase {

	@Test
	public void startALeaveRequestAndChooseTheNextHandler() {
		// Opens type 0 of the work grid and waits until its form has 5 rows. The field indexes
		// used below address those rows.
		WorkxqActivity form = startForm(login("demo", "lisi", "123456"), 0, 5);
		// Row 0 is a picker that opens a single-choice popup. pick(1) taps its second line, which
		// the last query reads back as the stored LeaveType.
		field(form, 0).performClick();
		pick(1);
		((EditText) field(form, 2)).setText("3");
		((EditText) field(form, 3)).setText("感冒发烧");
		// The title bar's right-hand text submits the form. Success here is the next-step screen
		// opening rather than a toast.
		click(form, R.id.titlebar_wz);
		WorknextActivity next = waitForStart(form, WorknextActivity.class);
		waitForText(next, R.id.worknext_jd_text, "部门经理审批");
		// Saving before any handler is chosen must be refused with a toast and leave the screen
		// open, so the same button is tapped again once a handler is checked.
		click(next, R.id.worknext_bc);
		waitForToast("请选择下一步办理人");
		click(next, R.id.worknext_blr);
		// check(1) ticks the multiple-choice popup's second row and confirms, which fills the
		// handler text asserted next.
		check(1);
		assertEquals("张三", text(next, R.id.worknext_blr_text));
		click(next, R.id.worknext_bc);
		waitForToast("提交成功");
		// A successful save on the next-step screen also finishes the form that started it.
		assertTrue(form.isFinishing());
		// Filtering on l.Id >= 1000 keeps only flows created during the test, which the later
		// queries address as FlowId 1000. The node's UserId is the handler checked above.
		assertEquals("7", one("SELECT n.UserId FROM WorkFlow_Node n JOIN WorkFlow_List l ON l.Id = n.FlowId WHERE l.Id >= 1000"));
		// CONCAT_WS joins the three stored values with single spaces, so one string checks leave
		// type, days and reason together.
		assertEquals("病假 3 感冒发烧", one("SELECT CONCAT_WS(' ', (SELECT FieldValue FROM WorkFlow_Value WHERE FlowId = 1000 AND Name = 'LeaveType'),"
				+ " (SELECT FieldValue FROM WorkFlow_Value WHERE FlowId = 1000 AND Name = 'Days'), (SELECT FieldValue FROM WorkFlow_Value WHERE FlowId = 1000 AND Name = 'Reason'))"));
	}

	@Test
	public void handleAToDoAndSendItOn() {
		MainActivity main = login("demo", "zhangsan", "123456");
		// The counter text is polled until it reads one to-do before it is tapped.
		waitForText(main, R.id.crm_dbsx, "待办流程数:1");
		click(main, R.id.crm_dbsx);
		WorkmyselfActivity mine = waitForStart(main, WorkmyselfActivity.class);
		// Tab 0 of the handling list is found through the fragment tag that tab() builds.
		Worktab1Fragment todo = tab(mine, 0);
		ListView list = waitForRows(todo, 1);
		// Position 1 skips the list's header view and opens the first flow.
		list.performItemClick(null, 1, 0);
		WorkclxqActivity flow = waitForStart(mine, WorkclxqActivity.class);
		ViewGroup rows = (ViewGroup) flow.findViewById(R.id.workclxq_kzview);
		// The rows are built after the flow loads, so all 5 are awaited before any is read.
		waitFor(() -> rows.getChildCount() == 5);
		assertEquals("事假", value(flow, 0));
		// Row 4 takes its text in a separate editor screen rather than inline.
		field(flow, 4).performClick();
		WorkclxqbjActivity edit = waitForStart(flow, WorkclxqbjActivity.class);
		type(edit, R.id.Workclxqbj_text, "同意");
		click(edit, R.id.titlebar_wz);
		// The editor's result is handed back by hand through the shadow. Without this step the
		// typed opinion never reaches row 4, and the Opinion query below would fail.
		shadowOf(flow).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		click(flow, R.id.workclxq_bc);
		WorkclxqnextActivity next = waitForStart(flow, WorkclxqnextActivity.class);
		waitForText(next, R.id.workclxqnext_jd_text, "总经理审批");
		click(next, R.id.Workclxqnext_bc);
		waitForToast("请选择下一步办理人");
		click(next, R.id.workclxqnext_blr);
		// check(0) picks the popup's first row this time, and its user becomes the node's UserId 1
		// checked below.
		check(0);
		type(next, R.id.Workclxqnext_blyj, "请王总审批");
		click(next, R.id.Workclxqnext_bc);
		waitForToast("提交成功");
		assertTrue(flow.isFinishing());
		// onRefresh reloads the to-do tab, so the handled flow drops out of it.
		todo.onRefresh();
		waitForRows(todo, 0);
		// The handled flow now shows on tab 1. Tab 2 is read only after its tab button is tapped,
		// and it lists 3 flows.
		waitForRows(tab(mine, 1), 1);
		click(mine, R.id.worktab1_tab3);
		waitForRows(tab(mine, 2), 3);
		assertEquals("1", one("SELECT UserId FROM WorkFlow_Node WHERE FlowId = 1"));
		assertEquals("同意", one("SELECT FieldValue FROM WorkFlow_Value WHERE FlowId = 1 AND Name = 'Opinion'"));
		// The suggestion typed on the next-step screen is stored in the process record of user 7,
		// the account that handled the flow.
		assertEquals("请王总审批", one("SELECT Suggest FROM WorkFlow_Process WHERE FlowId = 1 AND UserId = 7"));
	}

	@Test
	public void departmentPickedOnAStartedFlowLandsInItsField() {
		MainActivity main = login("demo", "lisi", "123456");
		WorkxqActivity form = startForm(main, 2, 6);
		((EditText) field(form, 0)).setText("打车");
		click(form, R.id.titlebar_wz);
		waitForStart(form, WorknextActivity.class); // not sent on: the flow stays with lisi
		// Tab 1 lists 3 flows, with the one just started first. It opens with 6 rows.
		WorkclxqActivity flow = openFlow(main, 1, 3, 6);
		field(flow, 4).performClick();
		// Row 4 is a department picker that opens the group chooser screen.
		ChoosebumenActivity groups = waitForStart(flow, ChoosebumenActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.txl_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Position 1 picks the second group. The row then shows its name, while the query below
		// finds GroupId 2 stored.
		list.performItemClick(null, 1, 0);
		waitFor(() -> value(flow, 4).equals("销售部"));
		click(flow, R.id.workclxq_bc);
		// Only the start of the next screen is awaited; the saved field value is then read
		// straight from the table.
		waitFor(() -> shadowOf(flow).peekNextStartedActivity() != null);
		assertEquals("2", one("SELECT FieldValue FROM WorkFlow_Value WHERE FlowId = 1000 AND Name = 'GroupId'"));
	}

	@Test
	public void formFieldKinds() {
		MainActivity main = login("demo", "lisi", "123456");
		WorkxqActivity form = startForm(main, 2, 6);
		((EditText) field(form, 0)).setText("打车");
		((EditText) field(form, 1)).setText("3");
		((EditText) field(form, 2)).setText("4");
		// Row 3 is computed from rows 1 and 2 as they are typed, with no submit: 3 × 4 gives 12.
		assertEquals("12", value(form, 3));
		click(form, R.id.titlebar_wz);
		WorknextActivity next = waitForStart(form, WorknextActivity.class);
		// A handler is already filled in for this type, so the step can be saved at once.
		waitForText(next, R.id.worknext_blr_text, "张三");
		click(next, R.id.worknext_bc);
		waitForToast("提交成功");
		// LISTAGG ordered by Id lists every field in row order. The empty GroupId, Bill and Note
		// entries show that untouched rows are still stored, with empty values.
		assertEquals("Item=打车,Price=3,Amount=4,Total=12,GroupId=,Bill=,Note=",
				one("SELECT LISTAGG(CONCAT(Name, '=', FieldValue), ',') WITHIN GROUP (ORDER BY Id) FROM WorkFlow_Value WHERE FlowId = 1000"));
		// the second scheme of the type has its own form
		form = startForm(main, 2, 6);
		// Picking the second line of the scheme selector swaps in that scheme's rows: 2 here
		// instead of 6.
		click(form, R.id.workxq_lcfa);
		pick(1);
		assertEquals("大额报销", text(form, R.id.workxq_lcfa_text));
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.workxq_kzview);
		waitFor(() -> rows.getChildCount() == 2);
	}

	@Test
	public void billFromTheGalleryLandsInItsOwnField() throws Exception {
		WorkxqActivity form = startForm(login("demo", "lisi", "123456"), 2, 6);
		((EditText) field(form, 1)).setText("3");
		((EditText) field(form, 2)).setText("4");
		// Row 5, the bill, opens a popup offering camera or gallery.
		field(form, 5).performClick();
		popup().getContentView().findViewById(R.id.kehupop3_item2).performClick(); // 打开相册
		// The toast count is taken before the pick, so exactly one extra toast can be checked
		// after it.
		int toasts = ShadowToast.shownToastCount();
		// pickFromGallery delivers a gallery image result to the form.
		pickFromGallery(form);
		assertEquals(toasts + 1, ShadowToast.shownToastCount()); // one 正在上传图片: one upload
		waitForToast("上传成功");
		// The uploaded file's server path replaces the row's text. Rows 2 and 3 keep their values,
		// so picking a bill does not reset the computed total.
		assertTrue(value(form, 5).startsWith("/melviZa_WebFolder/SignPictures/"));
		assertEquals("4 12", value(form, 2) + " " + value(form, 3));
	}

	@Test
	public void photoTakenForTheThirdFieldIsUploaded() throws Exception {
		WorkxqActivity form = startForm(login("demo", "lisi", "123456"), 3, 4);
		click(form, R.id.workxq_lcfa);
		pick(1);
		// The second scheme of type 3 has 3 rows, which are awaited before row 2 is tapped.
		waitFor(() -> ((ViewGroup) form.findViewById(R.id.workxq_kzview)).getChildCount() == 3);
		// Registering this provider under the media store authority lets the camera flow's media
		// requests be answered during the test.
		Robolectric.buildContentProvider(SignTest.MediaScanner.class).create(MediaStore.AUTHORITY);
		field(form, 2).performClick();
		popup().getContentView().findViewById(R.id.kehupop3_item1).performClick(); // 打开照相机
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(2, camera.requestCode); // the field's position, also the gallery's request code
		// The test writes an 80×60 JPEG to the Uri the camera intent asks for. The form then finds
		// a real file when the result arrives.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
		// RESULT_OK with no data intent is all the form gets back; the photo is read from the Uri
		// it supplied.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitForToast("上传成功");
		assertTrue(value(form, 2).startsWith("/melviZa_WebFolder/SignPictures/"));
	}

	@Test
	public void stepRouting() {
		// one fixed step follows: sent there at once
		MainActivity main = login("demo", "lisi", "123456");
		WorkxqActivity form = startForm(main, 3, 4);
		((EditText) field(form, 0)).setText("采购合同");
		// For type 3 the next step is fixed, so submitting sends the flow straight to user 7 with
		// a toast and no next-step screen.
		click(form, R.id.titlebar_wz);
		waitForToast("提交成功");
		assertEquals("7", one("SELECT UserId FROM WorkFlow_Node WHERE FlowId = 1000"));
		// the last step can only end the flow; delegated flows show in the delegate's to-do and count
		waitForText(main, R.id.crm_dbsx, "待办流程数:1");
		// Tab 0 holds one flow with 4 rows, the one the final query addresses as Id 4.
		WorkclxqActivity flow = openFlow(main, 0, 1, 4);
		assertEquals("南京明达贸易有限公司", value(flow, 1));
		click(flow, R.id.workclxq_bc);
		WorkclxqnextActivity next = waitForStart(flow, WorkclxqnextActivity.class);
		// On the last step only the end-of-flow result shows and bljg1 stays gone, so the flow
		// cannot be sent on.
		waitFor(() -> next.findViewById(R.id.Workclxqnext_bljg2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, next.findViewById(R.id.Workclxqnext_bljg1).getVisibility());
		click(next, R.id.Workclxqnext_bc);
		waitFor(() -> next.isFinishing());
		// Ending leaves the flow with Status 2 and no node rows, checked as "2 0".
		assertEquals("2 0", one("SELECT CONCAT(Status, ' ', (SELECT COUNT(*) FROM WorkFlow_Node WHERE FlowId = 4)) FROM WorkFlow_List WHERE Id = 4"));
	}

	@Test
	public void rejectSendsItBackToItsSender() {
		MainActivity main = login("demo", "zhangsan", "123456");
		WorkclxqActivity flow = openFlow(main, 0, 1, 5);
		click(flow, R.id.workclxq_bc);
		WorkclxqnextActivity next = waitForStart(flow, WorkclxqnextActivity.class);
		waitForText(next, R.id.workclxqnext_jd_text, "总经理审批");
		// Choosing result option 3 is followed by the handling-way picker, whose second line is
		// taken before the reason is typed.
		click(next, R.id.Workclxqnext_bljg3);
		click(next, R.id.workclxqnext_clfs);
		pick(1);
		type(next, R.id.Workclxqnext_blyj, "请补充病假证明");
		click(next, R.id.Workclxqnext_bc);
		waitFor(() -> next.isFinishing());
		// The reject resets StepId to 0 and moves the node to user 8, checked together as "0 8".
		assertEquals("0 8", one("SELECT CONCAT(StepId, ' ', (SELECT UserId FROM WorkFlow_Node WHERE FlowId = 1)) FROM WorkFlow_List WHERE Id = 1"));
		// The process record that carries the rejection reason is stored with Result 0.
		assertEquals("0", one("SELECT Result FROM WorkFlow_Process WHERE FlowId = 1 AND Suggest = '请补充病假证明'"));
	}

	@Test
	public void handlingScreenStaysUsableWhenTheServerIsDown() {
		MainActivity main = login("demo", "zhangsan", "123456");
		WorkclxqActivity flow = openFlow(main, 0, 1, 5);
		click(flow, R.id.workclxq_bc);
		// The server is stopped only after the next screen has been requested, so that screen's
		// own loading is what fails.
		waitFor(() -> shadowOf(flow).peekNextStartedActivity() != null);
		CrmServer.stop();
		WorkclxqnextActivity next = waitForStart(flow, WorkclxqnextActivity.class);
		// After the failed load the handler button still responds. With no result chosen, saving
		// asks for one.
		waitForToast("加载失败");
		click(next, R.id.workclxqnext_blr);
		click(next, R.id.Workclxqnext_bc);
		waitForToast("请选择办理结果");
	}

	/** Home grid 工作流 → the type at this position → its form, once it has this many rows. */
	private static WorkxqActivity startForm(MainActivity main, int type, int rows) {
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 8, 0);
		// The work grid's adapter may still be null, so it is checked before its count. Types are
		// picked only once all 5 are listed.
		WorkActivity work = waitForStart(main, WorkActivity.class);
		GridView types = (GridView) work.findViewById(R.id.work_gridView);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);
		types.performItemClick(null, type, 0);
		WorkxqActivity form = waitForStart(work, WorkxqActivity.class);
		// Waiting for the expected row count makes sure the chosen type's form is complete before
		// rows are indexed.
		waitFor(() -> ((ViewGroup) form.findViewById(R.id.workxq_kzview)).getChildCount() == rows);
		return form;
	}

	/** The value view of the form's row i (label, then value or its frame). */
	/** 待办流程 → the list on this tab, once it has this many flows → its first flow, once it has this many rows. */
	private static WorkclxqActivity openFlow(MainActivity main, int tab, int flows, int rows) {
		// The flow is reached from the home counter, and position 1 again skips the header view.
		click(main, R.id.crm_dbsx);
		WorkmyselfActivity mine = waitForStart(main, WorkmyselfActivity.class);
		waitForRows(tab(mine, tab), flows).performItemClick(null, 1, 0);
		WorkclxqActivity flow = waitForStart(mine, WorkclxqActivity.class);
		waitFor(() -> ((ViewGroup) flow.findViewById(R.id.workclxq_kzview)).getChildCount() == rows);
		return flow;
	}

	/**
	 * Each row holds a label followed by a value view, so child 1 is returned. The start and
	 * handling screens keep their rows in different containers, chosen here by activity class.
	 */
	private static View field(Activity a, int i) {
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(a instanceof WorkxqActivity ? R.id.workxq_kzview : R.id.workclxq_kzview)).getChildAt(i);
		return row.getChildAt(1);
	}

	/** The text a row shows (in its frame for pickers). */
	private static String value(Activity a, int i) {
		View v = field(a, i);
		// Picker rows wrap their text in a frame, so a ViewGroup's first child is read; plain rows
		// are text views themselves.
		return ((TextView) (v instanceof ViewGroup ? ((ViewGroup) v).getChildAt(0) : v)).getText().toString();
	}

	private static Worktab1Fragment tab(WorkmyselfActivity a, int i) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds tab i only once the pager has created it.
		return (Worktab1Fragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.worktab1_baoxiu + ":" + i);
	}

	private static ListView waitForRows(Worktab1Fragment tab, int n) {
		ListView list = (ListView) tab.getView().findViewById(R.id.worklba1_ListView1);
		// Header and footer views make the adapter a HeaderViewListAdapter. The wrapped adapter's
		// count gives data rows only.
		waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == n);
		return list;
	}

	private static PopupWindow popup() {
		// Robolectric tracks the most recently shown popup. pick and check act on it, so the popup
		// must be open before they run.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps row i of the single-choice popup. */
	private static void pick(int i) {
		((ListView) popup().getContentView().findViewById(R.id.city_list)).performItemClick(null, i, 0);
	}

	/** Ticks row i of the multiple-choice popup and confirms. */
	private static void check(int i) {
		ListView list = (ListView) popup().getContentView().findViewById(R.id.city_list);
		// The tick is made on a row view freshly built by the adapter rather than one on screen.
		// The popup's confirm button then applies the choice.
		list.getAdapter().getView(i, null, list).findViewById(R.id.city_listitem_xz).performClick();
		popup().getContentView().findViewById(R.id.popuo_city_ok).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitForText(Activity a, int id, String text) {
		waitFor(() -> text(a, id).equals(text));
	}

	private static String one(String sql) {
		return String.valueOf(Db.query(sql).get(0).values().iterator().next());
	}
}
