/*
 * Performs the SDK's HTTP traffic. getServerUrl reads the server address from the app's manifest
 * meta-data. request queues work on one daemon thread, which sends a GET or a JSON POST with
 * 10-second timeouts and reads the body as UTF-8. The answer, or null on any IOException, goes to
 * the callback on the main thread. isAvailable reports whether an active network is connected.
 */
package com.zenrimex.android.sdk.ads.utils.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.android.sdk.ads.utils.ZplayDebug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NetworkUtils {
	/** manifest里Yumi服务器地址的meta-data名 */
	private static final String SERVER_KEY = "YUMI_SERVER";

	/** 所有请求在一个后台线程里按顺序执行 */
	private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "yumi-network");
			// A daemon thread does not keep the process alive on its own.
			thread.setDaemon(true);
			return thread;
		}
	});

	private NetworkUtils() {
	}

	public static boolean isAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as unavailable.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return manifest里配置的Yumi服务器地址，没有配置时为null
	 */
	public static String getServerUrl(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// An app without meta-data, or without this key, gets null.
			return metaData == null ? null : metaData.getString(SERVER_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 在后台请求url（body不为null时POST），在主线程把应答（失败时为null）作为msg.obj交给callback
	 * @param callback 可为null，只发不收
	 */
	public static void request(final String url, final String body, Handler.Callback callback) {
		// The handler is bound to the main looper, so the callback runs on the main thread
		// whichever thread called request.
		final Handler handler = callback == null ? null : new Handler(Looper.getMainLooper(), callback);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String answer = request(url, body);
				if (handler != null) {
					// The message carries what 0 and the answer as obj, which is null when the
					// request failed.
					handler.obtainMessage(0, answer).sendToTarget();
				}
			}
		});
	}

	private static String request(String url, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Enabling output makes HttpURLConnection send a POST; without a body the request
			// stays a GET.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// For an error status such as 404, getInputStream throws IOException, so such answers
			// become null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The whole body is decoded at once as UTF-8.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			ZplayDebug.w("NetworkUtils", "request " + url + " failed: " + e, true);
			return null;
		}
	}
}
