/*
 * Drives the app's first screens under Robolectric, from the splash through login and trial
 * sign-up to the next start and logout. loginScreen builds BeginActivity and lets the splash time
 * pass, and tryLogin reuses one login screen for several refused attempts. Tests share the server
 * database through Db and the app's "userdata" preferences through SharePerefenceUtils. Some tests
 * seed these before the screens run so that a start takes a particular path. Results are read from
 * views, toasts, dialogs, started intents and the database.
 */
package com.cynevo.melviZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import crmserver.CrmServer;
import crmserver.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import util.SharePerefenceUtils;

/** The start: splash, login, the trial account, the next start and logging out. */
public class LoginTest extends AppTestBase {

	/**
	 * Returns the login screen that the splash opens, so tests can start from it without logging
	 * in.
	 */
	private DengluActivity loginScreen() {
		BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
		// The splash only starts the next screen after its delay, so 2000 ms of looper time are
		// run before waitForStart looks for the started DengluActivity.
		idleFor(2000);
		return waitForStart(begin, DengluActivity.class);
	}

	/**
	 * All three fields are retyped on each call, so one screen can take attempt after attempt; the
	 * expected toast is the only check, and the screen stays open.
	 */
	private void tryLogin(DengluActivity denglu, String company, String account, String password, String toast) {
		type(denglu, R.id.denglu_gs, company);
		type(denglu, R.id.denglu_name, account);
		type(denglu, R.id.denglu_password, password);
		click(denglu, R.id.denglu);
		waitForToast(toast);
	}


	@Test
	public void loginShowsTheHomeTabWithTheUsersCounts() {
		MainActivity main = login("demo", "zhangsan", "123456");
		// The other counts are asserted only after this one shows its final text, so the home tab
		// has been filled before they are read: 3 to-dos, 2 follow-ups today and 1 pending flow
		// for zhangsan.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ((TextView) main.findViewById(R.id.crm_kfs)).getText().toString().equals("今日待办事项:3");
			}
		});
		assertEquals("张三", ((TextView) main.findViewById(R.id.crm_mc)).getText().toString());
		assertEquals("销售部", ((TextView) main.findViewById(R.id.crm_bm)).getText().toString());
		assertEquals("今日回访客户数:2", ((TextView) main.findViewById(R.id.crm_wd)).getText().toString());
		assertEquals("待办流程数:1", ((TextView) main.findViewById(R.id.crm_dbsx)).getText().toString());
	}

	@Test
	public void loginMistakesAreRefused() {
		DengluActivity denglu = loginScreen();
		// Each attempt hits one refusal in turn: an empty company, a wrong password, the disabled
		// account wangwu, and the company "old".
		tryLogin(denglu, "", "zhangsan", "123456", "请输入公司账号");
		tryLogin(denglu, "demo", "zhangsan", "wrong", "您输入的账号或密码错误");
		tryLogin(denglu, "demo", "wangwu", "123456", "您的账号已被禁用");
		tryLogin(denglu, "old", "zhangsan", "123456", "公司账号不存在或已经过期");
	}

	@Test
	public void rememberedPasswordIsThereAfterLoggingOut() {
		DengluActivity denglu = loginScreen();
		// The switch is turned on before logging in; the asserts below show that the company and
		// password typed here are refilled on the login screen that opens after logout.
		click(denglu, R.id.switch_vibrate);
		type(denglu, R.id.denglu_gs, "demo");
		type(denglu, R.id.denglu_name, "zhangsan");
		type(denglu, R.id.denglu_password, "123456");
		click(denglu, R.id.denglu);
		MainActivity main = waitForStart(denglu, MainActivity.class);
		click(main, R.id.main_tab4);
		click(main, R.id.tab4_tchu);
		// Logout goes through a confirm dialog; only after it is accepted is the main screen
		// finished and the login screen started.
		confirm();
		DengluActivity again = waitForStart(main, DengluActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("123456", ((TextView) again.findViewById(R.id.denglu_password)).getText().toString());
		assertEquals("demo", ((TextView) again.findViewById(R.id.denglu_gs)).getText().toString());
	}

	@Test
	public void cancellingLogoutKeepsTheUserIn() {
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.tab4_tchu);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Pressing the dialog's negative button must leave everything as it was: no screen is
		// started, and the chat client still reports an earlier login.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleFor(100);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(EMClient.getInstance().isLoggedInBefore());
	}

	@Test
	public void trialAccountAfterAnSmsCodeThenDirectly() {
		DengluActivity denglu = loginScreen();
		click(denglu, R.id.sqsyzh);
		ZhuceActivity zhuce = waitForStart(denglu, ZhuceActivity.class);
		type(zhuce, R.id.zhuce_phone, "13900001111");
		// Tapping OK with only a phone number must ask for the code; the code is then requested,
		// which makes the server record it for lastSmsCode.
		click(zhuce, R.id.zhuce_ok);
		waitForToast("请填写验证码");
		click(zhuce, R.id.zhuce_huoqu);
		waitForToast("请查收您的短信");
		// Types a code certain to differ from the one sent: 111111 if the sent code is 000000,
		// otherwise 000000, so the wrong-code toast comes up whatever code was drawn.
		type(zhuce, R.id.zhuce_yzm, "000000".equals(CrmServer.lastSmsCode("13900001111")) ? "111111" : "000000");
		click(zhuce, R.id.zhuce_ok);
		waitForToast("验证码错误");
		type(zhuce, R.id.zhuce_yzm, CrmServer.lastSmsCode("13900001111"));
		click(zhuce, R.id.zhuce_ok);
		// After the right code, a dialog is shown once the server answers; it is waited for before
		// confirm() so that the right dialog is accepted.
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing();
			}
		});
		confirm();
		waitForStart(zhuce, MainActivity.class);

		// Clears the dialogs Robolectric has recorded, so the latest dialog is the one the fresh
		// login screen opens and not the sign-up one.
		ShadowAlertDialog.reset();
		DengluActivity next = Robolectric.buildActivity(DengluActivity.class).setup().get();
		// With the trial account already made, the same button leads straight to a confirm dialog
		// and then the main screen, with no SMS step.
		click(next, R.id.sqsyzh);
		confirm();
		MainActivity main = waitForStart(next, MainActivity.class);
		assertEquals("体验用户", ((TextView) main.findViewById(R.id.tab4_mc)).getText().toString());
	}

	@Test
	public void anExpiredTrialCompanyIsRefusedAndTheScreenFreed() {
		// Moves the trial company's end date to yesterday, so logging in to it must fail.
		Db.update("UPDATE Sys_Company SET EndDate = DATEADD(day, -1, CURRENT_DATE) WHERE AppId = 'xt'");
		DengluActivity denglu = loginScreen();
		Map<String, String> userdata = new HashMap<String, String>();
		userdata.put("zcsyzh", "1");
		// The userdata flag is set before the tap, so the tap goes to the confirm dialog rather
		// than the sign-up screen, as in the second half of the trial test.
		SharePerefenceUtils.saveBySp(denglu, "userdata", userdata);
		click(denglu, R.id.sqsyzh);
		confirm();
		waitForToast("登录失败");
		// After the failure, the popup shown during the attempt must be closed and the button
		// usable again, with nothing started.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertTrue(denglu.findViewById(R.id.sqsyzh).isClickable());
		assertEquals(null, shadowOf(denglu).getNextStartedActivity());
	}

	@Test
	public void nextStartSkipsTheLogin() {
		login("demo", "lisi", "123456");
		// With a login already stored, a new login screen starts MainActivity and finishes itself
		// as soon as it is set up.
		DengluActivity denglu = Robolectric.buildActivity(DengluActivity.class).setup().get();
		Intent started = shadowOf(denglu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(denglu.isFinishing());

		Map<String, String> userdata = new HashMap<String, String>();
		userdata.put("huanx", "1");
		// The same flag is written as true, and then a new splash must also go to MainActivity
		// after its 2000 ms.
		SharePerefenceUtils.saveBySp(denglu, "userdata", userdata);
		BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
		idleFor(2000);
		assertEquals(MainActivity.class.getName(),
				shadowOf(begin).getNextStartedActivity().getComponent().getClassName());
	}
}
