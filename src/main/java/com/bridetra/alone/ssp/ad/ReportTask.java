/*
 * Sends one HTTP request on whichever thread runs it and hands the response to a Handler as
 * message 17, with the response string in obj. Nothing happens unless url is non-empty and appId
 * is non-null. When the network is unavailable, no request is made, but the current response,
 * initially empty, is still posted. Request type 2 uses AdConfig.longTimeout and every other type
 * uses the default timeout.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class ReportTask implements Runnable {
	private String url = "";
	private String appId = null;
	private Handler handler = null;
	private String response = "";
	private int requestType = 0;
	private Context context;

	private static void sendResultMessage(Handler handler,
			String response) {
		Message message = new Message();
		message.obj = response;
		message.what = 17;
		handler.sendMessage(message);
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(this.url) && (this.appId != null)) {
			if (NetworkUtil.isNetworkAvailable(this.context)) {
				int timeout = AdConfig.defaultTimeout;
				if (this.requestType == 2) {
					timeout = AdConfig.longTimeout;
				}
				this.response = HttpRequester.sendRequest(this.url, this.appId, timeout);
			}
			Logger.log(ReportTask.class, "数据上报接口返回：" + this.response);
			sendResultMessage(this.handler, this.response);
		}
	}

	/**
	 * Leaves url empty, so run returns without posting anything.
	 */
	public ReportTask() {
	}

	public ReportTask(Context context, String url, String appId,
			Handler handler, int type) {
		DeviceInfo.getInstance(context).initDeviceInfo(context);
		this.context = context;
		this.url = url;
		this.appId = appId;
		this.handler = handler;
		this.requestType = type;
	}
}
