/*
 * Debug messages go through Logger, while warnings go straight to the Android log.
 */
package com.bridetra.alone.ssp.ad;

import android.util.Log;

public class AdLog {
	public static void debug(String tag, String msg) {
		Logger.log(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}
