/*
 * Process-wide singleton that builds native adapters by reflection and caches one per provider. A
 * request type of 3 selects the built-in API adapter class, and any other type uses a class name
 * formatted from the provider name, once in lower case and once as given. The class is created
 * through its public (Activity, YumiProviderBean) constructor, init() runs once, and the adapter
 * is cached. Later calls return the cached adapter and replace its listener only when a non-null
 * one is passed.
 */
package com.zenrimex.android.sdk.ads.layerfactory;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseNativeLayer;
import com.zenrimex.android.sdk.ads.listener.InnerNativeADListener;
import com.zenrimex.android.sdk.ads.utils.ZplayDebug;
import com.zenrimex.android.sdk.ads.utils.codec.StringCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类名反射创建原生渠道的适配器，并按渠道缓存
 */
public final class NativeLayerFactory {
	/** API渠道（自有广告）的适配器 */
	private static final String API_ADAPTER = "com.zenrimex.android.sdk.ads.nativead.NativeAdapter";

	private final Map<YumiProviderBean, YumiBaseNativeLayer> adapters = new HashMap<YumiProviderBean, YumiBaseNativeLayer>();

	private NativeLayerFactory() {
	}

	private static class InstanceHolder {
		private static final NativeLayerFactory INSTANCE = new NativeLayerFactory();
	}

	public static NativeLayerFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * @param listener 可为null，之后由控制类设置
	 * @return 渠道的适配器，类不存在或无法创建时为null
	 */
	public YumiBaseNativeLayer buildNativeAdapter(Activity activity, YumiProviderBean provider, InnerNativeADListener listener) {
		YumiBaseNativeLayer adapter = adapters.get(provider);
		if (adapter == null) {
			String providerName = provider.getProviderName();
			String className = provider.getReqType() == 3 ? API_ADAPTER
					: String.format(StringCodec.decode(""), providerName.toLowerCase(), providerName);
			try {
				adapter = (YumiBaseNativeLayer) Class.forName(className)
						.getConstructor(Activity.class, YumiProviderBean.class).newInstance(activity, provider);
			} catch (Exception e) {
				ZplayDebug.e("NativeLayerFactory", "can not build adapter " + className + " for " + providerName + ": " + e, true);
				return null;
			}
			adapter.init();
			adapters.put(provider, adapter);
		}
		if (listener != null) {
			adapter.setInnerNativeADListener(listener);
		}
		return adapter;
	}

	public void clearAdapterCache() {
		adapters.clear();
	}
}
