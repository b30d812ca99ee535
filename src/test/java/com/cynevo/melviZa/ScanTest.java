package com.cynevo.melviZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import scanner.ScanActivity;
import util.view.WebActivity;

/** Tab 4's 扫一扫: the scanner is a device that reads the code held up to it. */
public class ScanTest extends AppTestBase {

	/** Taps 扫一扫 with a code in front of the camera and hands the scanner's answer back to the app. */
	private static MainActivity scan(String code) {
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.main_tab4);
		ScanActivity.show(code);
		click(main, R.id.scanning);
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), request.getComponent().getClassName());
		ShadowActivity scanner = shadowOf(Robolectric.buildActivity(ScanActivity.class, request).setup().get());
		shadowOf(main).receiveResult(request, scanner.getResultCode(), scanner.getResultIntent());
		return main;
	}

	@Test
	public void aWebAddressOpensInTheApp() {
		MainActivity main = scan("https://www.crm.example:8877/demo/h5/sales_pipeline.html");
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://www.crm.example:8877/demo/h5/sales_pipeline.html", web.getStringExtra("url"));
	}

	@Test
	public void plainTextOpensNothing() {
		assertNull(shadowOf(scan("CRM-0001 合同编号")).getNextStartedActivity());
	}
}
