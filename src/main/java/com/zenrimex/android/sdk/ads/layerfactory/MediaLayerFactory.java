/*
 * Media counterpart of the interstitial factory. createMedia goes through the inherited getLayer
 * and casts the result to a media layer, while this class supplies the cache key, the
 * provider-layer hook and a DirectMediaLayer fallback. It also reads the inherited mediaLayers
 * map, both to push a request id into each cached media layer and to look up a cached layer by
 * provider key.
 */
package com.zenrimex.android.sdk.ads.layerfactory;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseLayer;
import com.zenrimex.android.sdk.ads.layer.YumiBaseMediaLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.nativead.DirectMediaLayer;
import com.zenrimex.android.sdk.ads.utils.codec.StringCodec;
import com.zenrimex.android.sdk.ads.utils.text.StringUtils2;

import java.util.Iterator;
import java.util.Map.Entry;

public final class MediaLayerFactory extends LayerFactory {

	private MediaLayerFactory() {
		super();
	}

	private static class InstanceHolder {
		private static final MediaLayerFactory INSTANCE = new MediaLayerFactory();
	}

	public static final MediaLayerFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public final YumiBaseMediaLayer createMedia(Activity activity, YumiProviderBean provider, LayerListener listener) {
		return (YumiBaseMediaLayer) getLayer(activity,
				provider, listener);
	}

	@Override
	protected final String buildProviderKey(YumiProviderBean provider) {
		// Same key rules as the interstitial factory: request type 3 keys by the raw provider
		// name, and type 1 by the decoded pattern filled with the lowercased and original names.
		// Any other type throws RuntimeException.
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
	protected YumiBaseLayer createFallbackLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		return createDirectMediaLayer(activity, provider, listener);
	}

	@Override
	protected YumiBaseLayer createProviderLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		// The provider path goes through createFallbackMedia, which returns null here.
		return createFallbackMedia(activity, provider, listener);
	}

	protected YumiBaseMediaLayer createDirectMediaLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		// The fallback constructs the direct media layer and initializes it before returning it.
		DirectMediaLayer media = new DirectMediaLayer(activity, provider, listener);
		media.init();
		return media;
	}
	
	protected YumiBaseMediaLayer createFallbackMedia(Activity activity, YumiProviderBean provider, LayerListener listener) {
		return null;
	}
	
	/**
	 * 设置媒体缓存池的rid
	 */
	public final void setRid(String rid) {
		// An empty map makes this a no-op; otherwise every cached layer receives the same rid.
		if (StringUtils2.isNotEmpty(mediaLayers)) {
			Iterator<Entry<String, YumiBaseMediaLayer>> iterator = mediaLayers.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, YumiBaseMediaLayer> entry = iterator.next();
				entry.getValue().setRID(rid);
			}
		}
	}

	/**
	 * 返回已缓存的媒体层, 没有则返回null
	 */
	public final YumiBaseMediaLayer getCachedMedia(Activity activity, YumiProviderBean provider, LayerListener listener) {
		// The activity and listener are not used here. The result is null when the provider is
		// null or its key is empty; otherwise it is whatever is stored under the key, which may
		// itself be null.
		String key = getLayerKey(provider);
		if (null != provider && StringUtils2.isNotEmpty(key)) {
			return mediaLayers.get(key);
		}
		return null;
	}
}
