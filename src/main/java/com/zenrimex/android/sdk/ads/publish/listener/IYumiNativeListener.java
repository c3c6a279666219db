/*
 * App-facing native callbacks that report a click, a failure, or how many ads the pool holds.
 */
package com.zenrimex.android.sdk.ads.publish.listener;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

public interface IYumiNativeListener {
	void onLayerClick();

	void onLayerFailed(LayerErrorCode layerErrorCode);

	/** @param adsize 缓存池里的广告数 */
	void onLayerPrepared(int adsize);
}
