// Stand-in for the analytics SDK com.bridetra.code.analytics: called members only; keeps what it is given, and ReportAPI records each event.
package com.bridetra.code.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportAPI {
	/** Each event sent, as "event {properties}" (the app key first). */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/** Sends one event at once; before Report.init there is nowhere to send it. */
	public static void addLogPromptly(String event, Map properties) {
		if (Report.config == null) {
			throw new IllegalStateException("Report.init was not called");
		}
		events.add(Report.config.appKey + " " + event + " " + properties);
	}
}
