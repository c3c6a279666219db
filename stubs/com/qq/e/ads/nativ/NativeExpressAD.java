// Stand-in for the GDT (Tencent) ad SDK com.qq.e: called members only; answers through standin.Answer.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.Answer;

public class NativeExpressAD {
	public static int mode = Answer.OK;
	private final Activity activity;
	private final NativeExpressADListener listener;

	public NativeExpressAD(Activity activity, ADSize size, String appKey, String posId, NativeExpressADListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * The options are ignored here; the GDT SDK applies them to the video ads it loads.
	 */
	public void setVideoOption(VideoOption option) {
	}

	/** Fetches count ads as views: onADLoaded, or onNoAD. */
	public void loadAD(final int count) {
		Answer.post(mode, new Runnable() {
			@Override
			public void run() {
				List<NativeExpressADView> views = new ArrayList<NativeExpressADView>();
				for (int i = 0; i < count; i++) {
					views.add(new NativeExpressADView(activity, listener));
				}
				listener.onADLoaded(views);
			}
		}, new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(new AdError(5004, "no native ad"));
			}
		});
	}

	public interface NativeExpressADListener {
		void onNoAD(AdError error);

		void onADLoaded(List<NativeExpressADView> list);

		void onRenderFail(NativeExpressADView view);

		void onRenderSuccess(NativeExpressADView view);

		void onADExposure(NativeExpressADView view);

		void onADClicked(NativeExpressADView view);

		void onADClosed(NativeExpressADView view);

		void onADLeftApplication(NativeExpressADView view);

		void onADOpenOverlay(NativeExpressADView view);

		void onADCloseOverlay(NativeExpressADView view);
	}
}
