/*
 * Adds no behavior of its own and only passes constructor arguments through, giving API traffic
 * interstitial layers a shared type.
 */
package com.zenrimex.android.sdk.ads.layer.api;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseInterstitialLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;

/**
 * API流量渠道的插屏层
 */
public abstract class BaseApiInterstitialLayer extends YumiBaseInterstitialLayer {

	public BaseApiInterstitialLayer(Activity activity, YumiProviderBean provider, LayerListener layerListener) {
		super(activity, provider, layerListener);
	}
}
