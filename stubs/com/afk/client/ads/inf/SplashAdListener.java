// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads.inf;

public interface SplashAdListener {
	void onAdPresent();

	void onAdClick();

	void onAdDismissed();

	void onAdFailed(String error);
}
