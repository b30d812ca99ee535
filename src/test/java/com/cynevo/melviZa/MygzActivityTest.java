// Today's follow-ups: the home tab's 今日回访客户数 opens MygzActivity, which lists them.
package com.cynevo.melviZa;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class MygzActivityTest extends GoalTestBase {

	@Test
	public void todaysFollowUpsAreListed() {
		MainActivity main = login("demo", "zhangsan", "123456");
		// The count is waited for before the tap, so the follow-ups have loaded when the list
		// opens.
		waitFor(() -> ((TextView) main.findViewById(R.id.crm_wd)).getText().toString().equals("今日回访客户数:2"));
		click(main, R.id.crm_wd);
		MygzActivity mygz = waitForStart(main, MygzActivity.class);
		ListView list = (ListView) mygz.findViewById(R.id.mygz_listView1);
		waitForRows(list, R.id.mygz_kh, "合肥华信科技有限公司", "南京明达贸易有限公司");
		// The times line up row for row with the customers above: 09:30 for 华信 and 14:00 for 明达.
		assertEquals("[09:30, 14:00]", rows(list, R.id.mygz_time).toString());
	}
}
