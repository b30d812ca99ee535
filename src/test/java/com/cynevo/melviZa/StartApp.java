package com.cynevo.melviZa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (README: mvn test -Dtest=StartApp): the server
 * stand-in, a device, BeginActivity, the 2 s splash, and a picture of the screen reached in
 * target/start.png. Not a test: surefire's default pattern leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		BeginActivity begin = Robolectric.buildActivity(BeginActivity.class).setup().get();
		idleFor(2000);
		Activity reached = Robolectric.buildActivity(
				Class.forName(shadowOf(begin).getNextStartedActivity().getComponent().getClassName())
						.asSubclass(Activity.class)).setup().get();
		save(reached, new File("target/start.png"));
	}

	/** Draws the screen's window into a PNG file. */
	public static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
