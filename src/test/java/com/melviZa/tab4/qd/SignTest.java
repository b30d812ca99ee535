// Sign-in (Tab 4 签到) with location and photo, the sign-in history with photo and point; too soon again; a company with sign types.
package com.melviZa.tab4.qd;

import static com.melviZa.tab4.zsk.ZskTest.open;
import static com.melviZa.tab4.zsk.ZskTest.shown;
import static com.melviZa.tab4.zsk.ZskTest.text;
import static com.melviZa.tab4.zsk.ZskTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cynevo.melviZa.AppTestBase;
import com.cynevo.melviZa.MainActivity;
import com.cynevo.melviZa.MapckActivity;
import com.cynevo.melviZa.R;

import crmserver.Db;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Tab 4 签到 (with location and photo) and 签到记录 (each sign-in's photo and point). */
public class SignTest extends AppTestBase {

	/**
	 * Opens the sign-in screen and feeds it one GPS fix. Latitude 31.86 and longitude 117.28
	 * reappear as the pt column of a saved sign-in.
	 */
	static MapActivity signScreen(MainActivity main) {
		// the phone's storage card and media scanner, which the camera needs
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		MapActivity map = open(main, R.id.tab4_qd, MapActivity.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.86);
		here.setLongitude(117.28);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// The idle lets the fix reach the screen before callers tap.
		idleFor(100);
		return map;
	}

	/** The device's media scanner, which the platform asks before handing a file:// camera output on: the file's own Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle in) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Takes a picture with the camera the screen asked for, into the file it named. */
	static void takePhoto(MapActivity map) throws Exception {
		// The camera intent's EXTRA_OUTPUT names where the screen expects the image. A blank 640
		// by 480 JPEG is written there, and RESULT_OK is delivered with no data Intent because the
		// picture is already in that file.
		Intent camera = shadowOf(map).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg",
				new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(map).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static Map<String, Object> lastSign() {
		// TOP 1 with ORDER BY Id DESC gives the sign-in with the highest id.
		return Db.one("SELECT TOP 1 * FROM Team_Sign ORDER BY Id DESC");
	}

	@Test
	public void signInWithThePhotoTaken() throws Exception {
		MapActivity map = signScreen(login("demo", "zhangsan", "123456"));
		type(map, R.id.map_address, "合肥市政务区天鹅湖路1号");
		type(map, R.id.map_bz, "拜访新锐");
		click(map, R.id.map_ok);
		takePhoto(map);
		waitForToast("签到成功");
		assertTrue(map.isFinishing());
		Map<String, Object> sign = lastSign();
		// The fields are joined with spaces, so one assertion checks user, point, address and memo
		// together.
		assertEquals("7 31.86,117.28 合肥市政务区天鹅湖路1号 拜访新锐", sign.get("userId") + " " + sign.get("pt") + " " + sign.get("address") + " " + sign.get("memo"));
		// Removing the web-folder prefix from the image URL leaves the Sys_File path the photo
		// bytes are stored under.
		String photoPath = ((String) sign.get("imageUrl")).replace("/melviZa_WebFolder/", "");
		assertTrue(photoPath.startsWith("SignPictures/"));
		assertTrue(((byte[]) Db.one("SELECT Data FROM Sys_File WHERE Path = ?", photoPath).get("data")).length > 0);
	}

	@Test
	public void historyShowsEachSignInsPhotoAndPoint() {
		SignActivity list = open(login("demo", "zhangsan", "123456"), R.id.tab4_qdjl, SignActivity.class);
		waitRows(list, R.id.sign_list, 2);
		assertEquals("合肥市蜀山区长江西路100号", text(list, R.id.sign_list, 0, R.id.sign_listitem_dz));
		assertEquals("拜访华信陈总", text(list, R.id.sign_list, 0, R.id.sign_listitem_bz));
		ListView rows = (ListView) list.findViewById(R.id.sign_list);
		// Tapping row 0 starts nothing, while row 1 opens MyaddressActivity with the photo.
		rows.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		rows.performItemClick(null, 1, 0);
		final MyaddressActivity photo = waitForStart(list, MyaddressActivity.class);
		waitFor(() -> ((ImageView) photo.findViewById(R.id.myaddress_map)).getDrawable() != null);
		click(photo, R.id.myaddress_ok);
		MapckActivity point = waitForStart(photo, MapckActivity.class);
		// The point screen shows the stored latitude and longitude.
		assertEquals("纬度：31.82  经度：117.227", shown(point, R.id.mapck_text));
	}

	@Test
	public void signingAgainTooSoonIsRefused() {
		MainActivity main = login("demo", "lisi", "123456");
		// map_wz signs in straight away without asking for a photo. A second sign-in by the same
		// user right after is refused, and only one new row is left.
		click(signScreen(main), R.id.map_wz);
		waitForToast("签到成功");
		MapActivity map = signScreen(main);
		click(map, R.id.map_wz);
		waitForToast("签到操作不可太频繁");
		assertEquals(1, Db.query("SELECT Id FROM Team_Sign WHERE UserId = 8 AND Id >= 1000").size());
	}

	@Test
	public void aCompanyWithSignTypesAsksForBoth() throws Exception {
		MapActivity map = signScreen(login("wuerth", "zhaoyun", "123456"));
		// For the wuerth company map_wz is hidden, and map_ok with neither type picked shows
		// 请填写必填项 without starting the camera.
		assertEquals(View.GONE, map.findViewById(R.id.map_wz).getVisibility());
		click(map, R.id.map_ok);
		waitForToast("请填写必填项");
		assertEquals(null, shadowOf(map).getNextStartedActivity());
		click(map, R.id.map_qdlx);
		pick(0);
		click(map, R.id.map_qddzlx);
		pick(1);
		assertEquals("拜访签到 公司", shown(map, R.id.map_qdlx) + " " + shown(map, R.id.map_qddzlx));
		click(map, R.id.map_ok);
		takePhoto(map);
		waitForToast("签到成功");
		assertEquals("\t151\t162", lastSign().get("memo"));
	}

	/** Picks a row of the type list the screen shows in a popup, once its dictionary has come. */
	private static void pick(final int row) {
		// The adapter can be null until then, so the wait checks it before asking for the count.
		final ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.city_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(null, row, 0);
	}
}
