/*
 * Sends round reports and manages the binding to YumiAdsEventService. reportRound turns each
 * AdListBean into JSON and wraps the list with the slot details. It POSTs the result to the log
 * URL from the config, or to the server's /yumi/log when none is set. The send expects no reply.
 * The bind helpers pair up, and unbinding tolerates a connection that was never bound.
 */
package com.zenrimex.android.sdk.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.zenrimex.android.sdk.ads.beans.AdListBean;
import com.zenrimex.android.sdk.ads.common.LogConfig;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.service.YumiAdsEventService;
import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class EventServiceUtils {

	private EventServiceUtils() {
	}

	/**
	 * 上报一轮请求的结果，发往配置下发的上报地址（还没有时发往Yumi服务器）
	 */
	public static void reportRound(Context context, String slotId, String versionName, String channelId,
			LayerType layerType, String trackerId, String trans, List<AdListBean> list) {
		try {
			JSONArray events = new JSONArray();
			// list must be non-null; only JSONException is caught here.
			for (AdListBean bean : list) {
				events.put(bean.toJson());
			}
			JSONObject report = new JSONObject().put("event", "round").put("slotId", slotId)
					.put("versionName", versionName).put("channelId", channelId).put("layerType", layerType.getType())
					.put("trackerId", trackerId).put("trans", trans).put("list", events);
			// Before any config supplies a log URL, reports go to the Yumi server itself.
			String url = LogConfig.getLogUrl() != null ? LogConfig.getLogUrl()
					: NetworkUtils.getServerUrl(context) + "/yumi/log";
			// A non-null body makes NetworkUtils send a JSON POST, and the null callback discards
			// the reply.
			NetworkUtils.request(url, report.toString(), null);
		} catch (JSONException e) {
			ZplayDebug.e("EventServiceUtils", "report round failed: " + e, true);
		}
	}

	/** 绑定YumiAdsEventService，没有运行时启动它 */
	public static void bindService(Context context, ServiceConnection connection, LayerType layerType) {
		ZplayDebug.i("EventServiceUtils", "bind event service for " + layerType, true);
		// BIND_AUTO_CREATE creates the service if it is not running, and the connection then
		// receives its LocalBinder.
		context.bindService(new Intent(context, YumiAdsEventService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public static void unbindService(Context context, ServiceConnection connection) {
		try {
			// Unbinding a connection that is not bound throws IllegalArgumentException, which is
			// swallowed so a repeated unbind does nothing.
			context.unbindService(connection);
		} catch (IllegalArgumentException e) {
		}
	}
}
