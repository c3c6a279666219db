/*
 * Public banner slot over the BannerCacheItem that LayerCache gives for the slot ID.
 * requestYumiBanner() hands the item the stored channel ID and version name, with a LayerListener
 * that forwards each event to IYumiBannerListener. Resume and dismiss delegate to the item, and
 * onDestroy() removes the slot from LayerCache and then destroys the item.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;
import android.view.ViewGroup;

import com.zenrimex.android.sdk.ads.control.BannerCacheItem;
import com.zenrimex.android.sdk.ads.layerfactory.LayerCache;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.AdSize;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.listener.IYumiBannerListener;

/**
 * 横幅广告位
 */
public class YumiBanner {
	private final String slotId;
	private final BannerCacheItem bannerItem;
	/**
	 * Empty until set. The values stored when requestYumiBanner() runs are the ones sent.
	 */
	private String channelId = "";
	private String versionName = "";
	private IYumiBannerListener listener;

	/**
	 * @param autoRefresh 是否定时刷新；本SDK的横幅只在请求时取一次
	 */
	public YumiBanner(Activity activity, String slotId, boolean autoRefresh) {
		this.slotId = slotId;
		bannerItem = LayerCache.getBanner(activity, slotId);
	}

	/**
	 * @param adSize 只有BANNER_SIZE_AUTO：宽度随容器
	 * @param closeButton 横幅上是否带关闭按钮
	 */
	public void setBannerContainer(ViewGroup container, AdSize adSize, boolean closeButton) {
		bannerItem.setContainer(container, closeButton);
	}

	public void setChannelID(String channelID) {
		this.channelId = channelID;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setBannerEventListener(IYumiBannerListener listener) {
		this.listener = listener;
	}

	/** 请求横幅，取到后展示在容器里 */
	public void requestYumiBanner() {
		// Each request passes a new listener object. That object reads the listener field only
		// when events arrive, so a later setBannerEventListener() still takes effect.
		bannerItem.request(channelId, versionName, new LayerListener() {
			@Override
			public void onLayerPrepared() {
				// There is no null check, so call setBannerEventListener() before requesting.
				listener.onBannerPrepared();
			}

			@Override
			public void onLayerPreparedFailed(LayerErrorCode errorCode) {
				listener.onBannerPreparedFailed(errorCode);
			}

			@Override
			public void onLayerExposure() {
				listener.onBannerExposure();
			}

			@Override
			public void onLayerClick() {
				listener.onBannerClicked();
			}

			@Override
			public void onLayerClosed() {
				listener.onBannerClosed();
			}

			@Override
			public void onLayerIncentived() {
			}
		});
	}

	/** 放回dismissBanner()移除的横幅 */
	public void resumeBanner() {
		bannerItem.resume();
	}

	public void dismissBanner() {
		bannerItem.dismiss();
	}

	public void onDestroy() {
		LayerCache.removeBanner(slotId);
		bannerItem.destroy();
	}
}
