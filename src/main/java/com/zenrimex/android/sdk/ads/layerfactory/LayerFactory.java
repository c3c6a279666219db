/*
 * Keeps one layer per provider key. On a miss, getLayer() asks the subclass for a provider layer,
 * falls back to a default one, caches the result, and also indexes media layers in mediaLayers.
 * releaseLayers() destroys every cached layer and empties both maps.
 */
package com.zenrimex.android.sdk.ads.layerfactory;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseLayer;
import com.zenrimex.android.sdk.ads.layer.YumiBaseMediaLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道层工厂：每个渠道一个层，创建后按渠道key缓存
 */
public abstract class LayerFactory {
	private final Map<String, YumiBaseLayer> layers = new HashMap<String, YumiBaseLayer>();
	/** 缓存的层里的媒体层 */
	protected final Map<String, YumiBaseMediaLayer> mediaLayers = new HashMap<String, YumiBaseMediaLayer>();

	protected LayerFactory() {
	}

	protected abstract String buildProviderKey(YumiProviderBean provider);

	/** @return 渠道自己的层，没有时为null */
	protected abstract YumiBaseLayer createProviderLayer(Activity activity, YumiProviderBean provider, LayerListener listener);

	/** 渠道没有自己的层时用的层 */
	protected abstract YumiBaseLayer createFallbackLayer(Activity activity, YumiProviderBean provider, LayerListener listener);

	/** @return 渠道缓存的层，没有时新建并缓存 */
	protected final YumiBaseLayer getLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		String key = getLayerKey(provider);
		YumiBaseLayer layer = layers.get(key);
		if (layer == null) {
			// The activity and listener count only when the layer is created. Later calls for the
			// same key get the layer bound to the first ones.
			layer = createProviderLayer(activity, provider, listener);
			if (layer == null) {
				layer = createFallbackLayer(activity, provider, listener);
			}
			layers.put(key, layer);
			if (layer instanceof YumiBaseMediaLayer) {
				mediaLayers.put(key, (YumiBaseMediaLayer) layer);
			}
		}
		return layer;
	}

	/** @return 渠道的缓存key，provider为null时为null */
	protected final String getLayerKey(YumiProviderBean provider) {
		return provider == null ? null : buildProviderKey(provider);
	}

	/** 销毁并清空所有缓存的层 */
	public void releaseLayers() {
		for (YumiBaseLayer layer : layers.values()) {
			layer.onActivityDestroy();
		}
		// Clearing after destroying makes the next getLayer() build fresh layers instead of
		// returning destroyed ones.
		layers.clear();
		mediaLayers.clear();
	}
}
