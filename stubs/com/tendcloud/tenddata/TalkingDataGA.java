// Stand-in for TalkingData's game analytics: records each call (see TCAgent.recorded).
package com.tendcloud.tenddata;

import java.util.Map;

public class TalkingDataGA {
	public static void onEvent(String eventId, Map map) {
		TCAgent.record("TalkingDataGA.onEvent", eventId, map);
	}
}
