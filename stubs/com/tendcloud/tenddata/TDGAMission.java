// Stand-in for TalkingData's game missions: records each call (see TCAgent.recorded).
package com.tendcloud.tenddata;

public class TDGAMission {
	public static void onBegin(String mission) {
		TCAgent.record("TDGAMission.onBegin", mission);
	}

	public static void onCompleted(String mission) {
		TCAgent.record("TDGAMission.onCompleted", mission);
	}

	public static void onFailed(String mission, String cause) {
		TCAgent.record("TDGAMission.onFailed", mission, cause);
	}
}
