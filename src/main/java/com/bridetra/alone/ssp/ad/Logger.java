/*
 * Thin wrapper over android.util.Log. Every variant except error ends in log(tag, msg), which
 * writes at debug level, so info and debug messages all appear as Log.d entries. The Class
 * overload uses the class's simple name as the tag. Only error writes at error level.
 */
package com.bridetra.alone.ssp.ad;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(Class<?> cls, String msg) {
		log(cls.getSimpleName(), msg);
	}

	public static void logTagged(String tag, String msg) {
		log(tag, msg);
	}

	public static void debug(String tag, String msg) {
		log(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		log(tag, msg);
	}

	public static void info(String tag, String msg) {
		log(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		log(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
