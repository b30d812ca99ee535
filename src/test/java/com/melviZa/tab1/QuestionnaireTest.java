// Questionnaires from the home tab's 问卷调查: fill one for a customer; saving without a customer.
package com.melviZa.tab1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab1.dd.OrderTest;
import com.melviZa.tab1.xdjl.XdjlkhActivity;

import crmserver.Db;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import util.view.HeaderGridView;

/**
 * Each test opens the first questionnaire through openQuestionnaire and saves it through saveFor,
 * then reads the stored answers back from Vote_Answer by question id.
 */
public class QuestionnaireTest extends AppTestBase {

	@Test
	public void fillAQuestionnaireForACustomer() {
		final WenjuanActivity form = openQuestionnaire();
		View first = question(form, 0);
		tapOption(first, 1); // 满意
		((EditText) first.findViewById(R.id.wj_listitem_ddxq)).setText("服务很及时");
		View second = question(form, 1);
		tapOption(second, 0); // 价格
		tapOption(second, 1); // 质量
		saveFor(form, "合肥华信科技有限公司");
		// The single record of this questionnaire type is tied to customer 1, the customer that
		// saveFor picked.
		assertEquals(1, Db.one("SELECT CustomerId FROM Vote_Record WHERE VoteType = 81").get("customerId"));
		// A choice is stored as option ids, with several joined by commas, so the two taps on
		// question 2 give "5,6"; a remark left untyped is stored as an empty string.
		assertEquals(Arrays.asList("2", "服务很及时", "5,6", ""), Arrays.asList(answer(1, "choice"), answer(1, "remark"), answer(2, "choice"), answer(2, "remark")));
	}

	@Test
	@Config(qualifiers = "h1200dp") // both questions on screen
	public void aRemarkTypedInARecycledRowStaysWithItsQuestion() {
		// Turns on the extra remark for question 2, so its row has a remark box like question 1's.
		Db.update("UPDATE Vote_Question SET OtherEnabled = 1, OtherText = '其他' WHERE Id = 2");
		WenjuanActivity form = openQuestionnaire();
		View first = question(form, 0);
		((EditText) first.findViewById(R.id.wj_listitem_ddxq)).setText("服务很及时");
		ListView list = (ListView) form.findViewById(R.id.wenjuan_listView1);
		View second = list.getAdapter().getView(1, first, list); // a scroll hands the first question's row to the second
		((EditText) second.findViewById(R.id.wj_listitem_ddxq)).setText("希望降价");
		saveFor(form, "合肥华信科技有限公司");
		// Each remark must be saved with the question it was typed for, even though the second row
		// was built from the first row's view.
		assertEquals(Arrays.asList("服务很及时", "希望降价"), Arrays.asList(answer(1, "remark"), answer(2, "remark")));
	}

	@Test
	public void savingWithoutACustomerAsksForOne() {
		WenjuanActivity form = openQuestionnaire();
		tapOption(question(form, 0), 0);
		click(form, R.id.titlebar_wz);
		waitForToast("请选择客户");
		// Nothing is written to Vote_Record when the customer is missing.
		assertEquals(null, Db.one("SELECT Id FROM Vote_Record"));
	}

	/** Home → 问卷调查 → the first questionnaire, once its questions show. */
	private static WenjuanActivity openQuestionnaire() {
		MainActivity main = login("demo", "zhangsan", "123456");
		((HeaderGridView) main.findViewById(R.id.crm_gridView)).performItemClick(null, 5, 0);
		WjdcActivity list = waitForStart(main, WjdcActivity.class);
		OrderTest.pick(list, R.id.wjdc_gridView, R.id.crm_grid_item_text, "员工满意度调查");
		final WenjuanActivity form = waitForStart(list, WenjuanActivity.class);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				idleFor(20); // the list lays its rows out in the next frame
				return ((ListView) form.findViewById(R.id.wenjuan_listView1)).getChildCount() > 0;
			}
		});
		return form;
	}

	/** 选择客户 → this customer, then save. */
	private static void saveFor(WenjuanActivity form, String customer) {
		click(form, R.id.wenjuan_kh);
		XdjlkhActivity customers = waitForStart(form, XdjlkhActivity.class);
		OrderTest.pick(customers, R.id.xdjlkh_listview, R.id.city_listitem_name, customer);
		// Robolectric does not pass a finished screen's result back on its own, so the picker's
		// result code and intent are handed to the form here.
		shadowOf(form).receiveResult(customers.getIntent(), shadowOf(customers).getResultCode(), shadowOf(customers).getResultIntent());
		click(form, R.id.titlebar_wz);
		waitForToast("保存成功");
	}

	/** The row of question i, scrolled to. */
	private static View question(WenjuanActivity form, final int i) {
		final ListView list = (ListView) form.findViewById(R.id.wenjuan_listView1);
		// Scrolls so question i comes into view; its row view only exists while it is between the
		// first and last visible positions.
		list.setSelection(i);
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				idleFor(20);
				return list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition();
			}
		});
		// Child indexes count from the first visible row: with row 1 first on screen, question 1
		// is child 0.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static void tapOption(View question, int option) {
		ListView options = (ListView) question.findViewById(R.id.wj_listitem_listView1);
		// The option view is built fresh from the adapter and clicked, so the click works through
		// whatever listener getView attaches, not through an on-screen child.
		options.getAdapter().getView(option, null, options).performClick();
	}

	private static String answer(int question, String column) {
		// Reads one column of the answer to the given question; the first matching row is taken.
		return (String) Db.one("SELECT * FROM Vote_Answer WHERE QuestionId = ?", question).get(column);
	}
}
