// Stand-in for TalkingData's app analytics: records each call, as "Class.method(arguments)", in
// TCAgent.recorded; the other TalkingData stand-ins record there too. Nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TCAgent {
	/** Every call of the TalkingData stand-ins, in order. */
	public static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	static void record(String call, Object... args) {
		StringBuilder line = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		recorded.add(line.append(')').toString());
	}

	public static void onPageStart(Context context, String page) {
		record("TCAgent.onPageStart", page);
	}

	public static void onPageEnd(Context context, String page) {
		record("TCAgent.onPageEnd", page);
	}

	public static void onEvent(Context context, String eventId, String label, Map map) {
		record("TCAgent.onEvent", eventId, label, map);
	}
}
