// Stand-in for the flow 10045 interstitial ad API, a third-party ad API that can't be had here: it has
// no ads (see NoFillInterstitialLayer).
package com.zenrimex.android.sdk.ads.api.flow10045;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.api.NoFillInterstitialLayer;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.listener.LayerListener;

public class Flow10045InterstitialLayer extends NoFillInterstitialLayer {

	public Flow10045InterstitialLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		super(activity, provider, listener);
	}
}
