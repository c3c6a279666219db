// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.afk.client.ads.inf.BannerAdListener;

import standin.Answer;

/** Building one fetches the banner into its view: onAdPresent, or onAdFailed. */
public class BannerAd {
	public static int mode = Answer.OK;
	private View bannerView;

	public BannerAd(Activity activity, String slotId, int width, int height, final BannerAdListener listener) {
		bannerView = new ImageView(activity);
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				listener.onAdPresent();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no banner ad");
			}
		});
	}

	public View getBannerView() {
		return bannerView;
	}

	public void destroy() {
		bannerView = null;
	}
}
