package com.cynevo.melviZa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;

import crmserver.CrmServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What every screen test shares: the server stand-in from its seed, a device with an id and the
 * manifest's permissions, and helpers to wait for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String DEVICE_ID = "860000000000001";
	/** The device's SD card, mounted and emptied before each test: one folder for the run, since screens keep paths on it in static fields. */
	public static final File CARD = new File("target/sdcard").getAbsoluteFile();

	@Before
	public void startDevice() throws IOException {
		CrmServer.ensureStarted();
		CrmServer.reset();
		EMClient.reset();
		if (CARD.exists()) {
			Files.walk(CARD.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		CARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(CARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public interface Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds, the server's replies arriving meanwhile. */
	public static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a toast with this text has been shown. */
	public static void waitForToast(final String text) {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits until the activity has started another screen of this class, and starts it. */
	public static <T extends Activity> T waitForStart(final Activity from, Class<T> type) {
		waitFor(new Condition() {
			@Override
			public boolean holds() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** Answers the latest dialog with its positive button. */
	public static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
	}

	/** Answers the gallery the screen opened with a picture from the card. */
	public static void pickFromGallery(Activity activity) throws IOException {
		File picture = new File(CARD, "p.jpg");
		ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** Splash, then the login screen, then a login: the screen a user reaches. */
	public static MainActivity login(String company, String account, String password) {
		BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
		idleFor(2000);
		DengluActivity denglu = waitForStart(begin, DengluActivity.class);
		type(denglu, R.id.denglu_gs, company);
		type(denglu, R.id.denglu_name, account);
		type(denglu, R.id.denglu_password, password);
		click(denglu, R.id.denglu);
		return waitForStart(denglu, MainActivity.class);
	}
}
