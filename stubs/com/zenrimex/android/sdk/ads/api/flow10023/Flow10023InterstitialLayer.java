// Stand-in for the flow 10023 interstitial ad API, a third-party ad API that can't be had here: it has
// no ads, so each request reports no fill and the round moves on to the next provider.
package com.zenrimex.android.sdk.ads.api.flow10023;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.api.BaseApiInterstitialLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

public class Flow10023InterstitialLayer extends BaseApiInterstitialLayer {

	public Flow10023InterstitialLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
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
