// Knowledge base (Tab 4 知识库): list, keyword and hot-word search, categories, an article and its attachment; attachments it cannot open.
package com.melviZa.tab4.zsk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab1.TpllActivity;

import crmserver.CrmServer;
import crmserver.Db;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tab 4 知识库: list, search, hot words, categories, an article and its attachment. */
public class ZskTest extends AppTestBase {

	public static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
		click(main, R.id.main_tab4);
		// Gives the tab's page time to appear before its row is clicked.
		idleFor(100);
		click(main, row);
		return waitForStart(main, screen);
	}

	/** The list's data rows (its own headers left out). */
	public static ListAdapter rows(Activity a, int list) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		// Unwrapping the HeaderViewListAdapter makes row indexes count data rows only, without the
		// list's headers.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	public static String text(Activity a, int list, int row, int id) {
		ListView lv = (ListView) a.findViewById(list);
		// Builds the row's view off-screen and reads one of its text fields.
		return ((TextView) rows(a, list).getView(row, null, lv).findViewById(id)).getText().toString();
	}

	public static void waitRows(final Activity a, final int list, final int n) {
		// Polls until the asynchronous load has produced exactly n data rows.
		waitFor(() -> rows(a, list).getCount() == n);
	}

	public static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browseSearchAndOpenAnArticleWithItsAttachment() throws Exception {
		ZskActivity zsk = open(login("demo", "zhangsan", "123456"), R.id.tab4_myzsk, ZskActivity.class);
		// The unfiltered list shows five articles.
		waitRows(zsk, R.id.xdjl_listview, 5);
		assertEquals("CRM 企业版功能清单", text(zsk, R.id.xdjl_listview, 0, R.id.zsk_title));
		type(zsk, R.id.zskss_gjz_nr, "打印");
		click(zsk, R.id.zskss_gjz_ss);
		waitRows(zsk, R.id.xdjl_listview, 1);
		// The first five characters are the creator's name followed by 创建于.
		assertEquals("张三创建于", text(zsk, R.id.xdjl_listview, 0, R.id.zsk_cjsj).substring(0, 5));

		// hot word 价格 from the category screen's 知识云: the word comes back by broadcast
		click(zsk, R.id.titlebar_right);
		ZsklxActivity lx = waitForStart(zsk, ZsklxActivity.class);
		click(lx, R.id.zsklx_zsy);
		ZskssActivity ss = waitForStart(lx, ZskssActivity.class);
		waitRows(ss, R.id.zsk_listView1, 3);
		assertEquals("价格", text(ss, R.id.zsk_listView1, 0, R.id.zsklx_title));
		((ListView) ss.findViewById(R.id.zsk_listView1)).performItemClick(null, 0, 0);
		// Picking a hot word closes both the search screen and the category screen at once.
		assertTrue(ss.isFinishing() && lx.isFinishing());
		// The broadcast makes the list reload, filtered by 价格.
		waitRows(zsk, R.id.xdjl_listview, 2);

		// category 产品资料 › 产品手册, still with the word
		click(zsk, R.id.titlebar_right);
		// The intent is taken before waitForStart, so it can be paired with the category screen's
		// result further down.
		Intent started = shadowOf(zsk).peekNextStartedActivity();
		lx = waitForStart(zsk, ZsklxActivity.class);
		waitRows(lx, R.id.xsgclxrgxt_listview, 5);
		ListView tree = (ListView) lx.findViewById(R.id.xsgclxrgxt_listview);
		// A child category stays hidden until its parent row is tapped.
		assertEquals(View.GONE, tree.getAdapter().getView(1, null, tree).findViewById(R.id.xsgclxrgxt_listitem_kj).getVisibility());
		tree.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, tree.getAdapter().getView(1, null, tree).findViewById(R.id.xsgclxrgxt_listitem_kj).getVisibility());
		tree.performItemClick(null, 1, 0);
		// Robolectric does not pass results between activities by itself, so the category screen's
		// result is handed to the list here.
		shadowOf(zsk).receiveResult(started, shadowOf(lx).getResultCode(), shadowOf(lx).getResultIntent());
		waitRows(zsk, R.id.xdjl_listview, 1);
		assertEquals("CRM 标准版产品手册", text(zsk, R.id.xdjl_listview, 0, R.id.zsk_title));

		((ListView) zsk.findViewById(R.id.xdjl_listview)).performItemClick(null, 1, 0);
		final ZskxqActivity xq = waitForStart(zsk, ZskxqActivity.class);
		// zskxq_kj becomes visible once the article has loaded.
		waitFor(() -> xq.findViewById(R.id.zskxq_kj).getVisibility() == View.VISIBLE);
		assertEquals("CRM 标准版产品手册", shown(xq, R.id.zskxq_title));
		assertEquals("王总", shown(xq, R.id.zskxq_user));
		assertTrue(shadowOf((WebView) xq.findViewById(R.id.webView1)).getLastLoadData().data.contains("<p>标准版包含客户"));
		assertEquals(View.VISIBLE, xq.findViewById(R.id.titlebar_wz).getVisibility());
		assertEquals("查看附件", shown(xq, R.id.titlebar_wz));

		// the attachment is downloaded, then handed to a viewer app
		click(xq, R.id.titlebar_wz);
		waitForToast("正在下载,请稍后...");
		waitFor(() -> shadowOf(xq).peekNextStartedActivity() != null);
		Intent view = shadowOf(xq).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		// The downloaded file's bytes are expected to be its server path, and the MIME type
		// follows the .doc extension.
		assertEquals("KB/标准版手册.doc", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void attachmentsTheAppCannotOpenOrFetch() {
		login("demo", "zhangsan", "123456");
		assertEquals("不存在附件", attachmentOf("4"));
		// attachmentOf also checks that neither failure starts a viewer.
		assertEquals("获取文件失败", attachmentOf("5"));
		// a picture opens in the app's own viewer
		final ZskxqActivity xq = article("2");
		click(xq, R.id.titlebar_wz);
		Intent pic = shadowOf(xq).getNextStartedActivity();
		assertEquals(TpllActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals("http://www.crm.example:8877/demo/melviZa_WebFolder/KB/kazhi.jpg", pic.getStringExtra("tpurl"));
		// The started activity is only recorded, so the image viewer is built by hand from its
		// intent.
		TpllActivity viewer = Robolectric.buildActivity(TpllActivity.class, pic).setup().get();
		idleFor(100);
		assertEquals(1, ((ViewGroup) viewer.findViewById(R.id.tpll_viewpager)).getChildCount());
		// without an attachment there is nothing to tap
		assertEquals(View.GONE, article("3").findViewById(R.id.titlebar_wz).getVisibility());
	}

	/** A spreadsheet whose name holds a space is fetched and handed on as a spreadsheet. */
	@Test
	public void spreadsheetWithASpaceInItsName() throws Exception {
		// Points article 4 at a file whose name holds a space and registers that file, so that it
		// can be fetched.
		Db.update("UPDATE Document_KB SET Attachment = '/melviZa_WebFolder/KB/报价 模板.xls' WHERE Id = 4");
		Db.insert("INSERT INTO Sys_File (AppId, Path) VALUES ('demo', 'KB/报价 模板.xls')");
		login("demo", "zhangsan", "123456");
		final ZskxqActivity xq = article("4");
		click(xq, R.id.titlebar_wz);
		waitFor(() -> shadowOf(xq).peekNextStartedActivity() != null);
		Intent view = shadowOf(xq).getNextStartedActivity();
		assertEquals("application/vnd.ms-excel", view.getType());
		// The file read back carries the space unchanged in its path.
		assertEquals("KB/报价 模板.xls", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
	}

	/** A category folds with its sub-branches and unfolds past them; with the server down the tree says so and drops its popup. */
	@Test
	public void categoryTreeFoldsWholeBranchesAndReportsAFailedLoad() {
		// Adds category 6 under category 3, a third level, which makes six rows.
		Db.insert("INSERT INTO Document_KB_Type (Id, AppId, Name, ParentId) VALUES (6, 'demo', '安装说明', 3)");
		login("demo", "zhangsan", "123456");
		ZsklxActivity lx = Robolectric.buildActivity(ZsklxActivity.class).setup().get();
		waitRows(lx, R.id.xsgclxrgxt_listview, 6);
		ListView tree = (ListView) lx.findViewById(R.id.xsgclxrgxt_listview);
		tree.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, shownRow(tree, 3));
		tree.performItemClick(null, 1, 0);
		// Row 2 appears only once row 1, its parent, is unfolded.
		assertEquals(View.VISIBLE, shownRow(tree, 2));
		tree.performItemClick(null, 0, 0);
		// Folding row 0 hides its whole branch, including the grandchild at row 2.
		assertEquals(View.GONE, shownRow(tree, 2));
		assertEquals(View.GONE, shownRow(tree, 3));

		CrmServer.stop();
		// The newest popup before the failing load; if none newer appears, the later check accepts
		// it.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Robolectric.buildActivity(ZsklxActivity.class).setup();
		waitForToast("加载失败");
		idleFor(100);
		PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(loading == before || !loading.isShowing());
	}

	private static int shownRow(ListView tree, int row) {
		return tree.getAdapter().getView(row, null, tree).findViewById(R.id.xsgclxrgxt_listitem_kj).getVisibility();
	}

	private static ZskxqActivity article(String id) {
		// Built directly with the article's id extra, without going through the list.
		final ZskxqActivity xq = Robolectric.buildActivity(ZskxqActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		waitFor(() -> xq.findViewById(R.id.zskxq_kj).getVisibility() == View.VISIBLE);
		return xq;
	}

	/** Taps 查看附件 on the article and returns the toast it ends with. */
	private static String attachmentOf(String id) {
		ZskxqActivity xq = article(id);
		click(xq, R.id.titlebar_wz);
		// Waits for either failure toast, because each article ends in one of them.
		waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString().matches("不存在附件|获取文件失败"));
		assertEquals(null, shadowOf(xq).getNextStartedActivity());
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString();
	}
}
