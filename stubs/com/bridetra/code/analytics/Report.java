// Stand-in for the analytics SDK com.bridetra.code.analytics: called members only; keeps what it is given, and ReportAPI records each event.
package com.bridetra.code.analytics;

import android.content.Context;

public class Report {
	/** The config of the last init; ReportAPI records only after one. */
	static ReportConfig config;

	public static void init(Context context, boolean debug, ReportConfig reportConfig) {
		config = reportConfig;
	}
}
