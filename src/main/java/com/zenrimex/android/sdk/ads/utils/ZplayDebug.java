/*
 * Wraps android.util.Log at five levels. Each call writes only when its last argument is true, so
 * the SDK can switch output per call site.
 */
package com.zenrimex.android.sdk.ads.utils;

import android.util.Log;

/**
 * SDK的日志，最后一个参数为false时不输出
 */
public final class ZplayDebug {

	private ZplayDebug() {
	}

	public static void v(String tag, String msg, boolean onoff) {
		if (onoff) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg, boolean onoff) {
		if (onoff) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg, boolean onoff) {
		if (onoff) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg, boolean onoff) {
		if (onoff) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg, boolean onoff) {
		if (onoff) {
			Log.e(tag, msg);
		}
	}

	/**
	 * Logs at error level exactly as e does.
	 */
	public static void e_s(String tag, String msg, boolean onoff) {
		e(tag, msg, onoff);
	}
}
