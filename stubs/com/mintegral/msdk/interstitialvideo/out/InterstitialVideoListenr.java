// Stand-in for Mintegral's interstitial video listener (public API, name as the SDK spells it):
// the events MTGInterstitialVideoHandler reports.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListenr {
	void onVideoLoadSuccess(String unitId);

	void onVideoLoadFail(String errorMsg);

	void onAdShow();

	void onAdClose(boolean isCompleteView);

	void onShowFail(String errorMsg);

	void onVideoAdClicked(String unitId);
}
