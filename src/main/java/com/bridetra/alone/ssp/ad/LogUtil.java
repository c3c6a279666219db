/*
 * Forwards debug messages to Logger.log, which writes them with Log.d under the given tag.
 */
package com.bridetra.alone.ssp.ad;

public class LogUtil {
	public static void debug(String tag, String msg) {
		Logger.log(tag, msg);
	}
}
