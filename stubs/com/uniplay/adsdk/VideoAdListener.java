// Stand-in for the "wanzhuan" ad SDK com.uniplay.adsdk: called members only; answers through standin.Answer.
package com.uniplay.adsdk;

public interface VideoAdListener {
	void onVideoAdReady();

	void onVideoAdFailed(String error);

	void onVideoAdStart();

	void onVideoAdProgress(int position, int total);

	void onVideoAdComplete();

	void onVideoAdClose();
}
