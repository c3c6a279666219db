// Stand-in for Mintegral's reward video listener (public API): the events MTGRewardVideoHandler reports.
package com.mintegral.msdk.out;

public interface RewardVideoListener {
	void onVideoLoadSuccess(String unitId);

	void onVideoLoadFail(String errorMsg);

	void onAdShow();

	void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

	void onShowFail(String errorMsg);

	void onVideoAdClicked(String unitId);
}
