// Stand-in for the "hemedia" ad SDK com.tencent.analytics.sdk: called members only; answers through standin.Answer.
package com.tencent.analytics.sdk;

public interface Listener {
	void onAdInitSucessed(String adspacing);

	void onAdInitFailed(String adspacing);

	void onAdPresent(String adspacing);

	void onAdClosed(String adspacing);

	void onAdClick(String adspacing);

	void onAdNoAd(String adspacing);

	void onAdFailed(String adspacing);
}
