/*
 * Public rewarded-video slot over the MediaCacheItem that LayerCache gives for the slot ID. Its
 * LayerListener forwards exposure, click, close and reward to the app, drops load results, and
 * requests again after every close. Readiness is therefore polled with isMediaPrepared().
 * showMedia() turns the item's show result into ON_SHOW or NOT_PREPARED.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.control.MediaCacheItem;
import com.zenrimex.android.sdk.ads.layerfactory.LayerCache;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.MediaStatus;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;

/**
 * 激励视频广告位；是否准备好由isMediaPrepared()查询，关闭后自动请求下一个视频
 */
public class YumiMedia {
	private final String slotId;
	private final MediaCacheItem cacheItem;
	private IYumiMediaListener listener;

	public YumiMedia(Activity activity, String slotId) {
		this.slotId = slotId;
		cacheItem = LayerCache.getMedia(activity, slotId, true);
		cacheItem.setLayerListener(new LayerListener() {
			@Override
			public void onLayerPrepared() {
			}

			@Override
			public void onLayerPreparedFailed(LayerErrorCode errorCode) {
			}

			@Override
			public void onLayerExposure() {
				// The listener is read without a null check, so set it before requesting.
				listener.onMediaExposure();
			}

			@Override
			public void onLayerClick() {
				listener.onMediaClicked();
			}

			@Override
			public void onLayerClosed() {
				listener.onMediaClosed();
				cacheItem.requestAd();
			}

			@Override
			public void onLayerIncentived() {
				listener.onMediaIncentived();
			}
		});
	}

	public void setMediaEventListner(IYumiMediaListener listener) {
		this.listener = listener;
	}

	public void requestYumiMedia() {
		cacheItem.requestAd();
	}

	public boolean isMediaPrepared() {
		return cacheItem.isPrepared();
	}

	public MediaStatus showMedia() {
		// REACH_MAX_REWARD is never returned here.
		return cacheItem.show() ? MediaStatus.ON_SHOW : MediaStatus.NOT_PREPARED;
	}

	public void onDestory() {
		LayerCache.removeMedia(slotId);
		cacheItem.destroy();
	}
}
