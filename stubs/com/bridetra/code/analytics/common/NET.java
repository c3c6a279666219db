// Stand-in for the analytics SDK com.bridetra.code.analytics: called members only; keeps what it is given, and ReportAPI records each event.
package com.bridetra.code.analytics.common;

public enum NET {
	NET_DEFAULT
}
