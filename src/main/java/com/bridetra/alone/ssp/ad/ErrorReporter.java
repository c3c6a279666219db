/*
 * Passes the context and exception on to ExceptionHandler.handle and does nothing else.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;

public class ErrorReporter {
	public static void report(Context context, Exception e) {
		ExceptionHandler.handle(context, e);
	}
}
