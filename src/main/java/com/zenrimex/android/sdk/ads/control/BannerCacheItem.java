/*
 * Requests one native ad for a slot and shows it as a simple banner inside a container the app
 * supplies. The banner is a clickable title and, optionally, a close button. request replaces any
 * earlier NativeAdManager. On load, the listener hears prepared, then the view is built, attached
 * and reported as shown. dismiss and resume detach and reattach the same view, and destroy drops
 * it for good. setContainer must be called before an ad loads, because show adds to the container
 * without checking it.
 */
package com.zenrimex.android.sdk.ads.control;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdListener;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdManager;
import com.zenrimex.android.sdk.ads.self.click.ClickHandler;
import com.zenrimex.android.sdk.ads.self.entity.AdEntity;
import com.zenrimex.android.sdk.ads.self.entity.AdItem;

/**
 * 一个横幅广告位：请求一条自有广告，展示在App给的容器里
 */
public class BannerCacheItem {
	private final Activity activity;
	private final String slotId;
	private ViewGroup container;
	private boolean closeButton;
	private NativeAdManager nativeAdManager;
	private View bannerView;

	public BannerCacheItem(Activity activity, String key) {
		this.activity = activity;
		this.slotId = key;
	}

	/** @param closeButton 横幅上是否带关闭按钮 */
	public void setContainer(ViewGroup container, boolean closeButton) {
		this.container = container;
		this.closeButton = closeButton;
	}

	public void request(String channelId, String versionName, final LayerListener listener) {
		// Each request starts from a fresh NativeAdManager, and the previous one is destroyed
		// first.
		if (nativeAdManager != null) {
			nativeAdManager.destroy();
		}
		// Only the channel id and version name come from the caller; the other string arguments
		// are passed empty.
		nativeAdManager = new NativeAdManager(activity, "", "", channelId, versionName, "", new NativeAdListener() {
			@Override
			public void onNativeAdLoaded(AdEntity entity) {
				listener.onLayerPrepared();
				// Prepared is signalled before the view exists. Only the first ad of the entity is
				// shown, matching the count of 1 requested below.
				show(entity.getAds().get(0), listener);
			}

			@Override
			public void onNativeAdFail(String errorCode) {
				// Error code "101" maps to no fill. Every other code, including null, becomes an
				// internal error.
				listener.onLayerPreparedFailed("101".equals(errorCode) ? LayerErrorCode.ERROR_NO_FILL : LayerErrorCode.ERROR_INTERNAL);
			}
		});
		nativeAdManager.requestAds(1, slotId);
	}

	private void show(final AdItem item, final LayerListener listener) {
		// Detaches any banner still attached from an earlier ad before the new one is built.
		dismiss();
		final LinearLayout banner = new LinearLayout(activity);
		TextView ad = new TextView(activity);
		ad.setText(item.getTitle());
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onLayerClick();
				// The banner view is attached to the item at click time, so ClickHandler and the
				// click report see the view that was clicked.
				item.setAdView(banner);
				// The click is reported before ClickHandler acts on it.
				nativeAdManager.reportClick(item);
				ClickHandler.handleClick(item, activity, banner, LayerType.TYPE_BANNER);
			}
		});
		// A width of 0 with weight 1 lets the title take all the space left beside the close
		// button.
		banner.addView(ad, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (closeButton) {
			Button close = new Button(activity);
			close.setText("×");
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Closing only detaches the view, so resume can put the same banner back
					// later.
					dismiss();
					listener.onLayerClosed();
				}
			});
			banner.addView(close);
		}
		// bannerView is set before attaching, so dismiss and resume act on this banner from now
		// on.
		bannerView = banner;
		container.addView(banner);
		// The show report and the exposure callback come only after the view is in the container.
		nativeAdManager.reportShow(item);
		listener.onLayerExposure();
	}

	/** 从容器中移除横幅 */
	public void dismiss() {
		// Detaches the banner from whichever parent currently holds it.
		if (bannerView != null && bannerView.getParent() != null) {
			((ViewGroup) bannerView.getParent()).removeView(bannerView);
		}
	}

	/** 把移除过的横幅放回容器 */
	public void resume() {
		if (bannerView != null && bannerView.getParent() == null) {
			// Reattaches to the container most recently given to setContainer.
			container.addView(bannerView);
		}
	}

	public void destroy() {
		dismiss();
		// Clearing bannerView makes any later resume do nothing.
		bannerView = null;
		if (nativeAdManager != null) {
			nativeAdManager.destroy();
		}
	}
}
