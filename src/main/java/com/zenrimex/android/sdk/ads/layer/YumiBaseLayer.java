/*
 * Holds the activity and provider that a provider layer works for, and turns layer events into
 * LayerListener calls. Subclasses call the protected layer helpers as their ad loads, shows, is
 * clicked or closes, and each helper forwards only when a listener was given. Lifecycle callbacks
 * do nothing by default, except destroy, which runs the callOnActivityDestroy() hook.
 */
package com.zenrimex.android.sdk.ads.layer;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.listener.IYumiActivityLifecycleListener;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;

/**
 * 所有渠道层的基类：一个渠道在一个广告位上的请求和展示，事件交给LayerListener
 */
public abstract class YumiBaseLayer implements IYumiActivityLifecycleListener {
	private final Activity activity;
	private final YumiProviderBean provider;
	/** 可为null（原生层的结果走InnerNativeADListener） */
	protected final LayerListener layerListener;

	public YumiBaseLayer(Activity activity, YumiProviderBean provider, LayerListener layerListener) {
		this.activity = activity;
		this.provider = provider;
		this.layerListener = layerListener;
	}

	/** 创建后由工厂调用一次 */
	public abstract void init();

	protected Activity getActivity() {
		return activity;
	}

	protected YumiProviderBean getProvider() {
		return provider;
	}

	/** @return 广告位ID，向自有广告服务器请求时用 */
	protected String getPid() {
		return provider.getGlobal().getSlotId();
	}

	/**
	 * Each helper below checks for a null listener, so layers built without one, such as native
	 * layers, can report without failing.
	 */
	protected void layerPrepared() {
		if (layerListener != null) {
			layerListener.onLayerPrepared();
		}
	}

	protected void layerPreparedFailed(LayerErrorCode errorCode) {
		if (layerListener != null) {
			layerListener.onLayerPreparedFailed(errorCode);
		}
	}

	protected void layerExposure() {
		if (layerListener != null) {
			layerListener.onLayerExposure();
		}
	}

	/** 坐标未知时为-99 */
	protected void layerClicked(float x, float y) {
		if (layerListener != null) {
			layerListener.onLayerClick();
		}
	}

	protected void layerClosed() {
		if (layerListener != null) {
			layerListener.onLayerClosed();
		}
	}

	protected void layerIncentived() {
		if (layerListener != null) {
			layerListener.onLayerIncentived();
		}
	}

	@Override
	public void onActivityDestroy() {
		// Destroy is routed to the public hook, so subclasses release their resources by
		// overriding callOnActivityDestroy() alone.
		callOnActivityDestroy();
	}

	@Override
	public void onActivityPause() {
	}

	@Override
	public void onActivityResume() {
	}

	@Override
	public boolean onActivityBackPressed() {
		return false;
	}

	/** 释放渠道层的资源 */
	public void callOnActivityDestroy() {
	}

	public void webLayerClickedAndRequestBrowser(String clickUrl) {
	}

	protected void onRequestNonResponse() {
	}
}
