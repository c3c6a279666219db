// Stand-in for the "hemedia" ad SDK com.tencent.analytics.sdk: called members only; answers through standin.Answer.
package com.tencent.analytics.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import standin.Answer;

/** The interstitial and native answer the listeners their init calls registered. */
public class Adx_Tool {
	public static int mode = Answer.OK;
	private static Listener intervalListener;
	private static Listener nativeListener;
	private static View splashView;

	/** With a listener: init succeeds (and a splash is ready), else the listener hears the failure. */
	public static void adInit(final Activity activity, final Listener listener) {
		if (listener == null) {
			return;
		}
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				splashView = new ImageView(activity);
				listener.onAdInitSucessed("splash");
				listener.onAdPresent("splash");
				listener.onAdClosed("splash");
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onAdNoAd("splash");
			}
		});
	}

	public static View ad_getSplashView() {
		return splashView;
	}

	public static void adIntervalInit(Activity activity, Listener listener) {
		intervalListener = listener;
	}

	/** Shows an interstitial, which the player then closes. */
	public static void adIntervalShow(Activity activity, int slot) {
		show(intervalListener, "interval" + slot, true);
	}

	public static void adNativeInit(Activity activity, Listener listener) {
		nativeListener = listener;
	}

	public static void adNativeShow(Activity activity, int left, int top, int width, int height, boolean close, int style) {
		show(nativeListener, "native", false);
	}

	public static void adBannerAdd(Activity activity, int slot, Listener listener) {
		show(listener, "banner" + slot, false);
	}

	public static void adBannerRemove(Activity activity) {
	}

	private static void show(final Listener listener, final String space, final boolean close) {
		if (listener == null) {
			return;
		}
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onAdPresent(space);
				if (close) {
					listener.onAdClosed(space);
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onAdNoAd(space);
			}
		});
	}
}
