/*
 * Shows a self-served splash ad. The constructor requests one ad at once through a NativeAdManager
 * with empty keys. When it loads, the first ad's title is placed as a TextView of the given size
 * in the container, and a show is reported. A close is then scheduled on the main thread after
 * SHOW_TIME. A click reports itself and opens the landing page. destory cancels the pending close,
 * removes the view and stops late answers.
 */
package com.zenrimex.android.sdk.ads.self.ads.s;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdListener;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdManager;
import com.zenrimex.android.sdk.ads.self.click.ClickHandler;
import com.zenrimex.android.sdk.ads.self.entity.AdEntity;
import com.zenrimex.android.sdk.ads.self.entity.AdItem;

/**
 * 自有广告的开屏：请求一条广告，在容器里展示SHOW_TIME后关闭
 */
public class SplashAD {
	/**
	 * Display time in milliseconds, 5 seconds.
	 */
	private static final long SHOW_TIME = 5000;

	private final Activity activity;
	private final ViewGroup container;
	private final int width;
	private final int height;
	private final SplashADListener listener;
	private final NativeAdManager nativeAdManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View splashView;

	public SplashAD(Activity activity, String slotId, ViewGroup container, int width, int height, final SplashADListener listener) {
		this.activity = activity;
		this.container = container;
		this.width = width;
		this.height = height;
		this.listener = listener;
		nativeAdManager = new NativeAdManager(activity, "", "", "", "", "", new NativeAdListener() {
			@Override
			public void onNativeAdLoaded(AdEntity entity) {
				// get(0) is safe because NativeAdManager calls onNativeAdLoaded only when the list
				// is non-empty.
				show(entity.getAds().get(0));
			}

			@Override
			public void onNativeAdFail(String errorCode) {
				listener.onSplashFailed("error code " + errorCode);
			}
		});
		// The request starts inside the constructor, so the listener can be called at any time
		// after construction.
		nativeAdManager.requestAds(1, slotId);
	}

	private void show(final AdItem item) {
		TextView view = new TextView(activity);
		view.setText(item.getTitle());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSplashClick();
				// The click handler receives the whole container as the ad view, not the title
				// view.
				item.setAdView(container);
				nativeAdManager.reportClick(item);
				ClickHandler.handleClick(item, activity, container, LayerType.TYPE_SPLASH);
			}
		});
		container.addView(view, new ViewGroup.LayoutParams(width, height));
		splashView = view;
		nativeAdManager.reportShow(item);
		listener.onSplashShow();
		// The close runs on the main looper after 5000 ms unless destory removes it first.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeView(splashView);
				splashView = null;
				listener.onSplashClose();
			}
		}, SHOW_TIME);
	}

	public void destory() {
		// Removing all pending callbacks drops the scheduled close, so onSplashClose is not called
		// after destory.
		handler.removeCallbacksAndMessages(null);
		if (splashView != null) {
			container.removeView(splashView);
			splashView = null;
		}
		// Without this, a load still in flight could call show after destory and add a new view.
		nativeAdManager.destroy();
	}
}
