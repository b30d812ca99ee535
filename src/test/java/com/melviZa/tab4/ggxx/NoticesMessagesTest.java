/*
 * Drives company notices and personal messages from Tab 4 and checks the rows written through Db.
 * The helpers read list rows through adapter views, and they open a message from the unread or
 * read tab by waiting until its detail section is visible. Tests cover the unread mark on notices
 * and the read row that opening one records. They also cover replies and mark-all-read in
 * Team_Message, and the home screen's red dot after the main screen resumes.
 */
package com.melviZa.tab4.ggxx;

import static com.melviZa.tab4.MeTest.column;
import static com.melviZa.tab4.MeTest.openFromTab4;
import static com.melviZa.tab4.MeTest.popup;
import static com.melviZa.tab4.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;

import crmserver.Db;

import org.junit.Test;

/** Tab 4: company notices, my messages and the red dot of unread ones. */
public class NoticesMessagesTest extends AppTestBase {

	/** The text of a view in a list's row. */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The message list of a tab: 0 unread, 1 read. */
	static ListView tab(MyxxActivity m, int tab) {
		// Reaches the list through the fragment's view, so that fragment's view must already be
		// created.
		return (ListView) m.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.myxx_hListView1);
	}

	static MyxxxqActivity openMessage(MyxxActivity m, int tab, int position) {
		// Waiting for more than position items keeps the click off a row the adapter has not
		// loaded. The detail screen counts as ready once myxxxq_kj is visible.
		waitFor(() -> tab(m, tab).getAdapter().getCount() > position);
		tab(m, tab).performItemClick(null, position, 0);
		MyxxxqActivity x = waitForStart(m, MyxxxqActivity.class);
		waitFor(() -> x.findViewById(R.id.myxxxq_kj).getVisibility() == View.VISIBLE);
		return x;
	}

	@Test
	public void readANotice() {
		GgActivity gg = openFromTab4(R.id.tab4_mygg, GgActivity.class);
		ListView list = (ListView) gg.findViewById(R.id.gg_hListView1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("国庆节放假通知", row(list, 0, R.id.kehu_name));
		assertEquals("通知", row(list, 0, R.id.kehu_phone));
		assertEquals("王总", row(list, 0, R.id.kehu_user));
		// Only the first notice shows the unread mark; the second row's mark is hidden.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.kehu_isread).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.kehu_isread).getVisibility());

		list.performItemClick(null, 0, 0);
		GgxqActivity notice = waitForStart(gg, GgxqActivity.class);
		waitFor(() -> text(notice, R.id.ggxq_name).equals("国庆节放假通知"));
		WebView web = (WebView) notice.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("<p>国庆节放假七天，请各部门安排好值班。</p>"));
		// Opening the notice writes one Team_Callboard_Read row for notice 1 and user 7.
		assertEquals(1L, column("SELECT COUNT(*) FROM Team_Callboard_Read WHERE CallboardId = 1 AND UserId = 7"));
	}

	@Test
	public void aNoticeDeletedMeanwhileOpensEmpty() {
		GgActivity gg = openFromTab4(R.id.tab4_mygg, GgActivity.class);
		ListView list = (ListView) gg.findViewById(R.id.gg_hListView1);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The notice is deleted after the list has loaded it, so the detail request finds nothing.
		Db.update("DELETE FROM Team_Callboard WHERE Id = 1");
		list.performItemClick(null, 0, 0);
		GgxqActivity notice = waitForStart(gg, GgxqActivity.class);
		// There is no visible change to wait for, so the test waits a fixed two seconds. The
		// detail section must still be hidden at the end.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end); // the empty reply comes meanwhile
		assertEquals(View.GONE, notice.findViewById(R.id.ggxq_kj).getVisibility());
	}

	@Test
	public void readAndAnswerMessagesThenMarkAllRead() {
		MainActivity main = login("demo", "zhangsan", "123456");
		// The red dot is waited for before Tab 4 is opened, so the final check that it is gone
		// starts from a shown dot.
		waitFor(() -> main.findViewById(R.id.tab4_myxx_type).getVisibility() == View.VISIBLE);
		click(main, R.id.main_tab4);
		click(main, R.id.tab4_myxx);
		MyxxActivity m = waitForStart(main, MyxxActivity.class);
		waitFor(() -> tab(m, 0).getAdapter().getCount() > 0 && tab(m, 1).getAdapter().getCount() == 1);
		assertEquals("请今天下班前提交周报", row(tab(m, 0), 0, R.id.kehu_count));

		// Replying to unread row 1 writes an unread message from user 7 to user 8 and finishes the
		// detail screen.
		MyxxxqActivity x = openMessage(m, 0, 1);
		assertEquals("李四", text(x, R.id.myxxxq_name));
		assertEquals("明达的合同已经寄出", text(x, R.id.myxxxq_nr));
		type(x, R.id.myxxxq_memo, "收到，谢谢");
		click(x, R.id.myxxxq_hf);
		waitForToast("回复成功");
		assertTrue(x.isFinishing());
		assertEquals(1L, column("SELECT COUNT(*) FROM Team_Message WHERE Sender = 7 AND Receiver = 8 AND Message = '收到，谢谢' AND IsRead = 0"));

		click(m, R.id.titlebar_cz);
		// The first item of the title-bar menu marks every message read: the unread tab empties
		// and the read tab grows to three.
		popup().getContentView().findViewById(R.id.kehupop1_item1).performClick();
		waitFor(() -> tab(m, 0).getAdapter().getCount() == 0 && tab(m, 1).getAdapter().getCount() == 3);
		assertEquals(0L, column("SELECT COUNT(*) FROM Team_Message WHERE Receiver = 7 AND IsRead = 0"));
		// back on the home screen the dot is gone
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		// Pausing and resuming main by hand runs its resume path, where the dot is expected to be
		// refreshed.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		idleFor(0);
		assertEquals(View.GONE, main.findViewById(R.id.tab4_myxx_type).getVisibility());
	}

	@Test
	public void noRedDotWithoutUnreadMessagesAndAnEmptyReplyIsRefused() {
		// Every message to user 7 is marked read before login. The visit-count label is then
		// waited for as a sign the home screen has loaded before the dot is checked.
		Db.update("UPDATE Team_Message SET IsRead = 1 WHERE Receiver = 7");
		MainActivity main = login("demo", "zhangsan", "123456");
		waitFor(() -> text(main, R.id.crm_wd).equals("今日回访客户数:2"));
		assertEquals(View.GONE, main.findViewById(R.id.tab4_myxx_type).getVisibility());

		click(main, R.id.main_tab4);
		click(main, R.id.tab4_myxx);
		MyxxActivity m = waitForStart(main, MyxxActivity.class);
		click(m, R.id.myxx_yd_dj);
		// myxx_yd_dj switches to the read tab before the message is opened. An empty reply is
		// refused with a toast, and no message to user 1 is written.
		MyxxxqActivity x = openMessage(m, 1, 0);
		click(x, R.id.myxxxq_hf);
		waitForToast("请填写回复内容");
		assertEquals(0L, column("SELECT COUNT(*) FROM Team_Message WHERE Sender = 7 AND Receiver = 1"));
	}
}
