// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads;

public interface AdEventListener {
	void onAdExist(boolean has, long id);

	void onDownloadStart();

	void onLandingPageClose(boolean closed);

	void onNetRequestError(String error);

	void onVideoCached(boolean cached);

	void onVideoClose(int progress);

	void onVideoCompletion(boolean skipped);

	void onVideoError(String error);

	void onVideoStart();
}
