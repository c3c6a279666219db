// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

public interface SplashAdListener {
	void onSplashAdShow();

	void onSplashAdClick();

	void onSplashAdDismiss();

	void onSplashAdFailed(String error);
}
