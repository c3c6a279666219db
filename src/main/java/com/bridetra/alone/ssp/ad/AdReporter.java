/*
 * Singleton that sends event reports to the SSP server and loads and shows the server's own video.
 * Requests run on a three-thread pool that other classes share. Results come back through a
 * main-looper handler, so listeners are called on the main thread. loadVideo stores one VideoData
 * and showVideo takes and clears it, so each load can be shown once.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.listener.CallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 事件上报 to the SSP server, and the SSP's own video (loaded, then shown in a VideoAdPopup).
 * Event codes: 1020/1040 banner, 1051 插屏, 1062 开屏, 1064 视频, 1072 原生, 1082 超时, then
 * 302 shown, 303 failed, 400 clicked, 5xx closed, 610 video completed.
 */
public class AdReporter {
	private static final AdReporter instance = new AdReporter();
	/** A full-screen ad page is showing. */
	public static boolean isAdShowing = false;
	/** Runs the reports, the tracking requests and the ad downloads. */
	public final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Report responses are only logged.
			Logger.log(AdReporter.class, "report: " + msg.obj);
		}
	};
	/**
	 * Written by the loadVideo callback on the main thread and cleared by showVideo.
	 */
	private VideoData video;

	public static AdReporter getInstance() {
		return instance;
	}

	/** The SSP server's address (manifest meta-data BRIDETRA_AD_SERVER). */
	static String server(Context context) {
		return StringUtil.readMetaData(context, "BRIDETRA_AD_SERVER");
	}

	static String encode(String value) {
		try {
			// A null value becomes "", so a missing id or supplier is sent as an empty parameter.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}

	/** Sends the event (code, the ad's id, its supplier) with the app and device information. */
	public void report(Context context, int code, String id, String supplier) {
		DeviceInfo info = DeviceInfo.getInstance(context);
		// The device information is refreshed before every report.
		info.initDeviceInfo(context);
		JSONObject data = info.toBasicJson();
		try {
			data.put("device", info.toDeviceJson());
			data.put("location", info.toLocationJson());
		} catch (JSONException e) {
			// put only throws for a null name or a non-finite number, and neither occurs with
			// these fixed names and object values.
			throw new IllegalStateException(e);
		}
		// The whole JSON payload is URL-encoded into the single data parameter, so the full report
		// travels in the URL.
		String url = server(context) + "/ssp/report?code=" + code + "&id=" + encode(id) + "&supplier="
				+ encode(supplier) + "&data=" + encode(data.toString());
		// Runs as a type 1 task, unlike the config request's type 2; the response reaches handler
		// and is logged.
		executor.execute(new ReportTask(context, url, info.getAppKey(context), handler, 1));
	}

	/** Asks the SSP server for the seat's video: onReady, or onFailed(10004) when it has none. */
	public void loadVideo(final Activity activity, int seatId, int type, final CallBackListener listener) {
		final String url = server(activity) + "/ssp/video?seat=" + seatId + "&type=" + type + "&key="
				+ encode(DeviceInfo.getInstance(activity).getAppKey(activity));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; the body is handed to the main thread before it is
				// parsed.
				final String body = HttpRequester.request(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Set before parsing, so the listener counts as answered whether the
						// result is ready or failed.
						listener.hadReturned = true;
						try {
							// A body that isn't a JSON object leads to failure 10004 and clears
							// any earlier video, so a stale video can't be shown.
							video = new VideoData(new JSONObject(body));
						} catch (JSONException e) {
							video = null;
							listener.onFailed(10004);
							return;
						}
						listener.onReady();
					}
				});
			}
		});
	}

	/** Shows the loaded video; once its popup is closed, the video is complete. */
	public void showVideo(Activity activity, final CallBackListener listener) {
		VideoData shown = video;
		// The video is taken and cleared before showing, so a second call without a new load fails
		// with 10011.
		video = null;
		if (shown == null) {
			listener.onFailed(10011);
			return;
		}
		VideoAdPopup.showVideoAd(activity, shown, listener, shown.getUrl(), new PlayCallback() {
			@Override
			public void close() {
				listener.onComplete();
			}
		});
		// Code 1064302 joins 1064 (video) and 302 (shown) from the class's code scheme. It is sent
		// with the video's bid id right after the popup is asked to show.
		report(activity, 1064302, shown.getBidId(), "bridetra");
	}
}
