package com.cynevo.melviZa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import util.view.WebActivity;

/** The home tab's counts, the chat tab when chat is off, and the report tab. */
public class HomeTabsTest extends AppTestBase {

	@Test
	public void zeroCountsAnswerWithAToast() {
		final MainActivity main = login("demo", "admin", "admin888");
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ((TextView) main.findViewById(R.id.crm_kfs)).getText().toString().equals("今日待办事项:0");
			}
		});
		click(main, R.id.crm_wd);
		waitForToast("今日无回访记录");
		click(main, R.id.crm_kfs);
		waitForToast("今日无待办事项");
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void chatTabSaysChatIsOffWhenTheImLoginFails() throws Exception {
		EMClient.getInstance().createAccount("demo_7", "another password");
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.main_tab2);
		assertEquals("聊天功能异常，请尝试重新登录。",
				((TextView) main.findViewById(R.id.tab2_textView1)).getText().toString());
	}

	@Test
	public void reportItemOpensItsPage() {
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.main_tab3);
		GridView grid = (GridView) main.findViewById(R.id.tab3_gridView);
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.crm.example:8877/demo/h5/sales_pipeline.html?url="
				+ "http://www.crm.example:8877/demo/AppInterface.asmx&userId=tk-demo-zhangsan",
				intent.getStringExtra("url"));
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
