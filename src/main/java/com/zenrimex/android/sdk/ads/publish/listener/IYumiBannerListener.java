/*
 * App-facing banner callbacks, each called by YumiBanner from the matching LayerListener event.
 */
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

public interface IYumiBannerListener {
	void onBannerClicked();

	void onBannerClosed();

	void onBannerExposure();

	void onBannerPrepared();

	void onBannerPreparedFailed(LayerErrorCode layerErrorCode);
}
