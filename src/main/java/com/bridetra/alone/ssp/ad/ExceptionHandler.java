/*
 * Writes the exception and its stack trace to the Android error log under the tag bridetra.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.util.Log;

public class ExceptionHandler {
	public static void handle(Context context, Exception e) {
		Log.e("bridetra", "error", e);
	}
}
