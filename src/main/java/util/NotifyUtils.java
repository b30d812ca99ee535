/*
 * Keeps one notification under a fixed id and reposts it from a shared static builder: show()
 * makes the manager, channel and builder at 0%, update() turns byte counts into a percent, and
 * updateIntent() sets the tap action.
 */
package util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The download-progress notification of the app upgrade. show() must come first; update() may be
 * called from a worker thread.
 */
public class NotifyUtils {
	private static final int ID = 1001;
	private static final String CHANNEL = "upgrade";
	private static NotificationManager manager;
	private static Notification.Builder builder;

	public static void show(Context context) {
		Context app = context.getApplicationContext();
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from Android O on, where a notification posted without one is not shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(app, CHANNEL);
		} else {
			builder = new Notification.Builder(app);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("正在下载新版本")
				.setContentText("0%")
				.setProgress(100, 0, false)
				.setOngoing(true);
		manager.notify(ID, builder.build());
	}

	public static synchronized void update(int loadedLen, int totalLen) {
		if (builder == null) {
			return;
		}
		// Multiplies as long so big files don't overflow: 30,000,000 of 60,000,000 bytes gives 50.
		// A zero or negative total shows 0%.
		int progress = totalLen > 0 ? (int) (loadedLen * 100L / totalLen) : 0;
		// From 100% on, the bar is removed and the notification can be swiped away.
		if (progress >= 100) {
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
					.setContentTitle("下载完成")
					.setContentText("点击完成升级")
					.setProgress(0, 0, false)
					.setOngoing(false);
		} else {
			builder.setContentText(progress + "%").setProgress(100, progress, false);
		}
		manager.notify(ID, builder.build());
	}

	/** Tapping the notification then starts the given intent (the APK installer). */
	public static synchronized void updateIntent(Context context, Intent intent) {
		if (builder == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Nothing is reposted here, so the tap action only takes effect with the next update()
		// call.
		builder.setContentIntent(pi).setAutoCancel(true);
	}
}
