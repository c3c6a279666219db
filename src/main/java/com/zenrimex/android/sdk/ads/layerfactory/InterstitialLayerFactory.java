/*
 * Picks and builds the interstitial ad layer for a provider. createInterstitial hands the provider
 * to the inherited getLayer and casts the result, while the overridden hooks supply a cache key, a
 * flow-specific layer and a direct fallback layer. The flow layer is chosen by the flow id that
 * ProviderID.getFlow5 derives from the provider ID. Every layer built here has init called before
 * it is returned, and one shared instance is reached through getInstance.
 */
package com.zenrimex.android.sdk.ads.layerfactory;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.api.flow10010.Flow10010InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.flow10015.Flow10015InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.flow10022.Flow10022InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.flow10023.Flow10023InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.flow10026.Flow10026InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.flow10027.Flow10027InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.flow10043.Flow10043InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.flow10045.Flow10045InterstitialLayer;
import com.zenrimex.android.sdk.ads.api.ym.Flow10034InterstitialLayer;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseInterstitialLayer;
import com.zenrimex.android.sdk.ads.layer.YumiBaseLayer;
import com.zenrimex.android.sdk.ads.layer.api.BaseApiInterstitialLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.nativead.DirectInterstitialLayer;
import com.zenrimex.android.sdk.ads.publish.enumbean.ProviderID;
import com.zenrimex.android.sdk.ads.utils.codec.StringCodec;

public final class InterstitialLayerFactory extends LayerFactory {
	
	/**
	 * Private so that the holder's INSTANCE stays the only instance.
	 */
	private InterstitialLayerFactory() {
		super();
	}
	
	/**
	 * The JVM initializes this nested class, and so creates INSTANCE, only when getInstance is
	 * first called.
	 */
	private static class InstanceHolder {  
        private static final InterstitialLayerFactory INSTANCE = new InterstitialLayerFactory();  
    }  
	
	public static final InterstitialLayerFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * The cast matches what this class builds: createInterstitialByFlow and createDefaultLayer
	 * both return interstitial layers.
	 */
	public final YumiBaseInterstitialLayer createInterstitial(Activity activity, YumiProviderBean provider, LayerListener listener){
		return (YumiBaseInterstitialLayer) getLayer(activity,
				provider, listener);
	}
	
	@Override
	protected final String buildProviderKey(YumiProviderBean provider) {
		// The key depends on the request type. Type 3 uses the provider name as is, so "Foo" gives
		// "Foo". Type 1 fills the decoded format pattern with the lowercased name and then the
		// name. Any other type throws RuntimeException, and a null name on type 1 throws
		// NullPointerException.
		String key;
		String providerName = provider.getProviderName();
		int reqType = provider.getReqType();
		if (reqType == 1) {
			key = String.format(StringCodec.decode(""), providerName.toLowerCase(), providerName);
		}else if (reqType == 3) {
			key = provider.getProviderName();
		}else {
			throw new RuntimeException("unavailable provider request type");
		}
		return key;
	}

	@Override
	protected YumiBaseLayer createProviderLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		return createInterstitialByFlow(activity, provider, listener);
	}

	/**
	 * Returns null when the flow id matches none of the nine branches, so callers must be ready
	 * for no layer. On a match, the layer is constructed and initialized before it is returned.
	 */
	protected YumiBaseInterstitialLayer createInterstitialByFlow(Activity activity, YumiProviderBean provider, LayerListener listener) {
		BaseApiInterstitialLayer interstitial = null;
		String flowId = ProviderID.getFlow5(provider.getProviderID());
		// Putting the constant first in each equals means a null flow id does not throw; it just
		// falls through to the null result.
		if ("10045".equals(flowId)) {
			interstitial = new Flow10045InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10022".equals(flowId)) {
			interstitial = new Flow10022InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10023".equals(flowId)) {
			interstitial = new Flow10023InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10026".equals(flowId)) {
			interstitial = new Flow10026InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10027".equals(flowId)) {
			interstitial = new Flow10027InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10010".equals(flowId)) {
			interstitial = new Flow10010InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10015".equals(flowId)) {
			interstitial = new Flow10015InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10043".equals(flowId)) {
			interstitial = new Flow10043InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}else if ("10034".equals(flowId)) {
			interstitial = new Flow10034InterstitialLayer(activity, provider, listener);
			interstitial.init();
		}
		return interstitial;
	}

	@Override
	protected YumiBaseLayer createFallbackLayer(Activity activity, YumiProviderBean provider, final LayerListener listener) {
		return createDefaultLayer(activity, provider, listener);
	}

	/**
	 * Serves as the fallback. DirectInterstitialLayer is built and initialized the same way as the
	 * flow layers.
	 */
	protected YumiBaseInterstitialLayer createDefaultLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		DirectInterstitialLayer interstitial = new DirectInterstitialLayer(activity, provider, listener);
		interstitial.init();
		return interstitial;
	}
}
