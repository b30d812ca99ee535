package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages: show for a quick hint, showtoast for one the user has to read.
 */
public class ToastUtils {
	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showtoast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
