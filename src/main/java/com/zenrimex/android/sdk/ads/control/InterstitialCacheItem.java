/*
 * Drives one interstitial or video slot through a fixed sequence. It binds the event service, asks
 * it for the slot config and builds a ProviderQueue. It then tries providers one at a time until
 * one reports prepared. A provider's failure moves on to the next one; the app listener hears no
 * fill only when no queue exists or the queue runs out. show plays the prepared layer once and
 * clears the flag, so each showing needs a new requestAd. setLayerListener must be called first,
 * since every path ends in a listener call.
 */
package com.zenrimex.android.sdk.ads.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenrimex.android.sdk.ads.beans.YumiGlobalBean;
import com.zenrimex.android.sdk.ads.beans.YumiProviderBean;
import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.layer.YumiBaseInterstitialLayer;
import com.zenrimex.android.sdk.ads.layer.YumiBaseLayer;
import com.zenrimex.android.sdk.ads.layer.YumiBaseMediaLayer;
import com.zenrimex.android.sdk.ads.layerfactory.InterstitialLayerFactory;
import com.zenrimex.android.sdk.ads.layerfactory.MediaLayerFactory;
import com.zenrimex.android.sdk.ads.listener.LayerListener;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerErrorCode;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.request.callback.ConfigCallback;
import com.zenrimex.android.sdk.ads.service.YumiAdsEventService;
import com.zenrimex.android.sdk.ads.utils.EventServiceUtils;
import com.zenrimex.android.sdk.ads.utils.ZplayDebug;
import com.zenrimex.android.sdk.ads.utils.device.DeviceUtils;
import com.zenrimex.android.sdk.ads.utils.string.StringUtils2;

/**
 * 一个插屏（或视频）广告位：取配置，按渠道顺序请求到一个准备好的广告，再展示它
 */
public class InterstitialCacheItem extends BaseControl implements LayerListener {
	private final boolean isMedia;
	private ServiceConnection connection;
	private YumiAdsEventService eventService;
	private ProviderQueue providerQueue;
	private YumiBaseLayer currentLayer;
	private boolean prepared;
	private LayerListener listener;

	/**
	 * @param isMedia true为视频，渠道层来自MediaLayerFactory
	 */
	public InterstitialCacheItem(Activity activity, String key, boolean isMedia) {
		// keepContents is false, so the content pool never counts as cached for this slot.
		super(activity, key, false);
		this.isMedia = isMedia;
		DeviceUtils.init(activity);
	}

	/** 广告的事件交给listener；准备失败只在所有渠道都失败后报告 */
	public void setLayerListener(LayerListener listener) {
		this.listener = listener;
	}

	/** 请求一个广告：第一次先绑定服务取配置，之后直接开始新一轮 */
	public void requestAd() {
		// Once the service is bound, the config is not fetched again, and the queue from the last
		// config is reused.
		if (eventService != null) {
			startRound();
		} else if (connection == null) {
			connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder binder) {
					eventService = ((YumiAdsEventService.LocalBinder) binder).getService();
					requestConfig();
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					// Clearing both fields lets the next requestAd bind again and fetch a fresh
					// config.
					eventService = null;
					connection = null;
				}
			};
			EventServiceUtils.bindService(context, connection, getLayerType());
		}
	}

	private LayerType getLayerType() {
		return isMedia ? LayerType.TYPE_MEDIA : LayerType.TYPE_INTERSTITIAL;
	}

	private void requestConfig() {
		eventService.requestConfig(slotId, "", "", getLayerType(), isMedia ? "sp_last_media_config" : "sp_last_interstitial_config",
				new ConfigCallback() {
					@Override
					public void onStop() {
						// onStop drops the queue, so the round that follows fails at once with no
						// fill.
						providerQueue = null;
						startRound();
					}

					@Override
					public void onResult(YumiResultBean result) {
						// A failed answer or one without providers keeps the queue of the last config.
						if (result != null && result.getResult() == 0 && StringUtils2.isNotEmpty(result.getProviders())) {
							applyResult(result);
							providerQueue = new ProviderQueue(result.getProviders(), false);
						}
						// A round starts whatever the answer. With no usable config and no earlier
						// queue, it reports no fill.
						startRound();
					}
				});
	}

	private void startRound() {
		// Cleared so that show cannot play a layer from the previous round while this one is still
		// running.
		prepared = false;
		if (providerQueue == null) {
			listener.onLayerPreparedFailed(LayerErrorCode.ERROR_NO_FILL);
			return;
		}
		// Each round resets the queue before taking its first provider.
		providerQueue.reset();
		requestNextLayer();
	}

	private void requestNextLayer() {
		YumiProviderBean provider = providerQueue.nextProvider();
		// A null provider means every provider in this round has failed.
		if (provider == null) {
			ZplayDebug.w("YumiInterstitial", slotId + " no provider filled", true);
			listener.onLayerPreparedFailed(LayerErrorCode.ERROR_NO_FILL);
			return;
		}
		// getConfig is not null here, because a queue only exists after applyResult has stored a
		// non-null config. The channel id and version name are sent empty.
		provider.setGlobal(new YumiGlobalBean(getConfig(), slotId, "", ""));
		if (isMedia) {
			YumiBaseMediaLayer media = MediaLayerFactory.getInstance().createMedia(activity, provider, this);
			// currentLayer is kept so show can call the matching subtype later; the cast there
			// follows isMedia.
			currentLayer = media;
			media.prepareMediaLayer();
		} else {
			YumiBaseInterstitialLayer interstitial = InterstitialLayerFactory.getInstance().createInterstitial(activity, provider, this);
			currentLayer = interstitial;
			interstitial.prepareInterstitialLayer();
		}
	}

	public boolean isPrepared() {
		return prepared;
	}

	/** @return 有准备好的广告并开始展示时为true */
	public boolean show() {
		if (!prepared) {
			return false;
		}
		// Cleared before showing, so a second show returns false until another round prepares a
		// layer.
		prepared = false;
		if (isMedia) {
			((YumiBaseMediaLayer) currentLayer).showMediaLayer();
		} else {
			((YumiBaseInterstitialLayer) currentLayer).showInterstitialLayer();
		}
		return true;
	}

	/** 解绑服务并释放已创建的渠道层 */
	public void destroy() {
		if (connection != null) {
			EventServiceUtils.unbindService(context, connection);
			connection = null;
		}
		eventService = null;
		// Layers are released through the shared factory that matches this slot's kind.
		if (isMedia) {
			MediaLayerFactory.getInstance().releaseLayers();
		} else {
			InterstitialLayerFactory.getInstance().releaseLayers();
		}
	}

	@Override
	public void onLayerPrepared() {
		// Set before the listener is told, so isPrepared already returns true inside
		// onLayerPrepared.
		prepared = true;
		listener.onLayerPrepared();
	}

	@Override
	public void onLayerPreparedFailed(LayerErrorCode errorCode) {
		ZplayDebug.v("YumiInterstitial", slotId + " provider failed: " + errorCode.getMsg(), true);
		// The error code is only logged, and the next provider is tried at once.
		requestNextLayer();
	}

	@Override
	public void onLayerExposure() {
		listener.onLayerExposure();
	}

	@Override
	public void onLayerClick() {
		listener.onLayerClick();
	}

	@Override
	public void onLayerClosed() {
		listener.onLayerClosed();
	}

	@Override
	public void onLayerIncentived() {
		listener.onLayerIncentived();
	}
}
