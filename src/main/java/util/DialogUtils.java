/*
 * Builds and shows a two-button AlertDialog; the shorter overload passes a null title, which
 * leaves the title out.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A confirm dialog: 确定 runs ok, 取消 runs cancel when given.
 */
public class DialogUtils {
	public interface quxiaoListener {
		void quxiao();
	}

	public static void showDialog(Context context, String message, View.OnClickListener ok, quxiaoListener cancel) {
		showDialog(context, null, message, ok, cancel);
	}

	public static void showDialog(Context context, String title, String message, final View.OnClickListener ok,
			final quxiaoListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// Back and outside taps do not close the dialog, so it ends through one of its buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (ok != null) {
					// ok is a View listener, so it gets the pressed button's view; the dialog is
					// already dismissed when it runs.
					ok.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (cancel != null) {
					cancel.quxiao();
				}
			}
		});
		builder.show();
	}
}
