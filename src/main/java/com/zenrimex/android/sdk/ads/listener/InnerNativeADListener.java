/*
 * Carries a native layer's round result up to the controller, together with the name of the
 * layer's provider.
 */
package com.zenrimex.android.sdk.ads.listener;

import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

import java.util.List;

/**
 * 原生渠道层向NativeControl报告结果
 */
public interface InnerNativeADListener {
	void onLayerRequested(List<NativeContent> nativeContentList, String providerName);

	void onLayerFailed(LayerErrorCode errorCode, String providerName);
}
