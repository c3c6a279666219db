/*
 * Serves one ad from NativeAdManager as an interstitial. init() creates the manager, whose
 * callbacks store the loaded ad and report prepared, or map an error code to a failure. Prepare
 * clears the stored ad and requests one. Show builds a Dialog with the ad's title and a close
 * button, then reports the show and an exposure, and any later dismissal reports a close. init()
 * must run first, since prepare and destroy both use the manager.
 */
package com.zenrimex.android.sdk.ads.nativead;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseInterstitialLayer;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdListener;
import com.zenrimex.android.sdk.ads.self.ads.nativead.NativeAdManager;
import com.zenrimex.android.sdk.ads.self.click.ClickHandler;
import com.zenrimex.android.sdk.ads.self.entity.AdEntity;
import com.zenrimex.android.sdk.ads.self.entity.AdItem;

/**
 * 自有广告的插屏：一条广告，展示在带关闭按钮的对话框里
 */
public class DirectInterstitialLayer extends YumiBaseInterstitialLayer {
	private NativeAdManager nativeAdManager;
	private AdItem adItem;
	private Dialog dialog;

	public DirectInterstitialLayer(Activity activity, YumiProviderBean provider, LayerListener listener) {
		super(activity, provider, listener);
	}

	@Override
	public void init() {
		nativeAdManager = new NativeAdManager(getActivity(), getProvider().getKey2(), getProvider().getKey1(),
				getProvider().getGlobal().getChannelID(), getProvider().getGlobal().getVersionName(),
				getProvider().getProviderID(), new NativeAdListener() {

					@Override
					public void onNativeAdLoaded(AdEntity entity) {
						// Only the first ad is kept, matching the count of 1 that
						// prepareInterstitialLayer() requests.
						adItem = entity.getAds().get(0);
						layerPrepared();
					}

					@Override
					public void onNativeAdFail(String errorCode) {
						layerPreparedFailed("101".equals(errorCode) ? LayerErrorCode.ERROR_NO_FILL : LayerErrorCode.ERROR_INTERNAL);
					}
				});
	}

	@Override
	public void prepareInterstitialLayer() {
		// Clearing first means a failed request leaves nothing to show, rather than the previous
		// ad.
		adItem = null;
		nativeAdManager.requestAds(1, getPid());
	}

	@Override
	public void showInterstitialLayer() {
		if (adItem == null) {
			return;
		}
		// The ad is taken and then cleared, so each load is shown at most once. A second show
		// without a new prepare does nothing.
		final AdItem item = adItem;
		adItem = null;
		final LinearLayout box = new LinearLayout(getActivity());
		box.setOrientation(LinearLayout.VERTICAL);
		TextView ad = new TextView(getActivity());
		ad.setText(item.getTitle());
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layerClicked(-99, -99);
				item.setAdView(box);
				nativeAdManager.reportClick(item);
				ClickHandler.handleClick(item, getActivity(), box, LayerType.TYPE_INTERSTITIAL);
			}
		});
		Button close = new Button(getActivity());
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing fires the dismiss listener below, so the close button, the back key
				// and a cancel all report layerClosed() the same way.
				dialog.dismiss();
			}
		});
		box.addView(ad);
		box.addView(close);
		// A new Dialog is made for each show and replaces the field, so destroy and isShowing()
		// see only the latest one.
		dialog = new Dialog(getActivity());
		dialog.setContentView(box);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				layerClosed();
			}
		});
		dialog.show();
		nativeAdManager.reportShow(item);
		layerExposure();
	}

	boolean isShowing() {
		// DirectMediaLayer polls this to decide whether to grant the reward.
		return dialog != null && dialog.isShowing();
	}

	@Override
	public void callOnActivityDestroy() {
		if (dialog != null) {
			// Closing on destroy is not the player's close, so it is not reported.
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
		nativeAdManager.destroy();
	}
}
