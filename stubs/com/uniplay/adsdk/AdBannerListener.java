// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

public interface AdBannerListener {
	void onAdShow(Object info);

	void onAdClick();

	void onAdError(String error);
}
