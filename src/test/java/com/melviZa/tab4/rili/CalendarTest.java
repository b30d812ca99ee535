// Tests of the calendar (Tab 4 → 日历): month view, a day's events, adding, editing and deleting an event.
package com.melviZa.tab4.rili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;

import crmserver.CrmServer;
import crmserver.Db;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;

import util.view.CalendarView;

/**
 * Each test logs in through the real app against the test server, and the month view is read back
 * without any view state: marked() draws the CalendarView onto a Robolectric canvas and matches
 * the recorded circles to day cells, while tap() sends touches to the same cell centres that
 * cell() computes.
 */
public class CalendarTest extends AppTestBase {
	/**
	 * Read from the clock once, when the class loads, so every expectation is relative to the
	 * current date.
	 */
	private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	/**
	 * LAST is the number of days in the current month, for example 30 in April, and it feeds FREE:
	 * on the 30th of a 30-day month FREE is 28, and on any earlier day it is TODAY + 1.
	 */
	private static final int LAST = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	/** A day of this month without events in the seed (yesterday and today have some). */
	private static final int FREE = TODAY < LAST ? TODAY + 1 : TODAY - 2;

	@Test
	public void monthViewMarksDaysAndOpensADay() {
		DataActivity data = openCalendar("zhangsan");
		CalendarView calendar = (CalendarView) data.findViewById(R.id.calendar);
		assertEquals("时间管理", text(data, R.id.titlebar_title));
		// Yesterday and today carry dots, in day order because marked() scans days upward; on the
		// 1st, yesterday falls in the previous month, so only [1] is expected.
		assertEquals(TODAY > 1 ? Arrays.asList(TODAY - 1, TODAY) : Arrays.asList(TODAY), marked(calendar));
		click(data, R.id.calendarRight);
		// The month after the current one is expected to show a single dot, on the 10th.
		assertEquals(Arrays.asList(10), marked(calendar));
		click(data, R.id.calendarLeft);
		click(data, R.id.calendarLeft);
		// contains() rather than equals(): when today is the 1st, yesterday's event also lands in
		// this month, so the previous month may have more than the 20th marked.
		assertTrue(marked(calendar).contains(20));
		// Returns to the current month so that openDay() taps today's cell there.
		click(data, R.id.calendarRight);
		EventxqActivity day = openDay(data, TODAY, 3);
		assertEquals(date(0) + "的工作安排", text(day, R.id.eventxq_title));
		assertEquals("部门例会", row(day, 0, R.id.event_listitem__memo));
		assertEquals(date(0) + " 09:00", row(day, 0, R.id.event_listitem__time));
		assertEquals("整理客户资料", row(day, 2, R.id.event_listitem__memo));
	}

	@Test
	public void addEventWithReminderAndVoiceMemo() {
		DataActivity data = openCalendar("zhangsan");
		click(data, R.id.data_add);
		AddeventActivity add = waitForStart(data, AddeventActivity.class);
		assertEquals("新的事件", text(add, R.id.titlebar_title));
		// The offset FREE - TODAY is +1, or −2 on the last day of the month, so the event lands on
		// a day with no events yet.
		pickDate(add, FREE - TODAY, 9, 30);
		type(add, R.id.addevent_nr, "拜访新客户");
		// Toggles the reminder on; the saved row is later checked for Remind = 1.
		click(add, R.id.addevent_tx);
		// Starts a take; the button's label becomes 停止 while recording.
		click(add, R.id.add_ly_text);
		assertEquals("停止", text(add, R.id.add_ly_text));
		click(add, R.id.titlebar_wz);
		waitForToast("正在录音");
		// Saving during a take only raises the 正在录音 toast, and no row is written.
		assertEquals(null, Db.one("SELECT Id FROM Team_Event WHERE Title = '拜访新客户'"));
		click(add, R.id.add_ly_text);
		assertEquals("录音", text(add, R.id.add_ly_text));
		click(add, R.id.titlebar_wz);
		waitForToast("保存成功");
		// Columns come back under keys whose first letter is lower-case (remind, userId,
		// audioFile), beside the aliases s and e.
		Map<String, Object> event = Db.one("SELECT FORMATDATETIME(StartDate, 'yyyy-MM-dd HH:mm') AS s,"
				+ " FORMATDATETIME(EndDate, 'yyyy-MM-dd HH:mm') AS e, AudioFile, Remind, UserId FROM Team_Event WHERE Title = '拜访新客户'");
		assertEquals(date(FREE - TODAY) + " 09:30", event.get("s"));
		// The end is set one hour after the chosen start, so 09:30 gives 10:30.
		assertEquals(date(FREE - TODAY) + " 10:30", event.get("e"));
		assertEquals(1, event.get("remind"));
		assertEquals(7, event.get("userId"));
		// The memo name starts with the user id 7, the app id demo, the start date and the start
		// time (0930), followed by a dash.
		assertTrue(((String) event.get("audioFile")).startsWith("7demo" + date(FREE - TODAY) + "0930-"));
		final CalendarView calendar = (CalendarView) data.findViewById(R.id.calendar);
		// The month view reloads asynchronously after the save, so this waits for the new dot on
		// FREE.
		waitFor(() -> marked(calendar).contains(FREE));
		EventxqActivity day = openDay(data, FREE, 1);
		assertEquals("拜访新客户", row(day, 0, R.id.event_listitem__memo));
	}

	@Test
	public void editMovesAnEventAndDeleteRemovesOne() {
		final DataActivity data = openCalendar("zhangsan");
		click(data, R.id.calendarRight);
		// The 10th of the next month holds that month's only event.
		final EventxqActivity day = openDay(data, 10, 1);
		final ListView list = (ListView) day.findViewById(R.id.eventxq_listViewForScrollView1);
		// A null view is enough: the item listener opens the editor for row 0.
		list.performItemClick(null, 0, 0);
		EventbcActivity edit = waitForStart(day, EventbcActivity.class);
		assertEquals("修改事件", text(edit, R.id.titlebar_title));
		assertEquals("续签华信合同", text(edit, R.id.addevent_nr));
		click(edit, R.id.addevent_yc);
		// This event has no recording file, so playing it gives only a toast.
		waitForToast("录音文件不存在");
		type(edit, R.id.addevent_nr, "续签华信合同（提前）");
		// Moves the event into the current month, to FREE at 15:00.
		pickDate(edit, FREE - TODAY, 15, 0);
		click(edit, R.id.titlebar_wz);
		waitForToast("保存成功");
		// The two formats are joined into "yyyy-MM-dd HH:mm HH:mm", and Id = 7 checks that the
		// same row was updated rather than a new one inserted.
		assertEquals(date(FREE - TODAY) + " 15:00 16:00", Db.one("SELECT FORMATDATETIME(StartDate, 'yyyy-MM-dd HH:mm ') || FORMATDATETIME(EndDate, 'HH:mm') AS s"
				+ " FROM Team_Event WHERE Id = 7 AND Title = '续签华信合同（提前）'").get("s"));
		// Both screens reload: the day list empties, the month view (next month) loses its mark.
		waitFor(() -> list.getAdapter().getCount() == 0);
		waitFor(() -> marked((CalendarView) data.findViewById(R.id.calendar)).isEmpty());

		// Back from the next month to the current one, where today has three events.
		click(data, R.id.calendarLeft);
		EventxqActivity today = openDay(data, TODAY, 3);
		final ListView rows = (ListView) today.findViewById(R.id.eventxq_listViewForScrollView1);
		// getView builds a fresh row outside the list, yet its delete button still carries the
		// click handler, which opens a confirmation dialog.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.event_listitem__sc).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否删除", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// Row 1 of today's list is the event with Id 2.
		assertEquals(null, Db.one("SELECT Id FROM Team_Event WHERE Id = 2"));
		// The former third row moves up to position 1.
		assertEquals("整理客户资料", row(today, 1, R.id.event_listitem__memo));
	}

	/** The home tab's 今日待办事项 opens today's list; saving an edit keeps the stored reminder unless it is toggled, and the voice memo. */
	@Test
	public void editKeepsTheReminderUnlessToggledAndTheVoiceMemo() throws IOException {
		// Gives event 1 a memo whose .amr file exists under MyVoices/Records, so the editor finds
		// a stored recording.
		Db.update("UPDATE Team_Event SET AudioFile = 'kept-memo' WHERE Id = 1");
		File memo = new File("/sdcard/MyVoices/Records/kept-memo.amr");
		memo.getParentFile().mkdirs();
		memo.createNewFile();
		final MainActivity main = login("demo", "zhangsan", "123456");
		// The home tab's counter shows today's three events once they are loaded.
		waitFor(() -> text(main, R.id.crm_kfs).equals("今日待办事项:3"));
		click(main, R.id.crm_kfs);
		EventxqActivity day = waitForStart(main, EventxqActivity.class);
		waitFor(() -> ((ListView) day.findViewById(R.id.eventxq_listViewForScrollView1)).getAdapter().getCount() == 3);
		// The first pass saves unchanged and expects Remind = 1 to stay; the second toggles the
		// reminder and expects 0.
		for (int remind : new int[] { 1, 0 }) {
			((ListView) day.findViewById(R.id.eventxq_listViewForScrollView1)).performItemClick(null, 0, 0);
			EventbcActivity edit = waitForStart(day, EventbcActivity.class);
			if (remind == 0) {
				click(edit, R.id.addevent_tx);
			}
			click(edit, R.id.titlebar_wz);
			// Also waits for the editor to finish, so the next pass's waitForStart finds a new
			// editor and not this one.
			waitFor(() -> Db.one("SELECT Id FROM Team_Event WHERE Id = 1 AND Remind = ?", remind) != null && edit.isFinishing());
			// Lets the day list reload before the next row click.
			idleFor(100);
		}
		// delete() returning true also shows that saving left the memo file in place.
		assertTrue(memo.delete());
	}

	/** A take recorded and removed again is not saved: a new event gets no voice memo, an edited one keeps its own. */
	@Test
	public void aRemovedTakeIsNotSaved() throws IOException {
		Db.update("UPDATE Team_Event SET AudioFile = 'kept-memo' WHERE Id = 1");
		File memo = new File("/sdcard/MyVoices/Records/kept-memo.amr");
		memo.getParentFile().mkdirs();
		memo.createNewFile();
		DataActivity data = openCalendar("zhangsan");
		click(data, R.id.data_add);
		AddeventActivity add = waitForStart(data, AddeventActivity.class);
		pickDate(add, FREE - TODAY, 9, 30);
		type(add, R.id.addevent_nr, "约见王总");
		// Tapping play before any take has been recorded must not produce a memo.
		click(add, R.id.add_play_text);
		click(add, R.id.add_ly_text);
		// The second tap ends the take that the first tap started.
		click(add, R.id.add_ly_text);
		// Tapping addevent_yc after the take discards it.
		click(add, R.id.addevent_yc);
		click(add, R.id.titlebar_wz);
		waitForToast("保存成功");
		// The new event stores an empty string, not null, as its AudioFile.
		assertEquals("", Db.one("SELECT AudioFile FROM Team_Event WHERE Title = '约见王总'").get("audioFile"));

		// Still three rows: the new event went to FREE, not today.
		EventxqActivity day = openDay(data, TODAY, 3);
		((ListView) day.findViewById(R.id.eventxq_listViewForScrollView1)).performItemClick(null, 0, 0);
		final EventbcActivity edit = waitForStart(day, EventbcActivity.class);
		// Records and discards a take on event 1, whose stored memo must survive the save.
		click(edit, R.id.add_ly_text);
		click(edit, R.id.add_ly_text);
		click(edit, R.id.addevent_yc);
		click(edit, R.id.titlebar_wz);
		waitFor(() -> edit.isFinishing());
		assertEquals("kept-memo", Db.one("SELECT AudioFile FROM Team_Event WHERE Id = 1").get("audioFile"));
		assertTrue(memo.delete());
	}

	/** With the server down the calendar still shows, with a message; offline, a day's list drops its loading popup. */
	@Test
	public void calendarOpensWithTheServerDownOrOffline() {
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.main_tab4);
		CrmServer.stop();
		// The newest popup before the calendar opens; if none newer appears, the later check
		// accepts it.
		PopupWindow login = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(main, R.id.tab4_rili);
		final DataActivity data = waitForStart(main, DataActivity.class);
		waitForToast("加载失败");
		// The calendar body is shown even though the load failed.
		assertEquals(View.VISIBLE, data.findViewById(R.id.data_kj).getVisibility());
		idleFor(100);
		PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Either no newer popup was opened, or the newest one has been dismissed.
		assertTrue(loading == login || !loading.isShowing());
		// With no active network the app sees itself as offline.
		shadowOf((ConnectivityManager) data.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Tapping a day still opens its list, which then reports the missing network.
		tap((CalendarView) data.findViewById(R.id.calendar), TODAY);
		waitForStart(data, EventxqActivity.class);
		waitForToast("请连接网络");
		idleFor(100);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop == before || !pop.isShowing());
	}

	/** Lisi sees his own event only; the grid runs on across the year, days zero-padded. */
	@Test
	public void monthGridShowsTheCallersEventsAcrossTheYear() {
		DataActivity data = openCalendar("lisi");
		CalendarView calendar = (CalendarView) data.findViewById(R.id.calendar);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// When tomorrow is the 1st, lisi's event is in the next month: this month has no dots, and
		// the view is moved forward one month.
		if (tomorrow.get(Calendar.DAY_OF_MONTH) == 1) {
			assertEquals(new ArrayList<Integer>(), marked(calendar));
			click(data, R.id.calendarRight);
		}
		assertEquals(Arrays.asList(tomorrow.get(Calendar.DAY_OF_MONTH)), marked(calendar));
		String month = text(data, R.id.calendarCenter);
		// Twelve steps forward return to the same month one year later, so only the year in the
		// header changes.
		for (int i = 0; i < 12; i++) {
			click(data, R.id.calendarRight);
		}
		String[] ym = month.split("-");
		assertEquals((Integer.parseInt(ym[0]) + 1) + "-" + ym[1], text(data, R.id.calendarCenter));
		tap(calendar, 1);
		EventxqActivity day = waitForStart(data, EventxqActivity.class);
		// The month from the header is parsed and then printed zero-padded, so "3" and "03" both
		// give "03".
		assertEquals(String.format("%d-%02d-01的工作安排", Integer.parseInt(ym[0]) + 1, Integer.parseInt(ym[1])), text(day, R.id.eventxq_title));
	}

	private DataActivity openCalendar(String account) {
		MainActivity main = login("demo", account, "123456");
		click(main, R.id.main_tab4);
		click(main, R.id.tab4_rili);
		final DataActivity data = waitForStart(main, DataActivity.class);
		// data_kj becomes visible once the month's events have loaded.
		waitFor(() -> data.findViewById(R.id.data_kj).getVisibility() == View.VISIBLE);
		return data;
	}

	/** Taps a day of the shown month and waits for its list of n events. */
	private EventxqActivity openDay(DataActivity data, int day, final int n) {
		// Waiting on the row count also waits out the asynchronous load of the day's events.
		tap((CalendarView) data.findViewById(R.id.calendar), day);
		final EventxqActivity list = waitForStart(data, EventxqActivity.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.eventxq_listViewForScrollView1)).getAdapter().getCount() == n);
		return list;
	}

	/** Turns the picker's day wheel by days, sets the hour and minute wheels, then 设置. */
	private static void pickDate(Activity activity, int days, int hour, int minute) {
		click(activity, R.id.event_data1);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The day wheel is taken to stand at 3 for today, so days = −2 turns it to 1 and days = +1
		// to 4.
		turn((NumberPicker) dialog.findViewById(R.id.np_date), 3, 3 + days);
		// from equals to here: the listener is still fired so the dialog reads the hour and minute
		// wheels.
		turn((NumberPicker) dialog.findViewById(R.id.np2), hour, hour);
		turn((NumberPicker) dialog.findViewById(R.id.np3), minute, minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(10);
	}

	private static void turn(NumberPicker wheel, int from, int to) {
		// setValue alone does not notify the OnValueChangeListener, so the listener is fetched
		// from the shadow and called by hand.
		wheel.setValue(to);
		shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, from, to);
	}

	private static String date(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		// A local-time date such as the one for daysFromToday −2, written as yyyy-MM-dd like the
		// app's titles and the database queries.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(Activity activity, int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.eventxq_listViewForScrollView1);
		// Builds a fresh row view for the position instead of reading one that is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Where a day of the shown month is drawn: centre x, y and the circle's radius (Sunday-first rows under a 30dp head, 44dp high). */
	private static float[] cell(CalendarView calendar, int day) {
		String[] ym = calendar.getYearAndmonth().split("-");
		Calendar first = Calendar.getInstance();
		first.set(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]) - 1, 1);
		// A zero-based cell index with Sunday as column 0: for a month whose 1st is a Wednesday
		// (DAY_OF_WEEK 4), day 10 gives 4 − 1 + 10 − 1 = 12, that is column 5 of row 1.
		int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		float density = calendar.getResources().getDisplayMetrics().density;
		float width = calendar.getWidth() / 7f, height = 44 * density;
		// For that cell, x = width × 5.5 and y = 30dp + 44dp × 1.5; the radius is 40% of the
		// cell's smaller side.
		return new float[] { width * (index % 7 + 0.5f), 30 * density + height * (index / 7 + 0.5f), Math.min(width, height) * 0.4f };
	}

	private static void tap(CalendarView calendar, int day) {
		float[] at = cell(calendar, day);
		// A down and an up at the same point make the tap the view reacts to.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
	}

	/** The days of the shown month drawn with an event dot: a small circle below the day's centre. */
	private static List<Integer> marked(CalendarView calendar) {
		Canvas canvas = new Canvas();
		// Robolectric's ShadowCanvas records every drawCircle call instead of drawing pixels.
		calendar.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<Integer> days = new ArrayList<Integer>();
		for (int day = 1; day <= 31; day++) {
			float[] at = cell(calendar, day);
			for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
				ShadowCanvas.CirclePaintHistoryEvent dot = drawn.getDrawnCircle(i);
				// A dot is a circle under half the day circle's radius, within 1px of the cell's
				// centre x, and centred below the cell's centre but inside the day circle's
				// radius.
				if (dot.radius < at[2] / 2 && Math.abs(dot.centerX - at[0]) < 1 && dot.centerY > at[1] && dot.centerY < at[1] + at[2]) {
					days.add(day);
				}
			}
		}
		return days;
	}
}
