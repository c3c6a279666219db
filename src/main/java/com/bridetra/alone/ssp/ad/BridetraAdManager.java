/*
 * Serves the SSP's own ads. show fetches the seat's ad on AdReporter's pool and parses it on the
 * main thread; showAd then builds the view and dialog. The entity's state picks the layout: 0 is a
 * banner at the bottom, 1 an interstitial centred at four fifths of the screen, and 2 a
 * full-screen splash built as an AdSession.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.ViewClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自有广告: asks the SSP server for a seat's ad and shows it in an AdView2 (an AdSession for a
 * splash) in an AdDialog.
 */
public class BridetraAdManager {
	private static final BridetraAdManager instance = new BridetraAdManager();
	/** 开屏等待跳过 */
	public static boolean pendingSkip = false;
	/** 开屏倒计时, cancelled when the splash is skipped. */
	public CountDownTimer countdownTimer;
	/**
	 * Posts server results back to the main thread, where the views are created.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static BridetraAdManager getInstance() {
		return instance;
	}

	public void reportEvent(Context context, int code, String bidId, String supplier) {
		AdReporter.getInstance().report(context, code, bidId, supplier);
	}

	/** The seat's ad, shown with the entity's state; onFailed(10004) when the server has none. */
	public void show(final Activity activity, final ViewEntity entity, final ViewClickListener listener) {
		// Same URL pattern as AdReporter.loadVideo but at /ssp/ad; the app key is URL-encoded.
		final String url = AdReporter.server(activity) + "/ssp/ad?seat=" + entity.getSeatId() + "&type="
				+ entity.getType() + "&key=" + AdReporter.encode(DeviceInfo.getInstance(activity).getAppKey(activity));
		AdReporter.getInstance().executor.execute(new Runnable() {
			@Override
			public void run() {
				final String body = HttpRequester.request(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// A body that isn't a valid ad object means no ad: nothing is shown
							// and the listener gets failure 10004.
							showAd(activity, entity, new ViewData(new JSONObject(body)), listener);
						} catch (JSONException e) {
							listener.onFailed(10004);
						}
					}
				});
			}
		});
	}

	private void showAd(Activity activity, ViewEntity entity, ViewData data, final ViewClickListener listener) {
		final AdDialog dialog = new AdDialog();
		// Registers the dialog in AdView2's cache as "AppBanner" for state 0 and "AppAd" for any
		// other state.
		AdView2.cachePopup(entity.getState() == 0 ? "AppBanner" : "AppAd", dialog);
		// An ad that can't be shown closes its dialog, which gives the activity back its full opacity.
		ViewClickListener closing = new ViewClickListener() {
			@Override
			public void onClick(int action) {
				// Clicks and successes pass straight through; only onFailed also dismisses the
				// dialog.
				listener.onClick(action);
			}

			@Override
			public void onFailed(int code) {
				BannerUtil.dismissDialog(dialog);
				listener.onFailed(code);
			}

			@Override
			public void onSuccess(String bidId) {
				listener.onSuccess(bidId);
			}
		};
		AdView2 view = entity.getState() == 2 ? new AdSession(activity, dialog, data, entity, closing)
				: new AdView2(activity, dialog, data, entity, closing);
		int width = ScreenInfo.getScreenWidth(activity);
		int height = ScreenInfo.getScreenHeight(activity);
		if (entity.getState() == 1) {
			// On a 1080×1920 screen the interstitial is 864×1536.
			view.setSize(activity, width * 4 / 5, height * 4 / 5);
		} else {
			// A banner is full width and 50dp high, which is 150 px at density 3; a splash fills
			// the whole screen.
			view.setSize(activity, width, entity.getState() == 0 ? DensityUtil.dip2px(activity, 50) : height);
		}
		view.loadAd(data.getResUrl(), entity, data.getBtype());
		// Anchored to the decor view: banners sit at the bottom edge, while interstitials and
		// splashes are centred.
		dialog.showAtLocation(activity.getWindow().getDecorView(), entity.getState() == 0 ? Gravity.BOTTOM
				: Gravity.CENTER, 0, 0);
	}
}
