// Stand-in for the analytics SDK com.bridetra.code.analytics: called members only; keeps what it is given, and ReportAPI records each event.
package com.bridetra.code.analytics;

import android.content.Context;

import com.bridetra.code.analytics.record.RecordConfig;

public class ReportConfig {
	public final String appKey;
	public RecordConfig logConfig;
	public String appChannel;
	public String appVersion;
	public String appPackageName;
	public boolean crashOpen;
	public String appTag;

	private ReportConfig(String appKey) {
		this.appKey = appKey;
	}

	public static ReportConfig newInstance(Context context, String appKey) {
		return new ReportConfig(appKey);
	}

	public void setLogConfig(RecordConfig config) {
		logConfig = config;
	}

	public void setAppChannel(String channel) {
		appChannel = channel;
	}

	public void setAppVersion(String version) {
		appVersion = version;
	}

	public void setAppPackageName(String packageName) {
		appPackageName = packageName;
	}

	public void setCrashOpen(boolean open) {
		crashOpen = open;
	}

	public void setAppTag(String tag) {
		appTag = tag;
	}
}
