// Stand-in for the Tencent statistics SDK com.tencent.stat: called members only; records each custom event.
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {
	/** Each event tracked, as "event {properties}". */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Recorded only; the real SDK also reports the event to its service.
	 */
	public static void trackCustomKVEvent(Context context, String event, Properties properties) {
		events.add(event + " " + properties);
	}
}
