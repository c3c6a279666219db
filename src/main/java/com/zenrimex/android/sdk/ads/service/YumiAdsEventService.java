/*
 * Runs as a bound service that fetches slot configs from the Yumi server and keeps the last good
 * one per key. Callers bind, take the instance from LocalBinder and call requestConfig, whose
 * answer arrives on the main thread. A stop result only calls onStop. A success saves the raw
 * answer in private preferences under spKey before onResult runs. Every other answer, null
 * included, goes to onResult unsaved. getLocalConfig parses the saved answer again.
 */
package com.zenrimex.android.sdk.ads.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenrimex.android.sdk.ads.beans.YumiResultBean;
import com.zenrimex.android.sdk.ads.common.SdkVersion;
import com.zenrimex.android.sdk.ads.publish.enumbean.LayerType;
import com.zenrimex.android.sdk.ads.request.callback.ConfigCallback;
import com.zenrimex.android.sdk.ads.utils.device.DeviceUtils;
import com.zenrimex.android.sdk.ads.utils.network.NetworkUtils;

/**
 * 向Yumi服务器请求广告位配置，并保存最近一次成功的配置
 */
public class YumiAdsEventService extends Service {
	private static final String PREFS = "yumi_ads_config";
	/** 服务器要求停止该广告位的结果码 */
	private static final int RESULT_STOP = 2;

	private final IBinder binder = new LocalBinder();

	/**
	 * Returns the service object directly, which works only for clients in the same process.
	 */
	public class LocalBinder extends Binder {
		public YumiAdsEventService getService() {
			return YumiAdsEventService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 请求广告位的配置。停止的应答调用onStop，其他应答（失败时为null）交给onResult，成功的配置保存在spKey下
	 */
	public void requestConfig(String slotId, String channelId, String versionName, LayerType layerType,
			final String spKey, final ConfigCallback callback) {
		Uri.Builder url = Uri.parse(NetworkUtils.getServerUrl(this) + "/yumi/config").buildUpon()
				.appendQueryParameter("slotId", slotId).appendQueryParameter("channelId", channelId)
				.appendQueryParameter("versionName", versionName)
				.appendQueryParameter("layerType", String.valueOf(layerType.getType()))
				.appendQueryParameter("sdkVersion", String.valueOf(SdkVersion.getCode()));
		NetworkUtils.request(DeviceUtils.appendTo(url).toString(), null, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String answer = (String) msg.obj;
				YumiResultBean result = YumiResultBean.parse(answer);
				// Checked before saving, so a stop answer never replaces the stored config and
				// onResult is skipped.
				if (result != null && result.getResult() == RESULT_STOP) {
					callback.onStop();
					return true;
				}
				if (result != null && result.getResult() == 0) {
					// The raw answer text is stored, not the bean, and apply writes it
					// asynchronously.
					getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(spKey, answer).apply();
				}
				// Runs after the save, so getLocalConfig called from onResult already sees the new
				// answer.
				callback.onResult(result);
				return true;
			}
		});
	}

	/**
	 * @param offlineName 随包的离线配置名；本SDK不带离线配置
	 * @return spKey下保存的最近一次配置，没有时为null
	 */
	public YumiResultBean getLocalConfig(String spKey, String offlineName) {
		// Parses again what requestConfig stored under spKey.
		return YumiResultBean.parse(getSharedPreferences(PREFS, MODE_PRIVATE).getString(spKey, null));
	}
}
