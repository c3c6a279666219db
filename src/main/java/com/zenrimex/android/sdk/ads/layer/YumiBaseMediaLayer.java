/*
 * Adds the request and play pair that video provider layers implement, and an rid field that
 * setRID() stores for subclasses. Results go through the base helpers to the LayerListener.
 */
package com.zenrimex.android.sdk.ads.layer;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.listener.LayerListener;

public abstract class YumiBaseMediaLayer extends YumiBaseLayer {
	/** 媒体缓存池的rid */
	protected String rid;

	public YumiBaseMediaLayer(Activity activity, YumiProviderBean provider, LayerListener layerListener) {
		super(activity, provider, layerListener);
	}

	public void setRID(String rid) {
		this.rid = rid;
	}

	/** 请求视频，结果为layerPrepared或layerPreparedFailed */
	public abstract void prepareMediaLayer();

	/** 播放已准备好的视频 */
	public abstract void showMediaLayer();
}
