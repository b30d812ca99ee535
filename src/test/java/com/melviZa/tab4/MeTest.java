/*
 * Drives Tab 4's profile, password and settings screens and checks both what each screen shows and
 * the rows it writes through Db. Static helpers log zhangsan in, open a Tab 4 row, and read texts,
 * single columns and the latest popup; other test classes import openFromTab4, text, column and
 * popup. Several checks compare a label with a live SQL count, so they hold for whatever data is
 * seeded. The gallery, storage card and clipboard are Robolectric shadows or files under CARD.
 */
package com.melviZa.tab4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.R;
import com.melviZa.tab4.rili.CleanlyActivity;

import crmserver.CommonApi;
import crmserver.Db;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 4: my profile and photo, the password, the settings. */
public class MeTest extends AppTestBase {

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first value of the row Db.one gives back. Callers pass one-column queries such
	 * as COUNT(*), so that value is the only one.
	 */
	public static Object column(String sql) {
		return Db.one(sql).values().iterator().next();
	}

	/** Logs zhangsan in, taps a Tab 4 row and returns the screen it opens. */
	public static <T extends Activity> T openFromTab4(int row, Class<T> type) {
		MainActivity main = login("demo", "zhangsan", "123456");
		click(main, R.id.main_tab4);
		click(main, row);
		return waitForStart(main, type);
	}

	static UserdataActivity profile() {
		final UserdataActivity me = openFromTab4(R.id.tab4_grzl, UserdataActivity.class);
		// The profile fills its fields after it starts, so callers wait for the name before
		// reading any other field.
		waitFor(() -> text(me, R.id.userdata_xm).equals("张三"));
		return me;
	}

	/**
	 * Returns the most recently shown popup whether or not it is still showing, so callers check
	 * isShowing where that matters.
	 */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a profile row and types into the edit popup it shows. */
	static PopupWindow edit(UserdataActivity me, int row, String value) {
		click(me, row);
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		((EditText) pop.getContentView().findViewById(R.id.userdatapop_nr)).setText(value);
		return pop;
	}


	@Test
	public void profileShowsTheCountsSavesAFieldAndTakesAPhoto() throws Exception {
		UserdataActivity me = profile();
		assertEquals("销售部", text(me, R.id.userdata_bm));
		assertEquals("13800000007", text(me, R.id.userdata_sj));
		// The customer and action counts are compared with live COUNT queries for user 7 rather
		// than fixed numbers. Each count is turned into text to match the label.
		assertEquals(column("SELECT COUNT(*) FROM Customer WHERE Owner = 7").toString(), text(me, R.id.userdata_kh));
		assertEquals(column("SELECT COUNT(*) FROM Customer_Action WHERE UserId = 7").toString(), text(me, R.id.userdata_xds));
		assertEquals("25160.00", text(me, R.id.userdata_xse));

		// Saving a new mobile number changes only Mobile: the Name column of the same user is
		// checked as unchanged afterwards.
		PopupWindow pop = edit(me, R.id.userdata_sj_dj, "13911112222");
		pop.getContentView().findViewById(R.id.userdatapop_ok).performClick();
		waitForToast("保存成功");
		assertEquals("13911112222", text(me, R.id.userdata_sj));
		assertEquals("13911112222", column("SELECT Mobile FROM Team_Users WHERE Id = 7"));
		assertEquals("张三", column("SELECT Name FROM Team_Users WHERE Id = 7"));

		// the gallery is the device: it hands back a picture's Uri
		click(me, R.id.userdata_tx_dj);
		popup().getContentView().findViewById(R.id.main_menu_tab1_item2).performClick();
		Intent gallery = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 320 by 240 JPEG is encoded in memory and served for the picture Uri, so the
		// screen reads real image bytes through its ContentResolver.
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Uri picture = Uri.parse("content://media/external/images/media/1");
		shadowOf(me.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg.toByteArray()));
		// Resetting the toasts keeps the earlier 保存成功 from the mobile edit from satisfying the
		// wait for the photo save.
		ShadowToast.reset();
		shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		waitForToast("保存成功");
		// COUNT(Data) counts only non-null data, so the result 1 means the photo bytes were stored
		// under AppPhoto/7.jpg for user 7.
		assertEquals(1L, column("SELECT COUNT(Data) FROM Sys_File WHERE AppId = 'demo' AND Path = 'AppPhoto/7.jpg'"));
	}

	@Test
	public void changePassword() {
		UserdataActivity me = profile();
		click(me, R.id.userdata_xgmm);
		XgmmActivity x = waitForStart(me, XgmmActivity.class);
		type(x, R.id.xgmm_jiu, "123456");
		type(x, R.id.xgmm_xin1, "abc789");
		type(x, R.id.xgmm_xin2, "abc789");
		click(x, R.id.xgmm_ok);
		waitForToast("修改成功");
		assertTrue(x.isFinishing());
		assertEquals("abc789", column("SELECT Password FROM Team_Users WHERE Id = 7"));
	}

	@Test
	public void settingsClearTheCacheCheckForAnUpdateCopyTheIdAndListTheRecordings() throws Exception {
		// One 3 KB recording and one empty one are written before the screen opens. Together they
		// make the 3KB cache label, and the recordings screen then lists one of the two files.
		File dir = new File(CARD, "MyVoice/Record");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "demo720240101-1.amr"));
		out.write(new byte[3 * 1024]);
		out.close();
		new File(dir, "demo820240101-2.amr").createNewFile();
		SettingActivity s = openFromTab4(R.id.tab4_setting, SettingActivity.class);
		assertEquals("清理缓存(3KB)", text(s, R.id.setting_hcdx));
		assertEquals("当前版本号：1.0", text(s, R.id.setting_bbh));

		click(s, R.id.setting_ly);
		CleanlyActivity recordings = waitForStart(s, CleanlyActivity.class);
		assertEquals(1, ((ListView) recordings.findViewById(R.id.cleanly_listview)).getAdapter().getCount());

		// Clearing after the confirm dialog removes every file in the record folder, and the label
		// drops to 0KB.
		click(s, R.id.setting_qchc);
		confirm();
		waitForToast("清理完成");
		assertEquals("清理缓存(0KB)", text(s, R.id.setting_hcdx));
		assertEquals(0, dir.list().length);

		click(s, R.id.setting_bbgx);
		waitForToast("没有更新版本");

		// The shown device id equals AppTestBase's DEVICE_ID. After the copy dialog is confirmed,
		// the clipboard holds the same text.
		assertEquals(DEVICE_ID, text(s, R.id.setting_uuid));
		click(s, R.id.setting_jtb);
		confirm();
		ClipboardManager clip = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(DEVICE_ID, clip.getText().toString());
	}

	@Test
	public void cancelledEditSavesNothing() {
		UserdataActivity me = profile();
		PopupWindow pop = edit(me, R.id.userdata_xm_dj, "王八");
		// Cancel closes the popup. The idle then gives any save started by mistake time to land
		// before the label and the database are checked.
		pop.getContentView().findViewById(R.id.userdatapop_qx).performClick();
		assertFalse(pop.isShowing());
		idleFor(500);
		assertEquals("张三", text(me, R.id.userdata_xm));
		assertEquals("张三", column("SELECT Name FROM Team_Users WHERE Id = 7"));
	}

	@Test
	public void passwordMistakesChangeNothing() {
		UserdataActivity me = profile();
		click(me, R.id.userdata_xgmm);
		XgmmActivity x = waitForStart(me, XgmmActivity.class);
		type(x, R.id.xgmm_jiu, "123456");
		type(x, R.id.xgmm_xin1, "abc789");
		// The first try fails because the two new passwords differ. The second fixes them but
		// gives a wrong old password, so each message is reached by its own check while the screen
		// stays open.
		type(x, R.id.xgmm_xin2, "abc780");
		click(x, R.id.xgmm_ok);
		waitForToast("两次密码输入不同");
		type(x, R.id.xgmm_jiu, "wrong");
		type(x, R.id.xgmm_xin2, "abc789");
		click(x, R.id.xgmm_ok);
		waitForToast("输入旧密码不正确");
		assertFalse(x.isFinishing());
		assertEquals("123456", column("SELECT Password FROM Team_Users WHERE Id = 7"));
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloaded() throws IOException {
		// A newer version row makes the update check find one. Its ApkUrl points at a file the
		// server serves, and that file's bytes are compared with the downloaded copy.
		Db.update("INSERT INTO Sys_AppVersion (Version, ApkUrl) VALUES ('1.1', 'http://www.app.example:8877/app/melviZa_WebFolder/Apk/melviZa-0.9.apk')");
		SettingActivity s = openFromTab4(R.id.tab4_setting, SettingActivity.class);
		waitFor(() -> { // until the check's answer is in, a tap finds no update
			click(s, R.id.setting_bbgx);
			return ShadowAlertDialog.getLatestDialog() != null;
		});
		assertEquals("检查到有新版本，要更新吗？", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		confirm();
		waitForToast("下载完成，请点击通知栏完成升级");
		// The apk written under CARD must equal the server's file byte for byte.
		assertArrayEquals(CommonApi.fileData("app", "Apk/melviZa-0.9.apk"), Files.readAllBytes(new File(CARD, "zkCRMapp/melviZa.apk").toPath()));
	}

	@Test
	public void aFailedUpdateDownloadIsNotReportedAsDone() {
		// The ApkUrl names a file the server does not have, so the download fails and the done
		// message must not appear.
		Db.update("INSERT INTO Sys_AppVersion (Version, ApkUrl) VALUES ('1.1', 'http://www.app.example:8877/app/melviZa_WebFolder/Apk/missing.apk')");
		SettingActivity s = openFromTab4(R.id.tab4_setting, SettingActivity.class);
		waitFor(() -> {
			click(s, R.id.setting_bbgx);
			return ShadowAlertDialog.getLatestDialog() != null;
		});
		confirm();
		waitForToast("下载失败");
		assertFalse(ShadowToast.showedToast("下载完成，请点击通知栏完成升级"));
	}
}
