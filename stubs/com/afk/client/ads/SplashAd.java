// Stand-in for the "yezi" ad SDK com.afk.client.ads: called members only; answers through standin.Answer.
package com.afk.client.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afk.client.ads.inf.SplashAdListener;

import standin.Answer;

/** Building one shows the splash in the container for its seconds, then dismisses it. */
public class SplashAd {
	public static int mode = Answer.OK;

	public SplashAd(final Activity activity, final ViewGroup container, final SplashAdListener listener, String slotId,
			int seconds, boolean skip) {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				container.addView(new ImageView(activity));
				listener.onAdPresent();
				container.removeAllViews();
				listener.onAdDismissed();
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no splash ad");
			}
		});
	}
}
