/*
 * Fires tracking URLs in the background. Each static execute* method walks the info object's urls
 * array and queues one UrlRequestTask per entry on AdReporter's shared executor. run fetches the
 * URL through HttpRequester and posts the response body to the handler as a message with what =
 * 17. An exception inside a loop is printed and stops the remaining URLs from being queued.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Runnable that requests a URL and posts the response to a handler.
 */
public class UrlRequestTask implements Runnable {

	private String url = ""; // request URL
	private Handler handler = null; // handler

	public UrlRequestTask() {

	}

	/**
	 * @param context
	 *            context used to init device info
	 * @param url
	 *            request URL
	 * @param handler
	 *            handler receiving the response
	 */
	public UrlRequestTask(Context context, String url, Handler handler) {
		DeviceInfo.getInstance(context).initDeviceInfo(context);
		this.url = url;
		this.handler = handler;
	}

	public static void executeClickUrls(Context context, Handler handler,
			ClickInfo clickInfo) {
		try {
			if (clickInfo.urls != null) {
				// One task per entry. Three URLs queue three independent requests, whose responses
				// may arrive in any order.
				for (int i = 0; i < clickInfo.urls.length(); i++) {
					Logger.log(UrlRequestTask.class, "click 回调："
							+ clickInfo.urls.get(i).toString());
					AdReporter.getInstance().executor.execute(new UrlRequestTask(
							context, clickInfo.urls.get(i).toString(), handler));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void executeShowUrls(Context context, Handler handler,
			ShowInfo showInfo) {
		try {
			if (showInfo.urls != null) {
				for (int i = 0; i < showInfo.urls.length(); i++) {
					Logger.log(UrlRequestTask.class, "show 回调："
							+ showInfo.urls.get(i).toString());
					AdReporter.getInstance().executor.execute(new UrlRequestTask(
							context, showInfo.urls.get(i).toString(), handler));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void executeVideoClickUrls(Context context, Handler handler,
			ClickInfo clickInfo) {
		try {
			if (clickInfo.urls != null) {
				// The video variants only differ in the log label. Queuing and handler delivery
				// are identical.
				for (int i = 0; i < clickInfo.urls.length(); i++) {
					Logger.log(UrlRequestTask.class, "click video 回调："
							+ clickInfo.urls.get(i).toString());
					AdReporter.getInstance().executor.execute(new UrlRequestTask(
							context, clickInfo.urls.get(i).toString(), handler));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void executeVideoShowUrls(Context context, Handler handler,
			ShowInfo showInfo) {
		try {
			if (showInfo.urls != null) {
				for (int i = 0; i < showInfo.urls.length(); i++) {
					Logger.log(UrlRequestTask.class, "show video 回调："
							+ showInfo.urls.get(i).toString());
					AdReporter.getInstance().executor.execute(new UrlRequestTask(
							context, showInfo.urls.get(i).toString(), handler));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Runs on the executor thread. sendMessage delivers the result on the handler's own looper
		// thread.
		String content = HttpRequester.request(url);
		Message message = new Message();
		message.obj = content;
		message.what = 17;
		handler.sendMessage(message);

	}
}
