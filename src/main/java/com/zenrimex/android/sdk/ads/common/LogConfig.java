/*
 * Static holder for the event log URL taken from the server config. The last setLogUrl call wins,
 * and the value stays null until the first one.
 */
package com.zenrimex.android.sdk.ads.common;

/**
 * 事件上报的地址，由服务器配置下发
 */
public final class LogConfig {
	private static String logUrl;

	private LogConfig() {
	}

	public static void setLogUrl(String url) {
		logUrl = url;
	}

	/** @return 配置下发的上报地址，还没有时为null */
	public static String getLogUrl() {
		return logUrl;
	}
}
