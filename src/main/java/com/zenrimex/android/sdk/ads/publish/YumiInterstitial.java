/*
 * Public interstitial slot over the InterstitialCacheItem that LayerCache gives for the slot ID
 * with false, where YumiMedia passes true. The constructor installs one LayerListener that
 * forwards every event to the app's listener and, with autoReload set, requests again after each
 * close. Request, show and destroy delegate to the item.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;

import com.zenrimex.android.sdk.ads.control.InterstitialCacheItem;
import com.zenrimex.android.sdk.ads.layerfactory.LayerCache;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiInterstititalListener;

/**
 * 插屏广告位
 */
public class YumiInterstitial {
	private final String slotId;
	private final InterstitialCacheItem cacheItem;
	private IYumiInterstititalListener listener;

	/**
	 * @param autoReload 关闭后是否自动请求下一个插屏
	 */
	public YumiInterstitial(Activity activity, String slotId, final boolean autoReload) {
		this.slotId = slotId;
		cacheItem = LayerCache.getInterstitial(activity, slotId, false);
		cacheItem.setLayerListener(new LayerListener() {
			@Override
			public void onLayerPrepared() {
				// The app listener is read when events arrive, without a null check, so set it
				// before the first request.
				listener.onInterstitialPrepared();
			}

			@Override
			public void onLayerPreparedFailed(LayerErrorCode errorCode) {
				listener.onInterstitialPreparedFailed(errorCode);
			}

			@Override
			public void onLayerExposure() {
				listener.onInterstitialExposure();
			}

			@Override
			public void onLayerClick() {
				listener.onInterstitialClicked();
			}

			@Override
			public void onLayerClosed() {
				listener.onInterstitialClosed();
				// With autoReload false, nothing here requests again after a close, and the app
				// calls requestYumiInterstitial() itself.
				if (autoReload) {
					cacheItem.requestAd();
				}
			}

			@Override
			public void onLayerIncentived() {
			}
		});
	}

	public void setInterstitialEventListener(IYumiInterstititalListener listener) {
		this.listener = listener;
	}

	public void requestYumiInterstitial() {
		cacheItem.requestAd();
	}

	/**
	 * 展示已准备好的插屏，没有时什么也不做
	 * @param delay 等待由调用方处理（见YumiAdManager）
	 */
	public void showInterstitial(boolean delay) {
		cacheItem.show();
	}

	public void onDestory() {
		LayerCache.removeInterstitial(slotId);
		cacheItem.destroy();
	}
}
