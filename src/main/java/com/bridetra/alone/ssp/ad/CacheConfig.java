/*
 * Manages one download's notification. The constructor sets up the manager and builder, creating a
 * low-importance "download" channel on API 26 and later. Each update rebuilds the notification and
 * posts it again under the same id, which replaces the earlier one. cacheSize is a static field
 * unrelated to the instance.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 下载通知: one notification per download, shown at the start and updated with its progress
 * and result. cacheSize is the ad cache size DeviceInfo keeps.
 */
public class CacheConfig {
	public static int cacheSize;

	private final NotificationManager manager;
	private final Notification.Builder builder;
	private final int id;
	private boolean cancelled;

	public CacheConfig(Context context, int id) {
		this.id = id;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists only updates its name, so making one of these
			// per download adds no channels.
			manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "download");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
	}

	public void showNotification(Context context, String key, String ticker, String title) {
		builder.setTicker(ticker).setContentTitle(title).setContentText(ticker);
		// key is not used, and the ticker also serves as the content text.
		manager.notify(id, builder.build());
	}

	public void setIntent(PendingIntent intent) {
		// With auto-cancel, the notification is removed when the user taps it to fire the intent.
		builder.setContentIntent(intent).setAutoCancel(true);
	}

	public void updateStatus(String info, String title) {
		// Switches to the done icon and ignores cancelled, so a final status still shows after
		// cancel.
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(title).setContentText(info);
		manager.notify(id, builder.build());
	}

	public void updateProgress(String info) {
		// After cancel, progress updates are skipped so they can't overwrite the final status.
		if (!cancelled) {
			builder.setContentText(info);
			manager.notify(id, builder.build());
		}
	}

	/** 取消更新: the notification stays as it is (done, with its install intent); progress no longer changes it. */
	public void cancel() {
		cancelled = true;
	}

	public int getId() {
		return id;
	}
}
