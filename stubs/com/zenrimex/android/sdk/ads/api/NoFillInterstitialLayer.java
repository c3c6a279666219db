// Stand-in for the third-party interstitial ad APIs of the yumi SDK (the api.flow* and api.ym
// layers), which can't be had here: they have no ads, so each request reports no fill and the round
// moves on to the next provider.
package com.zenrimex.android.sdk.ads.api;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.api.BaseApiInterstitialLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

public abstract class NoFillInterstitialLayer extends BaseApiInterstitialLayer {

	protected NoFillInterstitialLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		super(activity, provider, listener);
	}

	@Override
	public void init() {
	}

	@Override
	public void prepareInterstitialLayer() {
		layerPreparedFailed(LayerErrorCode.ERROR_NO_FILL);
	}

	@Override
	public void showInterstitialLayer() {
	}
}
