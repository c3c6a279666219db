/*
 * Base for native provider layers that fill a NativeControl's content pool. setControl() and
 * setInnerNativeADListener() are called from outside. prepareNativeLayer() logs the round and
 * calls onPrepareNative(), whose results go through layerPrepared(list) or layerPreparedFailed()
 * to the inner listener. The base listener is always null here, so the no-argument base helpers do
 * nothing. onRoundFinished() clears the inner listener, so late results are dropped.
 */
package com.zenrimex.android.sdk.ads.layer;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.control.NativeControl;
import com.zenrimex.android.sdk.ads.listener.InnerNativeADListener;
import com.zenrimex.android.sdk.ads.publish.NativeContent;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.utils.ZplayDebug;

import java.util.List;

/**
 * 原生渠道层：为NativeControl的缓存池请求内容
 */
public abstract class YumiBaseNativeLayer extends YumiBaseLayer {
	private NativeControl control;
	private InnerNativeADListener innerListener;

	public YumiBaseNativeLayer(Activity activity, YumiProviderBean provider) {
		super(activity, provider, null);
	}

	public void setControl(NativeControl control) {
		this.control = control;
	}

	public void setInnerNativeADListener(InnerNativeADListener listener) {
		this.innerListener = listener;
	}

	/** 本轮结束：之后迟到的结果不再交给控制类，直到再次设置listener */
	public void onRoundFinished() {
		innerListener = null;
	}

	/** @param trackerId 本轮的标识 */
	public void prepareNativeLayer(String trackerId) {
		ZplayDebug.v("YumiNativeLayer", getProvider().getProviderName() + " prepare for round " + trackerId, true);
		onPrepareNative();
	}

	/** 按getCurrentPoolSpace()请求内容 */
	protected abstract void onPrepareNative();

	/** @return 缓存池还能放下的内容数 */
	protected int getCurrentPoolSpace() {
		// Needs setControl() first. Example: a pool size of 5 with 3 contents held gives 2, and a
		// full or overfilled pool gives 0 or less.
		return control.getConfig().getFeedsAdNumber() - control.getContentList().size();
	}

	protected void layerPrepared(List<NativeContent> contents) {
		if (innerListener != null) {
			innerListener.onLayerRequested(contents, getProvider().getProviderName());
		}
	}

	@Override
	protected void layerPreparedFailed(LayerErrorCode errorCode) {
		if (innerListener != null) {
			innerListener.onLayerFailed(errorCode, getProvider().getProviderName());
		}
	}
}
