// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

public interface InterstitialAdListener {
	void onInterstitialAdShow();

	void onInterstitialAdReady();

	void onInterstitialAdFailed(String error);

	void onInterstitialAdClick();

	void onInterstitialAdClose();
}
