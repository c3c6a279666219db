/*
 * Event path from a provider layer up to the public slot classes, which map each call onto the
 * app's own listener.
 */
package com.zenrimex.android.sdk.ads.listener;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

/**
 * 渠道层（插屏、视频、横幅）向上报告的事件
 */
public interface LayerListener {
	void onLayerPrepared();

	void onLayerPreparedFailed(LayerErrorCode errorCode);

	void onLayerExposure();

	void onLayerClick();

	void onLayerClosed();

	/** 视频播完 */
	void onLayerIncentived();
}
