/*
 * App-facing interstitial callbacks. YumiInterstitial calls each one from the matching layer event
 * without checking for a null listener.
 */
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

public interface IYumiInterstititalListener {
	void onInterstitialClicked();

	void onInterstitialClosed();

	void onInterstitialExposure();

	void onInterstitialPrepared();

	void onInterstitialPreparedFailed(LayerErrorCode layerErrorCode);
}
