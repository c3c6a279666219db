/*
 * App-facing video callbacks, with no prepared or failed events.
 */
package com.zenrimex.android.sdk.ads.publish.listener;

public interface IYumiMediaListener {
	void onMediaClicked();

	void onMediaClosed();

	void onMediaExposure();

	/** 视频播完，可以发放奖励 */
	void onMediaIncentived();
}
