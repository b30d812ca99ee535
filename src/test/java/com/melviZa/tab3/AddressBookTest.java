// Tests of the address book (Tab 4 → 通讯录): colleagues A to Z, side bar, search, call and chat.
package com.melviZa.tab3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.hyphenate.chat.EMClient;

import huanxin.ChatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import login.city.SideBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test logs in through login, opens 通讯录 from Tab 4 with open, and then reads or taps rows
 * only through names, popup and chat. Each check reads the list through its adapter or its
 * laid-out child views.
 */
public class AddressBookTest extends AppTestBase {
	/**
	 * The six names in the order the list shows them with no filter typed. The first test compares
	 * the whole list with it before filtering and again after the filter is cleared, so a change
	 * in the seeded colleagues or in the sort order breaks both checks.
	 */
	private static final List<String> ALL = Arrays.asList("李四", "孙七", "王总", "王五", "张三", "赵六");

	@Test
	public void browseJumpSearchAndCall() {
		final RenyuanActivity book = open("zhangsan", "123456");
		assertEquals("通讯录", ((TextView) book.findViewById(R.id.titlebar_title)).getText().toString());
		assertEquals(ALL, names(book));
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		// Row 2 opens the W group, so its catalog header shows W. Row 3 has the same first letter
		// and hides its header, so a header appears only on a group's first row.
		assertEquals("W", ((TextView) list.getChildAt(2).findViewById(R.id.catalog)).getText().toString());
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.catalog).getVisibility());
		// Before any jump the last row, position 5, is not yet laid out, which is what makes the
		// side-bar jump below observable.
		assertTrue(list.getLastVisiblePosition() < 5);

		SideBar bar = (SideBar) book.findViewById(R.id.sidrbar);
		// The bar's height is treated as 27 equal slots: 25.5/27 of the height is the middle of
		// slot 25 counting from 0, the slot this test expects to show Z.
		float z = bar.getHeight() * 25.5f / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, z, 0));
		assertEquals("Z", ((TextView) book.findViewById(R.id.dialog)).getText().toString());
		// The list scrolls on a later frame, so the wait lets the jump to the Z group land before
		// position 5 is checked as visible.
		idleFor(100);
		assertEquals(5, list.getLastVisiblePosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, z, 0));

		// zh keeps the two names whose spelling begins with zh, 张 and 赵. A typed character matches
		// the name itself, and the empty string brings back the full list.
		type(book, R.id.filter_edit, "zh");
		assertEquals(Arrays.asList("张三", "赵六"), names(book));
		type(book, R.id.filter_edit, "李");
		assertEquals(Arrays.asList("李四"), names(book));
		type(book, R.id.filter_edit, "");
		assertEquals(ALL, names(book));

		// Row 0 has a phone number, so 电话 starts an ACTION_CALL intent at once. Row 3 has none, so
		// the same button shows a toast and starts nothing.
		popup(book, 0).findViewById(R.id.sortpop_dh).performClick();
		Intent call = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000008", call.getDataString());
		popup(book, 3).findViewById(R.id.sortpop_dh).performClick();
		waitForToast("该客户没有预留电话");
		assertEquals(null, shadowOf(book).getNextStartedActivity());
	}

	@Test
	public void chatWithAColleagueKeepsTheConversation() {
		RenyuanActivity book = open("zhangsan", "123456");
		// Row 4 is the logged-in user's own row, so 聊天 there is refused with a toast. Row 0 opens
		// a ChatActivity titled with that colleague's name.
		popup(book, 4).findViewById(R.id.sortpop_lt).performClick();
		waitForToast("不能和自己聊天");
		assertEquals(null, shadowOf(book).getNextStartedActivity());
		ChatActivity chat = chat(book, 0);
		assertEquals("李四", ((TextView) chat.findViewById(R.id.titlebar_title)).getText().toString());
		type(chat, R.id.chat_edit, "下午去拜访明达");
		click(chat, R.id.chat_send);
		type(chat, R.id.chat_edit, "三点楼下见");
		click(chat, R.id.chat_send);
		assertEquals(Arrays.asList("下午去拜访明达", "三点楼下见"), messages(chat));
		// Going back finishes the chat, and reopening the same row shows both messages again, so
		// the conversation outlives the ChatActivity that sent them.
		click(chat, R.id.titlebar_back);
		assertTrue(chat.isFinishing());
		assertEquals(Arrays.asList("下午去拜访明达", "三点楼下见"), messages(chat(book, 0)));
	}

	/** Only one's own row refuses chat: admin is user 1, 赵六 user 10. */
	@Test
	public void chatRefusesOnlyYourself() {
		RenyuanActivity book = open("admin", "admin888");
		// The chat's userId joins login's first argument with the colleague's user number, so row
		// 5 gives demo_10. Row 2 is admin's own row and is refused.
		assertEquals("demo_10", chat(book, 5).getIntent().getStringExtra("userId"));
		popup(book, 2).findViewById(R.id.sortpop_lt).performClick();
		waitForToast("不能和自己聊天");
	}

	@Test
	public void chatEntryIsHiddenWhenChatIsOff() throws Exception {
		// An account demo_8 already exists with another password before lisi logs in. Under that
		// condition the popup's 聊天 entry is expected to be gone rather than refusing on tap.
		EMClient.getInstance().createAccount("demo_8", "another password");
		RenyuanActivity book = open("lisi", "123456");
		assertEquals(View.GONE, popup(book, 1).findViewById(R.id.sortpop_lt).getVisibility());
	}

	/**
	 * Returns only once the list has at least one laid-out child, so callers may use getChildAt
	 * straight away.
	 */
	private RenyuanActivity open(String account, String password) {
		MainActivity main = login("demo", account, password);
		click(main, R.id.main_tab4);
		click(main, R.id.tab2_txl);
		final RenyuanActivity book = waitForStart(main, RenyuanActivity.class);
		waitFor(() -> ((ListView) book.findViewById(R.id.country_lvcountry)).getChildCount() > 0);
		return book;
	}

	/** The names the list shows, after it has laid out its rows. */
	private static List<String> names(RenyuanActivity book) {
		// The idle lets a filter's change reach the adapter first. A fresh view is built for each
		// adapter position, so rows off screen are counted too.
		idleFor(100);
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
		}
		return names;
	}

	/** Taps a shown row; the popup it opens (电话 / 聊天 / 取消). */
	private static View popup(RenyuanActivity book, int row) {
		ListView list = (ListView) book.findViewById(R.id.country_lvcountry);
		// setSelection brings the row on screen and the idle lets layout run. ListView children
		// cover only the visible rows, so the child index is the row minus the first visible
		// position.
		list.setSelection(row);
		idleFor(100);
		list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.ll_constact).performClick();
		// The popup is taken as the application's latest PopupWindow, so this relies on the row
		// tap opening a new one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static ChatActivity chat(RenyuanActivity book, int row) {
		popup(book, row).findViewById(R.id.sortpop_lt).performClick();
		// Callers that expect a refusal use popup directly, since no ChatActivity would start for
		// waitForStart to find.
		return waitForStart(book, ChatActivity.class);
	}

	private static List<String> messages(ChatActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_listview);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each message row's view is itself the TextView whose text is read.
			texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return texts;
	}
}
