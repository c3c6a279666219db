/*
 * Reports the outcome of one ad request: the parsed response when it holds ads, or an error code
 * as a string.
 */
package com.zenrimex.android.sdk.ads.self.ads.nativead;

import com.zenrimex.android.sdk.ads.self.entity.AdEntity;

public interface NativeAdListener {
	void onNativeAdLoaded(AdEntity entity);

	/** @param errorCode "101"为无广告 */
	void onNativeAdFail(String errorCode);
}
