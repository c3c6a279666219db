/*
 * Base for the native provider adapters that NativeLayerFactory builds. A subclass needs its own
 * public (Activity, YumiProviderBean) constructor, because getConstructor() finds only public
 * ones.
 */
package com.zenrimex.android.sdk.ads.publish.adapter;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseNativeLayer;

/**
 * 原生渠道适配器的基类，NativeLayerFactory按类名创建它的子类
 */
public abstract class YumiCustomerNativeAdapter extends YumiBaseNativeLayer {

	protected YumiCustomerNativeAdapter(Activity activity, YumiProviderBean provider) {
		super(activity, provider);
	}
}
