/*
 * Adds the request and show pair that interstitial provider layers implement. Results still flow
 * through the base layer's helpers to its LayerListener.
 */
package com.zenrimex.android.sdk.ads.layer;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.listener.LayerListener;

public abstract class YumiBaseInterstitialLayer extends YumiBaseLayer {

	public YumiBaseInterstitialLayer(Activity activity, YumiProviderBean provider, LayerListener layerListener) {
		super(activity, provider, layerListener);
	}

	/** 请求插屏，结果为layerPrepared或layerPreparedFailed */
	public abstract void prepareInterstitialLayer();

	/** 展示已准备好的插屏 */
	public abstract void showInterstitialLayer();
}
