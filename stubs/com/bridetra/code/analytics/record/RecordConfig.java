// Stand-in for the analytics SDK com.bridetra.code.analytics: called members only; keeps what it is given, and ReportAPI records each event.
package com.bridetra.code.analytics.record;

import com.bridetra.code.analytics.common.NET;

public class RecordConfig {
	private static final RecordConfig instance = new RecordConfig();
	public int maxReportCount;
	public int flushInterval;
	public NET net;
	public long maxCache;

	public static RecordConfig getInstance() {
		return instance;
	}

	public void setMaxReportCount(int count) {
		maxReportCount = count;
	}

	public void setFlushInterval(int seconds) {
		flushInterval = seconds;
	}

	public void setNet(NET net) {
		this.net = net;
	}

	public void setMaxCache(long bytes) {
		maxCache = bytes;
	}
}
