/*
 * Downloads files on request, shows a progress notification for each one, and opens the package
 * installer when a download finishes. onStartCommand reads the "url" and "flow" extras. A
 * background thread then probes the URL for a Content-Disposition header, and startDown names the
 * target file by the MD5 key it derives. Worker threads report back through updateHandler with a
 * Bundle whose "url" entry is matched against those keys and whose "s" entry is the status text.
 * The three concurrent collections are shared by the main thread and the workers: they record
 * which notification belongs to which key, thread and id.
 */
package com.bridetra.alone.ssp.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.bridetra.alone.ssp.ad.CacheConfig;
import com.bridetra.alone.ssp.ad.ErrorReporter;
import com.bridetra.alone.ssp.ad.FileDownloadThread;
import com.bridetra.alone.ssp.ad.LogUtil;
import com.bridetra.alone.ssp.ad.Md5Util;
import com.bridetra.alone.ssp.ad.PathUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadServices extends Service {

	/**
	 * Values of Message.what that the workers send to updateHandler; any other value passes every
	 * notification untouched.
	 */
	public static final int DOWNLOAD_OK = 1; // 下载完成
	public static final int DOWNLOAD_FAILD = 2; // 下载失败
	public static final int DOWNLOAD_UPDATE = 3; // 下载中
	// 下载线程与主线程共用
	private Map<CacheConfig, FileDownloadThread> downloadThreads = new ConcurrentHashMap<CacheConfig, FileDownloadThread>();
	/**
	 * Registry scanned by getNotifications and isDownloading; an entry is dropped on success or
	 * failure, so that key is treated as idle and can be downloaded again.
	 */
	private Map<CacheConfig, String> notificationKeys = new ConcurrentHashMap<CacheConfig, String>();
	/**
	 * Ids currently handed out by newNotificationId; an id is released only on DOWNLOAD_OK.
	 */
	private Set<Integer> notificationIds = ConcurrentHashMap.newKeySet();

	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	// 接受子线程消息
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.obj != null) {
					Bundle bundle = (Bundle) msg.obj;
					String key = bundle.getString("url");
					HashSet<CacheConfig> notifications = getNotifications(key);
					if (notifications != null) {
						Iterator<CacheConfig> iterator = notifications.iterator();
						String info = bundle.getString("s");
						while (iterator.hasNext()) {
							CacheConfig updateNotification = iterator.next();
							// Every notification registered under the key receives the same
							// message, so duplicate requests for one file all show the same
							// outcome.
							switch (msg.what) {
							case DOWNLOAD_OK: // 下载完成
								FileDownloadThread downloadThread = downloadThreads
										.get(updateNotification);
								if (downloadThread != null) {
									// This return leaves the whole handler, so any remaining
									// notifications for this key are not processed for this
									// message.
									if (downloadThread.getApkPath() == null) {
										Log.i("DownFileThread",
												"DownFileThread.ApkFile is null");
										return;
									}
									Uri locationUri = Uri.fromFile(new File(downloadThread
											.getApkPath()));
									Intent installIntent = new Intent(
											Intent.ACTION_VIEW);
									installIntent
											.setDataAndType(locationUri,
													"application/vnd.android.package-archive");
									//安装应用
									updatePendingIntent = PendingIntent.getActivity( 
											DownloadServices.this, 0, installIntent, 0);
									updateNotification.setIntent(updatePendingIntent);
									//通知
									updateNotification.updateStatus(info, "下载完成");
									
									// NEW_TASK is needed because startActivity is called from a
									// Service context rather than an Activity.
									installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(installIntent);
								} else {
									Log.i("DownFileThread", "DownFileThread is null");
								}
								
								//取消更新
								updateNotification.cancel();
								notificationKeys.remove(updateNotification);
								downloadThreads.remove(updateNotification);
								notificationIds.remove(updateNotification.getId());
								break;
							case DOWNLOAD_FAILD: // 下载失败
								//通知
								updateNotification.updateStatus(info, "下载失败");
								// Only the key mapping is removed; the thread entry and id stay
								// recorded.
								notificationKeys.remove(updateNotification);
								break;
							case DOWNLOAD_UPDATE: // 下载中
								updateNotification.updateProgress(info);
								break;
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public DownloadServices() {
		Log.i("service", "DownloadServices1");

	}

	/**
	 * 初始化通知栏id,防止通知激活失败
	 */
	private int newNotificationId() {
		// Tries up to ten random ids in 0–9999 that are not in use and records the first free one;
		// if all ten collide, it returns 100 without recording it.
		java.util.Random rand = new java.util.Random();
		for (int i = 0; i < 10; i++) {
			int random = rand.nextInt(10000);
			if (!notificationIds.contains(random)) {
				notificationIds.add(random);
				return random;
			}
		}
		return 100;
	}

	/**
	 * Returns a new set, empty when nothing matches, and never null.
	 */
	private HashSet<CacheConfig> getNotifications(String key) {
		HashSet<CacheConfig> notifications = new HashSet<CacheConfig>();
		for (CacheConfig notification : notificationKeys.keySet()) {
			String notificationKey = notificationKeys.get(notification);
			if (notificationKey.equals(key)) {
				notifications.add(notification);
			}
		}
		return notifications;
	}

	/**
	 * Lets startDown attach a new notification to a running download instead of starting a second
	 * thread for the same key.
	 */
	private boolean isDownloading(String key) {
		for (CacheConfig notification : notificationKeys.keySet()) {
			String notificationKey = notificationKeys.get(notification);
			if (notificationKey.equals(key)) {
				return true;
			}
		}

		return false;
	}

	public void hasUrlMd(Context ctx,boolean flow, String downUrl) {
		String key = Md5Util.encrypt(downUrl);
		startDown(ctx, key, flow, downUrl, "");
	}

	/**
	 * The Content-Disposition value joins the URL in the hash, so one URL served under two
	 * different dispositions yields two separate files and downloads.
	 */
	public void hasUrlNameMd(Context ctx,boolean flow, String downUrl,String name) {
		String key = Md5Util.encrypt(downUrl + name);
		startDown(ctx, key, flow, downUrl, name);
	}

	/**
	 * Connects only to read response headers. Any failure to open, connect or read falls back to
	 * the URL-only key, so every path ends in exactly one startDown call. The synchronized lock
	 * covers only the creation of the thread.
	 */
	public synchronized void isStartThread(final Context ctx,
			final String downUrl, final boolean flow) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(downUrl);
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) url.openConnection();
					} catch (Exception e) {
						hasUrlMd(ctx,flow, downUrl);
						return;
					}
					conn.setDoInput(true);
					conn.setUseCaches(false);
					try {
						conn.connect();
					} catch (Exception e) {
						LogUtil.debug("getFileName",
								"getFileSize " + e.getMessage());
						hasUrlMd(ctx,flow, downUrl);
						return;
					}

					for (String key : conn.getHeaderFields().keySet()) {
						LogUtil.debug("getHeaderField",
								"head  " + key + " = "
										+ conn.getHeaderField(key));
					}

					String disposition = conn
							.getHeaderField("Content-Disposition");
					conn.disconnect();
					if (disposition == null) {
						hasUrlMd(ctx,flow, downUrl);
					} else {
						hasUrlNameMd(ctx,flow, downUrl, disposition);
					}
				} catch (Exception e) {
					LogUtil.debug("getFileName",
							"getFileSize " + e.getMessage());
					hasUrlMd(ctx,flow, downUrl);
				}
			}
		}).start();

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i("service", "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.i("service", "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i("service", "onDestroy");
		super.onDestroy();
	}

	@Deprecated
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("service", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			Log.i("service", "onStartCommand");
			// With a null intent there is no URL, so nothing is downloaded.
			if (intent == null) {
				return super.onStartCommand(intent, flags, startId);
			}

			String downUrl = intent.getStringExtra("url");
			Log.i("down", downUrl);
			// "flow" defaults to false when the extra is absent.
			isStartThread(this, intent.getStringExtra("url"), intent.getBooleanExtra("flow", false));
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.report(this, e);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	String filePathString;
	/**
	 * A notification is always created and registered, even when the key is already downloading;
	 * the target file is the download directory plus the key.
	 */
	public synchronized void startDown(Context ctx, String key, boolean flow,
			final String downUrl, final String disposition) {
		int notificationId = newNotificationId();
		final CacheConfig notification = new CacheConfig(ctx, notificationId);
		notification.showNotification(ctx, key, "当前有文件正在下载", "开始下载");
		boolean downloading = isDownloading(key);
		if (!downloading) {
			FileDownloadThread downloadThread = new FileDownloadThread(ctx,
					updateHandler, downUrl, flow, PathUtil.getDownloadDir(ctx)
							+ key, disposition);
			// 启动线程
			new Thread(downloadThread).start();
			downloadThreads.put(notification, downloadThread);
		}
		// Registered after the isDownloading check, so that check saw only notifications from
		// earlier requests.
		notificationKeys.put(notification, key);
		
	}

}
